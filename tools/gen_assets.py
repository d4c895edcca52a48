#!/usr/bin/env python3
"""Writes the placeholder data files into 002_majesty/src/main/assets/.

Every file is written in the layout its reader in the build expects:
  translate.dat      GameResources.loadStrings: readUTF records "key: value"
  common.dat         GameResources.loadCommonData: readUTF keys with key-prefixed payloads, up to "end"
  anims<N>.dat/.pak  Animation.loadAnimation (AnimIds.useLayerData false) and PngPaletteImage
  map<N>.dat         World.load (campaign levels) and World.loadLevel (skirmish, map20), opened by
                     Fonts.startLevel as "/map" + level + ".dat"
  bigSplash/*.jpg|png  MapImage.createFromFile (BitmapFactory, which reads PNG bytes whatever the name)
  social_networks/sn_<id>[_h].png  ShareMenu.loadSprites: the share menu's items, a word on each
  yourcraft/fonts/<name>/10.dat|.pak  BitmapFont.load (FileTextRenderer): the news overlay's fonts,
                     the glyphs of the machine's DejaVu Sans (/usr/share/fonts) in that format
The game's own fonts are not shipped: Fonts.loadFont falls back to a system font (Font.useFont) when
the parts are missing. Of the sounds only s70.mid is shipped, the first music track, silent (BattleState.initMusic
turns the music off when slot 70 is empty); SoundEffect tolerates the other missing files.

Animation counts come from the constant holders (package << 10 | index): each package gets every
index up to the highest one used, plus a margin for ids the code computes from a base.
Plain solid shapes only, one colour per kind of thing; the panel's cells carry a short word in the
machine's DejaVu Sans Bold (panel_frame). Python 3 standard library only.
"""
import os
import re
import struct
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, '002_majesty/src/main/java/com/jalrorel/game/majesty')
OUT = os.path.join(ROOT, '002_majesty/src/main/assets')

HOLDERS = ['AnimIds', 'AnimationIds', 'ConstantTable', 'Anims', 'AnimId', 'ResourceIds', 'Res']

# Packages: 0 holds the count; 25 and 42 are resident; 41 is the menu/global-map package
# (ConstantTable.ANIMS_PACKAGE, ResourceIds.globalMapAnim); 45 is the terrain set the maps name
# (AnimIds.TERRAIN_SET_SECOND/THIRD are 46/47, so the count must reach 48).
TERRAIN_PACKAGE = 45
PACKAGE_COUNT = 48
MARGIN = 48          # ids computed from a base: direction blocks, level 3 = level 2 + 40
FRAMES = 24          # the code draws panels by frame 0..8 and icons by frame index (up to ~20)
DURATION = 2         # ticks per frame

LEVEL_SUFFIX = 41994  # ResourceIds.levelSuffix: "iCoords" + n + "_" + suffix


# ---------------------------------------------------------------- binary helpers

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def packed(n):
    """PngPaletteImage.readPackedInt: 7 bits a byte, low group first, high bit = more."""
    out = bytearray()
    while True:
        b = n & 127
        n >>= 7
        if n:
            out.append(b | 128)
        else:
            out.append(b)
            return bytes(out)


def crc(tag, data):
    return struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)


def png_rgb(w, h, rgb):
    """A plain truecolour PNG of one colour."""
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + crc(tag, data)
    row = b'\x00' + bytes(rgb) * w
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------- sprites

# kind -> (width, height, shape, colour, pressed/alternate colour, anchor)
# anchor 'c' centres the sprite on the drawing point, 'b' puts its bottom centre there (map
# objects stand on their tile), 't' puts its top-left there (terrain blocks, list rows).
KINDS = {
    'unit':     (16, 24, 'circle', (40, 90, 220), (120, 160, 255), 'b'),
    'monster':  (16, 24, 'circle', (200, 40, 40), (255, 120, 120), 'b'),
    'building': (48, 40, 'rect', (150, 100, 50), (200, 150, 90), 'b'),
    'button':   (40, 40, 'rect', (60, 140, 60), (150, 220, 150), 'c'),
    'panel':    (16, 16, 'rect', (60, 50, 40), (90, 75, 60), 'c'),
    'icon':     (24, 24, 'rect', (200, 170, 40), (255, 230, 120), 'c'),
    'effect':   (12, 12, 'circle', (230, 120, 230), (255, 200, 255), 'c'),
    'terrain':  (96, 48, 'rect', (70, 130, 60), (70, 130, 60), 't'),
    'overlay':  (24, 12, 'rect', (40, 90, 40), (40, 90, 40), 'c'),
    'other':    (16, 16, 'rect', (128, 128, 128), (190, 190, 190), 'c'),
    'row':      (200, 48, 'rect', (60, 50, 40), (90, 75, 60), 't'),
    'portrait': (32, 32, 'rect', (150, 100, 50), (200, 150, 90), 'c'),
    'lock':     (32, 32, 'circle', (220, 140, 30), (255, 200, 110), 'c'),
    'pack':     (120, 40, 'rect', (220, 140, 30), (255, 200, 110), 'c'),
    'bar':      (16, 16, 'bar', (170, 200, 230), (210, 230, 250), 't'),
}
KIND_ORDER = list(KINDS)


def sprite_pixels(w, h, shape, word=None):
    """Palette indices: 0 transparent, 1 fill, 2 outline, 3 the word's letters (centred)."""
    rows = []
    for y in range(h):
        row = bytearray()
        for x in range(w):
            if shape == 'clear':
                row.append(0)         # a frame that only places things (Animation.getRect2)
            elif shape == 'circle':
                cx, cy = (w - 1) / 2.0, (h - 1) / 2.0
                d = ((x - cx) / (w / 2.0)) ** 2 + ((y - cy) / (h / 2.0)) ** 2
                row.append(0 if d > 1.0 else (2 if d > 0.6 else 1))
            elif shape == 'bar':
                row.append(1)         # no outline: tiles side by side make one plain bar
            else:
                row.append(2 if x in (0, w - 1) or y in (0, h - 1) else 1)
        rows.append(row)
    if word:
        for y, r in enumerate(text_rgb(w, h, word, 'DejaVuSans-Bold.ttf', 11, (255, 255, 255), (0, 0, 0))):
            for x, c in enumerate(r):
                if c[0] >= 128:
                    rows[y][x] = 3
    return [bytes(r) for r in rows]


def ink(colour):
    """The letters' colour on a fill: black on a light one, white on a dark one."""
    return (0, 0, 0) if sum(colour) > 420 else (255, 255, 255)


def write_pak(path, sprites):
    """PngPaletteImage layout: "HGIM", version 9, palettes (+CRC), tRNS (+CRC), images."""
    out = bytearray(b'HGIM' + bytes([0, 0, 0, 9]))
    out += packed(len(sprites))
    for (w, h, shape, colour, word) in sprites:
        dark = tuple(c // 2 for c in colour)
        plte = bytes((0, 0, 0) + colour + dark + (ink(colour) if word else ()))
        out += packed(len(plte) + 4) + plte + crc(b'PLTE', plte)
        trns = bytes([0, 255, 255] + ([255] if word else []))
        out += packed(len(trns) + 4) + trns + crc(b'tRNS', trns)
    out += packed(len(sprites))
    out += bytes(range(len(sprites)))           # sprite i uses palette i
    for (w, h, shape, colour, word) in sprites:
        out += packed(w) + packed(h)
    for (w, h, shape, colour, word) in sprites:
        raw = b''.join(b'\x00' + r for r in sprite_pixels(w, h, shape, word))
        z = zlib.compress(raw)
        out += packed(len(z) + 4) + z + crc(b'IDAT', z)
    with open(path, 'wb') as f:
        f.write(out)


# ---------------------------------------------------------------- ids from the code

def holder_ids():
    """name -> value for every non-negative constant of the holders."""
    ids = {}
    for h in HOLDERS:
        p = os.path.join(SRC, h + '.java')
        if not os.path.exists(p):
            continue
        src = open(p, encoding='utf-8', errors='replace').read()
        src = re.sub(r'/\*.*?\*/', '', src, flags=re.S)
        src = re.sub(r'//.*', '', src)
        for m in re.finditer(r'\b(\w+)\s*=\s*([-\d][\w\s<|+\-]*?)\s*[;,]', src):
            expr = m.group(2)
            if not re.fullmatch(r'[\d\s<|+\-]+', expr):
                continue
            try:
                v = eval(expr)
            except Exception:
                continue
            if isinstance(v, int) and 0 <= v < (PACKAGE_COUNT << 10):
                ids[h + '.' + m.group(1)] = v
    return ids


def sprite_types():
    """type -> level-1 sprite id, read from ObjectFilter.getSpriteId (the footprint key)."""
    ids = holder_ids()
    src = open(os.path.join(SRC, 'ObjectFilter.java'), encoding='utf-8', errors='replace').read()
    start = src.index('public static int getSpriteId(int id, int level)')
    end = src.index('return n;', start)
    out, pending = {}, []
    for line in src[start:end].splitlines():
        labels = re.findall(r'case (\d+):', line)
        if labels:
            pending += [int(x) for x in labels]
        m = re.search(r'\bn = .*?AnimIds\.(\w+)', line)
        if m and pending:
            v = ids.get('AnimIds.' + m.group(1))
            if v is not None:
                for t in pending:
                    out.setdefault(t, v)
            pending = []
    return out


HERO_TYPES = set(range(0, 11)) | {15, 24, 26, 236, 239, 240}
MONSTER_TYPES = set(range(80, 96)) | {242}
BUILDING_TYPES = ({13, 14} | set(range(27, 58)) | set(range(64, 80)) | {124, 125, 126}
                  | {237, 238, 241, 244, 245, 246, 248, 249, 250})


def classify(name, pkg):
    n = name.split('.', 1)[1].upper()
    if pkg == TERRAIN_PACKAGE:
        return 'terrain'
    if 'BUTTON' in n or n.startswith('BTN') or 'ARROW' in n:
        return 'button'
    if 'PANEL' in n or 'FRAME' in n or 'BORDER' in n or 'BACK' in n or 'WINDOW' in n or 'BAR' in n:
        return 'panel'
    if 'ICON' in n or 'CURSOR' in n or 'FLAG' in n or 'MARKER' in n or 'LABEL' in n or 'NODE' in n:
        return 'icon'
    if any(k in n for k in ('GOBLIN', 'MONSTER', 'SKELET', 'ZOMBIE', 'TROLL', 'SPIDER', 'RAT',
                            'VAMPIRE', 'MINOTAUR', 'DRAGON', 'HARP', 'GARP', 'ENEMY', 'CREATURE')):
        return 'monster'
    if any(k in n for k in ('HERO', 'WARRIOR', 'RANGER', 'WIZARD', 'PALADIN', 'HEALER', 'ELF',
                            'DWARF', 'UNIT', 'GOING', 'IDLE', 'ATTACK', 'DEATH', 'WALK', 'POSE',
                            'COLLECTOR', 'GUARD')):
        return 'unit'
    if any(k in n for k in ('EFFECT', 'SPELL', 'FX', 'BLAST', 'FIRE', 'MAGIC', 'HIT', 'SHOT',
                            'ARROW', 'BULLET', 'SPARK', 'SMOKE', 'CRASH', 'LEVEL_UP')):
        return 'effect'
    if 'OVERLAY' in n:
        return 'effect'
    if any(k in n for k in ('BUILD', 'HOUSE', 'CASTLE', 'TOWER', 'LAIR', 'GUILD', 'TEMPLE',
                            'SPRITE_', 'OBJECTBASE', 'RUIN')):
        return 'building'
    return None


def pressed_name(name):
    n = name.upper()
    return any(k in n for k in ('_ALT', 'PRESSED', 'ACTIVE', 'SELECTED', '_ON', 'HIGHLIGHT'))


def plan_packages():
    """package -> (animation count, {index: (kind, pressed)})."""
    ids = holder_ids()
    kinds = {p: {} for p in range(PACKAGE_COUNT)}
    top = {p: -1 for p in range(PACKAGE_COUNT)}
    for name, v in ids.items():
        p, i = v >> 10, v & 1023
        top[p] = max(top[p], i)
        k = classify(name, p)
        # Below 1024 the holders also keep pixel offsets: only the control names count there.
        if v < 1024 and k not in ('button', 'icon', 'panel'):
            k = None
        if k:
            kinds[p].setdefault(i, (k, pressed_name(name)))
    # The map objects by type: heroes, monsters and buildings keep their kind over name guesses.
    for t, v in sprite_types().items():
        p, i = v >> 10, v & 1023
        k = ('unit' if t in HERO_TYPES else 'monster' if t in MONSTER_TYPES
             else 'building' if t in BUILDING_TYPES else 'effect' if 59 <= t <= 63 else 'other')
        kinds[p][i] = (k, False)
        top[p] = max(top[p], i)
    # Package 0 is the menu/HUD package the code draws with literal ids (Hud, Dialogs): panels.
    plan = {}
    for p in range(PACKAGE_COUNT):
        count = min(1024, top[p] + 1 + MARGIN)
        if p == TERRAIN_PACKAGE:
            count = 2          # location terrain (index 0) and its overlay (index 1)
        plan[p] = (count, kinds[p])
    return plan


# Hud's unit and building panels (package 0): in landscape the panel is the screen's left third
# (266 x 480 on the 800 x 480 phone) and the rects of these frames (Animation.getRect2) place its
# texts and cells, x from the panel's middle. A frame -> (width, height, x, y, shape, colour, word);
# 'clear' frames only place things. A cell is blue, lighter while pressed, grey when refused
# (frames 0, 1, 2), and carries a word where it has no label. The side cells count a held press
# up to their frame 2 (Hud), which is violet: held, not refused.
CELL = ((50, 90, 170), (130, 170, 240), (110, 110, 110))
HELD = (120, 70, 190)
PLUS = ((40, 150, 70), (140, 225, 150), (110, 110, 110))
MINUS = ((190, 50, 50), (240, 130, 130), (110, 110, 110))
GOLD = (220, 180, 40)
PAPER = (100, 85, 65)
CLEAR = (1, 1, 0, 0, 'clear', (0, 0, 0), None)


def cell(w, h, gx, gy, f, word, colours=CELL):
    return (w, h, gx, gy, 'rect', colours[min(f, 2)], word)


def panel_frame(i, f):
    if i == 57:
        # The header: the name (y 0) and the subtitle (one line lower) above the portrait box (1)
        # and the previous/next cells (3, 6; 4, 5 and 7, 8 pressed); rows start below it.
        if f == 0:
            return (250, 80, -125, 0, 'clear', (0, 0, 0), None)
        if f in (1, 2):
            return (48, 50, -125, 28, 'rect', CELL[1], None)     # drawn only while pressed
        if 3 <= f <= 8:
            return cell(22, 26, 77 if f < 6 else 103, 52, (f - 3) % 3, '<' if f < 6 else '>')
        return CLEAR
    if i == 66:
        # The bottom bar's tile, tiled from its top-left; as tall as the bar, whose status line
        # (Hud.drawBanner) is the font's height (20 px type, 24 high) with 3 px above and below.
        return (16, 30, 0, 0, 'bar', KINDS['panel'][3], None)
    if i == 42:
        # The fields under the header (health, experience, price): 1 for a unit, 4 and 7 for a building.
        return (8, 76 if f == 1 else 60, 0, 0, 'clear', (0, 0, 0), None)
    if i in (41, 43):
        # Bars centred on their line: 43 health, 41 experience; frame 0 (the bar's ground) only places.
        colour = (40, 110, 40) if i == 43 else (40, 70, 150)
        return (16, 18, 0, -9, 'clear' if f == 0 else 'bar', colour, None)
    if i == 33:
        # A row: 0 its paper, 1 its cells' span (greyed when it cannot be used); the left square of
        # 1 (as tall as 1) holds the row's icon, with a count at its lower right corner.
        return (240, 52, -120, -26, 'rect', PAPER, None) if f != 1 else (240, 32, -120, -16, 'rect', (85, 80, 75), None)
    if i == 34:
        return (16, 8, -8, -4, 'clear', (0, 0, 0), None)
    if i in (37, 38):
        # A row's right cell (37: hire, research, upgrade, +) and left cell (38: -).
        return (56, 32, 64 if i == 37 else -120, -16, 'clear', (0, 0, 0), None)
    if i == 39:
        return (40, 30, -20, -15, 'clear', (0, 0, 0), None)
    if i == 40:
        return cell(56, 32, 0, 0, f if f < 3 else 0, None)     # a cell's body, from its top-left corner
    if i == 53:
        return (56, 40, 0, 0, 'clear', (0, 0, 0), None)
    if i in SIDE_WORDS:
        # The cells stacked at the panel's right edge, drawn from their top-left.
        return cell(56, 40, 0, 0, f if f < 3 else 0, SIDE_WORDS[i], CELL[:2] + (HELD,))
    if i == 24 and f == 0:
        # Only places: its width is the message log's left margin, past the side cells (53) while a panel is open.
        return (64, 16, -32, -8, 'clear', (0, 0, 0), None)
    if i in (52, 54):
        return CLEAR
    if i == 59:
        return (250, 28, -125, 0, 'clear', (0, 0, 0), None)
    if i == 69:
        # A cell's word, over the cell body (40): + 0, OK 3, Learn 6 (research), Open 9, - 12,
        # Cancel 17; n+1, n+2 pressed.
        for n, word, colours in ((0, '+', PLUS), (3, 'OK', CELL), (6, 'Learn', CELL), (9, 'Open', CELL),
                                 (12, '-', MINUS), (17, 'Cancel', CELL)):
            if n <= f < n + 3:
                return cell(52, 26, -26, -13, f - n, word, colours)
        return cell(52, 26, -26, -13, 0, None)
    if i == 70:
        if f == 3:
            return (12, 12, -6, -6, 'circle', GOLD, None)       # the coin before a price
        if f in ICON_WORDS:
            word, colours = ICON_WORDS[f]
            return cell(52, 26, -26, -13, 0, word, colours)
        return cell(24, 24, -12, -12, 0, None, (GOLD,))
    if i == 26:
        # Hud's right-hand box: the unit lists (Hud.setMode) are 1.75 of it wide, 182, below its height.
        return (104, 40, -52, -20, 'rect', (60, 140, 60), None)
    if i == 76:
        # A row of that list, from its top-left, as tall as a portrait (bottom on the row's middle) needs
        # twice over; a hero's name ("Warrior A (2)") and the health bar under it go right of the portrait.
        # The chosen row shows it.
        return (182, 48, 0, 0, 'rect', (120, 100, 70), None)
    if i == 68:
        # The palace's level (2k, level k + 1), also on its upgrade cell; 2k + 1 refused.
        return cell(40, 26, -20, -13, 2 * (f % 2), 'Lv%d' % (f // 2 + 1))
    if i in (67, 72):
        return cell(30, 16, -15, -8, 0, 'Arm' if i == 67 else 'Wpn', (GOLD,))
    return None


SIDE_WORDS = {47: 'Back', 48: 'Destroy', 49: 'Dismiss', 50: 'Close', 51: 'Info', 55: 'Bounty', 56: 'Spells'}
# Package 0's animation 70: the words of the unit panel's lower cells (0, 1, 2), a building's timed bonus (4),
# the palace's list (7), and the row icons: build (5), awards (15), bounty (8, 13), explore flag (9, 14).
ICON_WORDS = {0: ('Stats', CELL), 1: ('Items', CELL), 2: ('Magic', CELL), 4: ('Use', CELL),
              7: ('List', CELL), 5: ('Build', (GOLD,)), 15: ('Awards', (GOLD,)), 8: ('Kill', (GOLD,)),
              13: ('Kill', (GOLD,)), 9: ('Explore', (GOLD,)), 14: ('Explore', (GOLD,))}


def spell_frame(f):
    """The spell cells (package 25, animation 53): 4 frames a spell, + 1 when it can be cast, + 2 when
    chosen; drawn from their top-left, the price under them."""
    colour = [(90, 90, 90), CELL[0], (150, 150, 150), CELL[1]][f % 4]
    return (64, 40, 0, 0, 'rect', colour, 'Spell %d' % (f // 4 + 1))


def write_anims(p, count, kinds):
    default = 'panel' if p in (0, 41) else 'terrain' if p == TERRAIN_PACKAGE else 'other'
    sprites, index = [], {}

    def add(key):
        if key not in index:
            index[key] = len(sprites)
            sprites.append(key)
        return index[key]

    def sprite(kind, alt):
        w, h, shape, c1, c2, anchor = KINDS[kind]
        return add((w, h, shape, c2 if alt else c1, None))

    out = bytearray()
    if p == 0:
        out.append(PACKAGE_COUNT)
    out += struct.pack('>h', count)
    for i in range(count):
        kind, alt = kinds.get(i, (default, False))
        if p == 0 and i == 58:
            kind = 'row'      # Hud's list rows (58): a label fits between the icon insets
        if p == 25 and i == 5:
            kind = 'portrait'  # building portraits (ANIM_BUILDING_LAYER), drawn from their middle
        if p == 0 and i == 27:
            kind = 'lock'     # the mission map's lock icon and right button, apart from its border tile (73)
        if p == 41 and i == 15:
            kind = 'pack'     # the mission pack's marker (ResourceIds.packAnim), over the missions it holds
        if p == 0 and i == 26:
            kind = 'button'   # Hud's right-hand box (26): the unit list (setMode) is 1.75 of it wide
        if p == 0 and i in (12, 13, 14):
            kind = 'bar'      # the news list's Back button (TiledBorderPanel's tiles, from its top-left)
        if p == TERRAIN_PACKAGE and i == 1:
            kind = 'overlay'
        w, h, shape, c1, c2, anchor = KINDS[kind]
        gx, gy = {'c': (-(w // 2), -(h // 2)), 'b': (-(w // 2), -h), 't': (0, 0)}[anchor]
        # The unit portraits (ConstantTable.ANIM_UNIT_LAYER): KingdomMenu.getPortraitFrame goes up
        # to 29 (the tax collector 25, the warder 26, monsters up to 29).
        # The spell cells (25653) go up to frame 47.
        frames = 30 if p == 25 and i == 10 else 48 if p == 25 and i == 53 else FRAMES
        if p == TERRAIN_PACKAGE and i == 1:
            frames = 28   # footprint edges: nine frames from 1, 10 and 19 (World.markTileEdges)
        out.append(frames)
        for f in range(frames):
            # Buttons show their states apart: odd frames take the pressed colour.
            s = sprite(kind, alt or (kind in ('button', 'lock') and f % 2 == 1))
            fx, fy = gx, gy
            own = panel_frame(i, f) if p == 0 else spell_frame(f) if p == 25 and i == 53 else None
            if own:
                w, h, fx, fy, shape, colour, word = own
                s = add((w, h, shape, colour, word))
            out += struct.pack('>bB', DURATION, 1)
            out += struct.pack('>i', (s << 23) | ((fx + 512) << 13) | ((fy + 512) << 3))
    names = ['anims%d' % p] + (['anims411024'] if p == 41 else [])
    for n in names:
        with open(os.path.join(OUT, n + '.dat'), 'wb') as f:
            f.write(out)
        write_pak(os.path.join(OUT, n + '.pak'), sprites)


# ---------------------------------------------------------------- common.dat

NODES = ([(30 + 80 * i, 30) for i in range(6)] + [(430 - 80 * i, 100) for i in range(6)]
         + [(30 + 80 * i, 170) for i in range(5)] + [(430, 240)])


def write_common():
    out = bytearray()
    # Campaign nodes on the global map (BattleState.load, Fonts.initTables): x, y shorts. Rows
    # of six, 80 apart; 12 and 13 are the mission pack, 17 the tutorial (World's hints).
    for n, (x, y) in enumerate(NODES):
        out += utf('iCoords%d_%d' % (n, LEVEL_SUFFIX)) + struct.pack('>hh', x, y)
    # The mission pack's marker (BattleState.load, "iCoords1Pack_"), over nodes 12 and 13.
    out += utf('iCoords1Pack_%d' % LEVEL_SUFFIX) + struct.pack('>hh', 82, 182)
    # Footprints of the building types: a 3x3 block around the tile, door one tile past it.
    done = set()
    for t, v in sorted(sprite_types().items()):
        if t not in BUILDING_TYPES or v in done:
            continue
        done.add(v)
        out += utf('offset%d' % v) + struct.pack('>hh', 1, 1)
        out += utf('bitmapWHR%d' % v) + struct.pack('>bbb', 3, 3, 0)
        out += utf('bitmap%d' % v) + struct.pack('>iii', 7, 7, 7)
        out += utf('respawnIJ%d' % v) + struct.pack('>hh', 3, 3)
    out += utf('end')
    for n in ('common.dat', 'common1024.dat'):
        with open(os.path.join(OUT, n), 'wb') as f:
            f.write(out)


# ---------------------------------------------------------------- translate.dat

OVERRIDES = {
    'mnuPlay': 'Play', 'mnuSkirmish': 'Skirmish', 'mnuRecords': 'Records', 'mnuOptions': 'Options',
    'mnuHelp': 'Help', 'mnuExit': 'Exit', 'mnuRetry': 'Retry', 'mnuResume': 'Resume',
    'mnuMainMenu': 'Main menu', 'mnuSoundOn': 'Sound on', 'mnuSoundOff': 'Sound off',
    'mnuDifficulty0': 'Easy', 'mnuDifficulty1': 'Normal', 'mnuDifficulty2': 'Hard',
    'kOk': 'OK', 'kCancel': 'Cancel', 'kdBack': 'Back', 'msVictory': 'Victory', 'msLose': 'Defeat',
    'sBriefHead': 'Briefing', 'sTaskHead': 'Task', 'hCastle': 'Castle', 'hlpCastle': 'Castle',
    'mcGeneral': 'Total', 'smScores': 'Score', 'sLifeBar': 'Health', 'sExpBar': 'Experience',
    'mnuHelpText': 'Help', 'mnuAchievement': 'Achievement', 'mnuCheckFailed': 'Check failed',
    'mnuSaveSkirmish': 'End the skirmish left in progress?', 'ucWap': 'More', 'messageSire': 'Sire',
    'shortTxtGold': 'Gold', 'shortTxtHeroes': 'Heroes',
    # The purchase pages' messages ({0}: the amount or the error code).
    'kdSmsHead': 'Purchase', 'kdBuyGold': 'Buy 50000 gold?', 'kdSmsOk': '{0} gold added',
    'kdBuyGoldErr': 'The gold was not bought.', 'flSmsError': 'Error {0}',
    'kdBuyLevelOk': 'The missions are open.', 'kdBuyLevelErr': 'The missions were not bought.',
}
PREFIXES = ['shortTxt', 'short', 'hlpUnit', 'hlp', 'hU', 'mnu', 'rsch', 'kd', 'sn', 'pa', 'st',
            'sm', 'h', 'a', 'k', 'p', 's', 'i']
NAME_LISTS = ['Warrior', 'Ranger', 'Paladin', 'DW', 'Barb', 'Elf', 'Dwarf', 'Wizard', 'Healer', 'Necr']
# Keys the code keeps hidden: not written.
HIDDEN = {'GPBPK'}
# Bundle keys read with the same method name, not text keys.
NOT_TEXT = {'cur_profile'}
# Keys that are prefixes of keys built at run time, not keys of their own.
PREFIX_ONLY = {'ach', 'sBrief', 'sTask', 'sL', 'sMessageL', 'mnuSSH', 'mnuSSM', 'mnuSST',
               'mnuSSM5', 'stHintText', 'snWeapon', 'snArmor'}


def label(key):
    if key in OVERRIDES:
        return OVERRIDES[key]
    if re.fullmatch(r'sm\d+', key):
        return 'Skill ' + key[2:]
    if re.fullmatch(r'sLH\d+', key):
        return 'Hint ' + key[3:]
    rest = key
    for p in PREFIXES:
        if key.startswith(p) and len(key) > len(p) and (key[len(p)].isupper() or key[len(p)].isdigit()):
            rest = key[len(p):]
            break
    words = re.findall(r'[A-Z]+(?![a-z])|[A-Z]?[a-z]+|\d+', rest)
    text = ' '.join(words).lower().strip() or key
    return text[0].upper() + text[1:]


def translate_keys():
    keys = set()
    pat = re.compile(r'(?:getString|getStringOrDefault|getIntOrDefault|getBoolOrDefault|addItem)\(\s*"([^"]+)"\s*[,)]')
    # a key chosen by a condition: addItem(on ? "a" : "b", ...), getString(on ? "a" : "b")
    either = re.compile(r'(?:getString|addItem)\([^;"]*\?\s*"([^"]+)"\s*:\s*"([^"]+)"')
    for f in os.listdir(SRC):
        if f.endswith('.java'):
            text = open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read()
            keys |= set(pat.findall(text))
            keys |= {k for pair in either.findall(text) for k in pair}
    keys -= HIDDEN | PREFIX_ONLY | NOT_TEXT
    keys = {k for k in keys if not k.startswith('mnuDifficulty')}
    return keys


def write_translate():
    entries = {}
    for k in translate_keys():
        entries[k] = label(k)
    for i in range(3):
        entries['mnuDifficulty%d' % i] = OVERRIDES['mnuDifficulty%d' % i]
    for t in NAME_LISTS:
        entries['lstNames' + t] = ','.join('%s %s' % (t, c) for c in 'ABCDEF')
    # The campaign's nodes and the skirmish level 20 (keys built from the level number).
    for lvl in list(range(len(NODES))) + [20]:
        entries['sL%d' % lvl] = 'Tutorial' if lvl == 17 else 'Level %d' % lvl
        entries['sBrief%d' % lvl] = 'Build and defend the kingdom'
        entries['sTask%d' % lvl] = 'Level %d: destroy the monster lair' % lvl
        for n in range(1, 5):
            entries['sMessageL%d_%d' % (lvl, n)] = 'Message %d' % n
    for i in range(111):
        entries['ach%d' % i] = 'Achievement %d' % i
    for i in range(20):
        entries['stHintText%d' % i] = 'Hint %d' % i
    for i in range(8):
        entries['snWeapon%d' % i] = 'Weapon %d' % i
        entries['snArmor%d' % i] = 'Armor %d' % i
    # Skirmish setup tabs (KingdomMenu: OPTION_COUNTS 9, 5, 7, 10, 6, 9; '#' marks the number).
    for tab, count in enumerate((9, 5, 7, 10)):
        entries['mnuSST%d' % tab] = 'Tab %d' % tab
        for o in range(count):
            entries['mnuSSM%d%d' % (tab, o)] = 'Option %d' % o
            entries['mnuSSH%d%d' % (tab, o)] = 'Option %d' % o
    entries['mnuSST4'] = 'Tab 4'
    entries['mnuSSM4'] = 'Price #'
    entries['mnuSSH4'] = 'Price #'
    entries['mnuSST5'] = 'Tab 5'
    entries['mnuSSM50'] = 'Option 0'
    entries['mnuSSH50'] = 'Option 0'
    entries['mnuSSM51-4'] = 'Gold #'
    entries['mnuSSH51-4'] = 'Gold #'
    entries['mnuSSM55-8'] = 'Percent #%'
    entries['mnuSSH55-8'] = 'Percent #%'
    # The game's own ids, read as numbers (Fonts.start, StartupChecker.init); the share menu's
    # items: one character each, SMS to a friend and the five networks (ShareMenu.configureFromMask).
    entries.update({'GAME_ID': '501', 'PORT_ID': '3', 'PROD_ID': '2', 'SOCIALNET_LIST': '11111'})
    # The SMS backend's offers (BillingFacade.selectBackend, taken on a phone with neither store): gold
    # is sold by SMS (on, no SMS-centre match, price, number, text); the mission pack has no SMS offer,
    # so its page asks for the activation code instead.
    entries.update({'flSms': '1', 'flSmsSMSC': '0', 'flSmsCost': '1 EUR', 'flSmsNum': '7000', 'flSmsMsg': 'GOLD'})
    out = bytearray()
    for k in sorted(entries):
        out += utf('%s: %s' % (k, entries[k]))
    with open(os.path.join(OUT, 'translate.dat'), 'wb') as f:
        f.write(out)
    return entries


# ---------------------------------------------------------------- maps

TILE_W, TILE_H = 48, 24
# MapScreen.init scales its overview by columns / 50, so a map needs at least 50 columns.
MAP_PACKS = [p for p in range(1, PACKAGE_COUNT) if p not in (25, 42)]


def map_header(w, h):
    out = struct.pack('>Hhhhh', TERRAIN_PACKAGE << 10, w, h, TILE_W, TILE_H)
    out += struct.pack('>h', len(MAP_PACKS)) + bytes(MAP_PACKS)
    # Raw tiles: terrain frame << 1 | blocked bit (World.load repacks them). All open ground.
    out += b'\x00\x00' * (w * h)
    return out


def lair_record(t, x, y):
    # level, variant, owner (2, the monsters' team, as lairs spawn theirs); health, charge;
    # drop list; item list; magic id; tier
    return (struct.pack('>Bhh', t, x, y) + bytes([1, 0, 2]) + bytes([5, 2])
            + bytes([1, 89]) + bytes([1, 89]) + bytes([0, 1]))


def unit_record(t, x, y, owner=2):
    # level, variant, owner (1 the kingdom's, 2 the monsters' team)
    return struct.pack('>Bhh', t, x, y) + bytes([1, 0, owner])


def raid_record(x, y):
    # A timed event (type 255): from day 1, no end day (-1), every 4 days one goblin, of the
    # monsters' team.
    return struct.pack('>Bhh', 255, x, y) + bytes([1, 255, 4, 1, 89, 2])


# What each level's end check (World.evaluateUnits, battle mode = level) counts and the placeholder
# lacks, so that no level is decided at its start: 4 a second lair (lost with one phase-5 object
# left) and a spider (82, none may stand after day 30); 5 a monsters' house (75); 6 a dubolom
# (88); 7 an elf bungalow (250); 8 a quest dwarf of the kingdom (26, lost once none stands) and a
# lair (68, won when it falls); 9 a red dragon (94) and the eight timed events World.load keeps in
# mode 9; 10 a crypt (248); 11 an elf bungalow (246); 12 an elf wizard (243, won when
# World.goalCapacity, the wizards standing, falls to 0); 13 a quest dwarf (26); 15 a temple (237);
# 16 a castle (70). The monsters' goals stand on their side, for the heroes to fight.
GOALS = {4: [lair_record(64, 22, 28), unit_record(82, 22, 25)], 5: [lair_record(75, 22, 28)],
         6: [unit_record(88, 22, 25)], 7: [lair_record(250, 22, 28)],
         8: [unit_record(26, 14, 20, 1), lair_record(68, 22, 28)],
         9: [unit_record(94, 22, 25)] + [raid_record(26, 26)] * 8, 10: [lair_record(248, 22, 28)],
         11: [lair_record(246, 22, 28)], 12: [unit_record(243, 22, 25)], 13: [unit_record(26, 22, 25)],
         15: [lair_record(237, 22, 28)], 16: [lair_record(70, 22, 28)]}


def write_campaign(level):
    """World.load: header, packs, tiles, event table, three counts, object records."""
    w = h = 64
    out = bytearray(map_header(w, h))
    # Buildings on offer (KingdomMenu.canBuild): type byte, then a byte it does not read.
    out += bytes([5, 33, 0, 34, 0, 36, 0, 39, 0, 41, 0])
    recs = []
    # Palace (type 32): level, variant, owner, gold, bonus type, bonus list, min, delay, delay2.
    recs.append(struct.pack('>Bhh', 32, 16, 16) + bytes([1, 0, 1]) + struct.pack('>i', 5000)
                + bytes([0, 0, 0, 0, 0]))
    recs.append(unit_record(33, 12, 16, 1))                             # warriors' guild
    recs.append(unit_record(34, 16, 12, 1))                             # rangers' guild
    recs.append(unit_record(36, 12, 12, 1))                             # temple (heal spell)
    recs.append(unit_record(0, 19, 19, 1))                              # hero: warrior
    recs.append(unit_record(1, 19, 17, 1))                              # hero: ranger
    recs.append(lair_record(64, 26, 26))                                # monster lair
    recs.append(unit_record(89, 24, 24))                                # monster: goblin
    recs.append(unit_record(80, 25, 22))                                # monster: giant rat
    recs += GOALS.get(level, [])                                        # the level's own goal
    out += struct.pack('>hhh', len(recs), 0, 0)
    for r in recs:
        out += r
    with open(os.path.join(OUT, 'map%d.dat' % level), 'wb') as f:
        f.write(out)


def write_skirmish():
    """World.loadLevel: header, packs, tiles, buildings on offer, three counts, start and lair points."""
    w = h = 64
    out = bytearray(map_header(w, h))
    # Buildings on offer, as in the campaign maps: every type of the palace's build list.
    offer = [34, 33, 39, 41, 36, 37, 45, 44, 43, 46, 40, 38, 48, 42, 47, 35]
    out += bytes([len(offer)]) + bytes(b for t in offer for b in (t, 0))
    recs = []
    # Start point (type 32): 3 params, int, mode, type list, limit, spawn and lair intervals.
    recs.append(struct.pack('>Bhh', 32, 20, 20) + bytes([1, 0, 1]) + struct.pack('>i', 5000)
                + bytes([0, 0, 0, 3, 3]))
    # Lair points: the loader places up to 12 lairs (hard) on distinct points.
    pts = [(6, 6), (20, 5), (34, 6), (5, 20), (35, 20), (6, 34), (20, 35), (34, 34),
           (12, 8), (28, 8), (8, 28), (32, 30)]
    for x, y in pts:
        recs.append(lair_record(64, x, y))
    out += struct.pack('>hhh', len(recs), 0, 0)
    for r in recs:
        out += r
    with open(os.path.join(OUT, 'map20.dat'), 'wb') as f:
        f.write(out)


# ---------------------------------------------------------------- pictures

def write_pictures():
    os.makedirs(os.path.join(OUT, 'bigSplash'), exist_ok=True)
    pics = {
        'splash.jpg': (480, 320, (30, 40, 90)),
        'plogo.png': (120, 60, (220, 220, 220)),
        'global_map.jpg': (480, 320, (60, 110, 60)),
    }
    big = {'splash.jpg': ['splash1024.jpg', 'splash1280.jpg'], 'plogo.png': ['plogo1024.png'],
           'global_map.jpg': ['global_map1024.jpg']}
    for name, (w, h, c) in pics.items():
        data = png_rgb(w, h, c)
        # AppCtrl.mapResourceName sends these under bigSplash/ when it remaps; the plain name is
        # what openResource reads without remapping.
        for n in [name, 'bigSplash/' + name] + ['bigSplash/' + b for b in big[name]]:
            with open(os.path.join(OUT, n), 'wb') as f:
                f.write(data)


# ---------------------------------------------------------------- machine fonts

FONT_DIR = '/usr/share/fonts/truetype/dejavu'


class TrueType:
    """Reads the glyph outlines and advances of a TrueType file of the machine (cmap format 4)."""

    def __init__(self, path):
        self.d = d = open(path, 'rb').read()
        self.t = {}
        for i in range(struct.unpack('>H', d[4:6])[0]):
            tag, _, off, _ = struct.unpack('>4sIII', d[12 + 16 * i:28 + 16 * i])
            self.t[tag.decode('latin-1')] = off
        head, hhea = self.t['head'], self.t['hhea']
        self.upem = struct.unpack('>H', d[head + 18:head + 20])[0]
        self.long_loca = struct.unpack('>h', d[head + 50:head + 52])[0] == 1
        self.ascent, self.descent = struct.unpack('>hh', d[hhea + 4:hhea + 8])
        self.metrics = struct.unpack('>H', d[hhea + 34:hhea + 36])[0]
        base = self.t['cmap']
        for i in range(struct.unpack('>H', d[base + 2:base + 4])[0]):
            pid, eid, off = struct.unpack('>HHI', d[base + 4 + 8 * i:base + 12 + 8 * i])
            if (pid, eid) == (3, 1):
                self.cmap = base + off

    def glyph(self, ch):
        d, sub, c = self.d, self.cmap, ord(ch)
        seg = struct.unpack('>H', d[sub + 6:sub + 8])[0] // 2
        for s in range(seg):
            end = struct.unpack('>H', d[sub + 14 + 2 * s:sub + 16 + 2 * s])[0]
            if c <= end:
                at = sub + 16 + 2 * seg
                start = struct.unpack('>H', d[at + 2 * s:at + 2 * s + 2])[0]
                delta = struct.unpack('>h', d[at + 2 * seg + 2 * s:at + 2 * seg + 2 * s + 2])[0]
                ro_at = at + 4 * seg + 2 * s
                ro = struct.unpack('>H', d[ro_at:ro_at + 2])[0]
                if c < start:
                    return 0
                if ro == 0:
                    return (c + delta) & 0xFFFF
                g = struct.unpack('>H', d[ro_at + ro + 2 * (c - start):ro_at + ro + 2 * (c - start) + 2])[0]
                return (g + delta) & 0xFFFF if g else 0
        return 0

    def advance(self, g):
        at = self.t['hmtx'] + 4 * min(g, self.metrics - 1)
        return struct.unpack('>H', self.d[at:at + 2])[0]

    def contours(self, g):
        """The glyph's closed outlines as lists of (x, y, on-curve) points, composites resolved."""
        d, loca = self.d, self.t['loca']
        if self.long_loca:
            a, b = struct.unpack('>II', d[loca + 4 * g:loca + 4 * g + 8])
        else:
            a, b = (2 * v for v in struct.unpack('>HH', d[loca + 2 * g:loca + 2 * g + 4]))
        if a == b:
            return []
        p = self.t['glyf'] + a
        n = struct.unpack('>h', d[p:p + 2])[0]
        p += 10
        if n < 0:
            out, more = [], True
            while more:
                flags, sub = struct.unpack('>HH', d[p:p + 4])
                p += 4
                if flags & 1:
                    dx, dy = struct.unpack('>hh', d[p:p + 4])
                    p += 4
                else:
                    dx, dy = struct.unpack('>bb', d[p:p + 2])
                    p += 2
                m = (1.0, 0.0, 0.0, 1.0)
                if flags & 8:
                    sc = struct.unpack('>h', d[p:p + 2])[0] / 16384.0
                    m, p = (sc, 0.0, 0.0, sc), p + 2
                elif flags & 0x40:
                    sx, sy = (v / 16384.0 for v in struct.unpack('>hh', d[p:p + 4]))
                    m, p = (sx, 0.0, 0.0, sy), p + 4
                elif flags & 0x80:
                    m, p = tuple(v / 16384.0 for v in struct.unpack('>hhhh', d[p:p + 8])), p + 8
                for c in self.contours(sub):
                    out.append([(x * m[0] + y * m[2] + dx, x * m[1] + y * m[3] + dy, on) for x, y, on in c])
                more = flags & 0x20
            return out
        ends = struct.unpack('>%dH' % n, d[p:p + 2 * n])
        p += 2 * n
        p += 2 + struct.unpack('>H', d[p:p + 2])[0]
        count = ends[-1] + 1 if n else 0
        flags = []
        while len(flags) < count:
            f = d[p]
            p += 1
            flags.append(f)
            if f & 8:
                flags += [f] * d[p]
                p += 1
        coords = []
        for short, same in ((2, 16), (4, 32)):
            v, vals = 0, []
            for f in flags:
                if f & short:
                    v += d[p] if f & same else -d[p]
                    p += 1
                elif not f & same:
                    v += struct.unpack('>h', d[p:p + 2])[0]
                    p += 2
                vals.append(v)
            coords.append(vals)
        pts = [(coords[0][i], coords[1][i], flags[i] & 1) for i in range(count)]
        out, start = [], 0
        for e in ends:
            out.append(pts[start:e + 1])
            start = e + 1
        return out


def outline_edges(contours, scale, ox, oy):
    """Straight edges in pixels (y down) of quadratic outlines, each curve cut in 6 pieces."""
    edges = []
    for c in contours:
        if not c:
            continue
        pts = []
        for i, (x, y, on) in enumerate(c):
            nx, ny, non = c[(i + 1) % len(c)]
            pts.append((x, y, on))
            if not on and not non:
                pts.append(((x + nx) / 2.0, (y + ny) / 2.0, 1))
        k = next((i for i, q in enumerate(pts) if q[2]), None)
        if k is None:
            continue
        pts = pts[k:] + pts[:k]
        poly, i = [pts[0][:2]], 1
        while i <= len(pts):
            x, y, on = pts[i % len(pts)]
            if on:
                poly.append((x, y))
                i += 1
            else:
                (x0, y0), (x2, y2) = poly[-1], pts[(i + 1) % len(pts)][:2]
                for t in range(1, 7):
                    t /= 6.0
                    poly.append(((1 - t) ** 2 * x0 + 2 * t * (1 - t) * x + t * t * x2,
                                 (1 - t) ** 2 * y0 + 2 * t * (1 - t) * y + t * t * y2))
                i += 2
        poly = [(ox + x * scale, oy - y * scale) for x, y in poly]
        edges += list(zip(poly, poly[1:]))
    return edges


def coverage(edges, w, h, sub=4):
    """Nonzero-winding coverage 0..1 of each pixel: sub scanlines a row, spans exact along x."""
    cov = [[0.0] * w for _ in range(h)]
    for row in range(h):
        for j in range(sub):
            y = row + (j + 0.5) / sub
            xs = []
            for (x0, y0), (x1, y1) in edges:
                if (y0 <= y < y1) or (y1 <= y < y0):
                    xs.append((x0 + (y - y0) * (x1 - x0) / (y1 - y0), 1 if y1 > y0 else -1))
            xs.sort()
            wind = 0
            for n, (x, dw) in enumerate(xs):
                wind += dw
                if wind and n + 1 < len(xs):
                    a, b = max(0.0, x), min(float(w), xs[n + 1][0])
                    for px in range(int(a), min(w, int(b) + 1)):
                        part = min(b, px + 1) - max(a, px)
                        if part > 0:
                            cov[row][px] += part / sub
    return cov


def glyph_image(font, ch, size):
    """One glyph: (width, height, coverage rows, x offset, y offset from the line's top, advance)."""
    g = font.glyph(ch)
    scale = size / float(font.upem)
    contours = font.contours(g)
    adv = int(round(font.advance(g) * scale))
    pts = [(x, y) for c in contours for x, y, _ in c]
    if not pts:
        return 1, 1, [[0.0]], 0, 0, adv
    x0 = int(min(x for x, _ in pts) * scale) - 1
    x1 = int(max(x for x, _ in pts) * scale) + 2
    top = int(font.ascent * scale + 0.5)
    y0 = int(top - max(y for _, y in pts) * scale) - 1
    y1 = int(top - min(y for _, y in pts) * scale) + 2
    w, h = x1 - x0, y1 - y0
    return w, h, coverage(outline_edges(contours, scale, -x0, top - y0), w, h), x0, y0, adv


def write_bitmap_font(path, ttf, size, colour):
    """BitmapFont.load's parts for one font: path0.dat (count, per glyph char and x offset,
    y offset, advance, then the line height) and path0.pak (one image a glyph, 16 alpha levels of
    the colour). The glyphs are those of the machine's TrueType font at the given pixel size."""
    font = TrueType(os.path.join(FONT_DIR, ttf))
    chars = [chr(c) for c in range(32, 127)]
    dat = bytearray([len(chars)])
    images = []
    for ch in chars:
        w, h, cov, xo, yo, adv = glyph_image(font, ch, size)
        dat += struct.pack('>Hbbb', ord(ch), xo, yo, adv)
        images.append((w, h, [bytes(min(15, int(v * 15 + 0.5)) for v in r) for r in cov]))
    dat.append(int(round((font.ascent - font.descent) * size / float(font.upem))))
    plte = bytes(colour) * 16
    trns = bytes(17 * i for i in range(16))
    pak = bytearray(b'HGIM' + bytes([0, 0, 0, 9]) + packed(1))
    pak += packed(len(plte) + 4) + plte + crc(b'PLTE', plte)
    pak += packed(len(trns) + 4) + trns + crc(b'tRNS', trns)
    pak += packed(len(images)) + bytes(len(images))
    for w, h, rows in images:
        pak += packed(w) + packed(h)
    for w, h, rows in images:
        z = zlib.compress(b''.join(b'\x00' + r for r in rows))
        pak += packed(len(z) + 4) + z + crc(b'IDAT', z)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    for ext, data in (('0.dat', dat), ('0.pak', pak)):
        with open(path + ext, 'wb') as f:
            f.write(data)


def write_overlay_fonts():
    """The news overlay's fonts (FontPaths): copies of the machine's DejaVu Sans in the bitmap
    font format FileTextRenderer reads; dark on the light news rows and the list's grey footer,
    light on the logo."""
    fonts = {'YCMain': ('DejaVuSans.ttf', 12, (30, 30, 30)),
             'YCHeadlineRed': ('DejaVuSans.ttf', 13, (170, 20, 20)),
             'YCHeadlineRed_Bold': ('DejaVuSans-Bold.ttf', 13, (170, 20, 20)),
             'DroidSans': ('DejaVuSans.ttf', 14, (30, 30, 30)),
             'YCLogoCounter': ('DejaVuSans-Bold.ttf', 12, (255, 255, 255))}
    for name, (ttf, size, colour) in fonts.items():
        write_bitmap_font(os.path.join(OUT, 'yourcraft/fonts', name, '1'), ttf, size, colour)


def text_rgb(w, h, text, ttf, size, fg, bg):
    """A w x h block of bg with text centred on it in the machine's TrueType font."""
    font = TrueType(os.path.join(FONT_DIR, ttf))
    canvas = [[bg] * w for _ in range(h)]
    glyphs = [glyph_image(font, ch, size) for ch in text]
    x = (w - sum(g[5] for g in glyphs)) // 2
    base = (h - int(round((font.ascent - font.descent) * size / float(font.upem)))) // 2
    for gw, gh, cov, xo, yo, adv in glyphs:
        for j in range(gh):
            for i in range(gw):
                px, py, a = x + xo + i, base + yo + j, min(1.0, cov[j][i])
                if 0 <= px < w and 0 <= py < h and a > 0:
                    canvas[py][px] = tuple(int(fg[k] * a + canvas[py][px][k] * (1 - a)) for k in range(3))
        x += adv
    return canvas


def png_pixels(rows):
    """A truecolour PNG of rows of (r, g, b)."""
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + crc(tag, data)
    raw = b''.join(b'\x00' + b''.join(bytes(p) for p in r) for r in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', len(rows[0]), len(rows), 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


# The share menu's items (ShareMenu.loadSprites: sn_<id>.png, pressed sn_<id>_h.png), one colour
# each, lighter when pressed: the networks 1 to 5 of SOCIALNET_LIST.
SHARE_ITEMS = [('VK', (50, 90, 160)), ('Facebook', (60, 80, 170)),
               ('Twitter', (40, 150, 200)), ('Mail', (220, 120, 20)), ('Buzz', (200, 50, 50))]


def write_share_icons():
    os.makedirs(os.path.join(OUT, 'social_networks'), exist_ok=True)
    for n, (word, c) in enumerate(SHARE_ITEMS, 1):
        light = tuple(min(255, v + 80) for v in c)
        for suffix, bg, fg in (('', c, (255, 255, 255)), ('_h', light, (0, 0, 0))):
            with open(os.path.join(OUT, 'social_networks', 'sn_%d%s.png' % (n, suffix)), 'wb') as f:
                f.write(png_pixels(text_rgb(72, 40, word, 'DejaVuSans-Bold.ttf', 12, fg, bg)))


# ---------------------------------------------------------------- sounds

def write_sounds():
    # A format 0 MIDI file: one track holding one bar of silence (a delta of 4 quarters, 96 ticks
    # each) and its end.
    track = b'\x83\x00\xff\x2f\x00'
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
    with open(os.path.join(OUT, 's70.mid'), 'wb') as f:
        f.write(data)


def main():
    os.makedirs(OUT, exist_ok=True)
    for p, (count, kinds) in plan_packages().items():
        write_anims(p, count, kinds)
    write_common()
    write_translate()
    for level in range(len(NODES)):
        write_campaign(level)
    write_skirmish()
    write_pictures()
    write_overlay_fonts()
    write_share_icons()
    write_sounds()


if __name__ == '__main__':
    main()
