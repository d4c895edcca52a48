package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The one global game state: the state number and its frame loop, the fonts, the sound player,
 * the campaign tables, the settings map and the profile kept in the record store, and the game
 * statistics sent with the score requests.
 *
 * States: 0 logo, 1 splash, 2 loading, 11 menu, 12 mission map, 13 briefing, 20 playing, 21 a
 * dialog over the game, 22 to 27 in-game panels and flags, 28 text page, 29 skirmish setup,
 * 100 error.
 */
public class Fonts
{
  public static int state;
  /**
   * Filled by Main.run with the text of the exception that stopped a frame.
   */
  public static String errorMessage;
  /**
   * Main turns it from byte[] into a String once. Its content is hidden text and stays empty here.
   */
  public static Object encodedHeader = new byte[0];

  public static Font font;
  public static Font fontSmall;
  public static Font fontMid;
  public static Font fontAlert;
  public static Font altFont;
  public static Font selectedFont;
  public static Font disabledFont;
  public static Font textFont;
  /**
   * Every character a font may draw; Font.buildAtlas renders these.
   */
  public static char[] characters;
  public static int fontId;
  public static int fontWidth;
  public static int fontHeight;
  public static int fontFlags;

  public static SoundManager sound;

  /**
   * 0 easy, 1 normal, 2 hard.
   */
  public static int difficulty = 1;
  public static int gameVariant;
  public static int[] counters = new int[5];
  public static int ticks;
  public static int promoCount;
  public static ScrambledInt scoreCounter = new ScrambledInt(0);
  public static ScrambledInt counter = new ScrambledInt(0);

  /**
   * Per campaign node: [0] state (0 locked, 1 open, 2 newly opened, 3 to be bought), [1] level,
   * [3] flags with the hero id in bits 16 to 23, [4] to [6] the figures shown on the map.
   */
  public static ScrambledInt[][] levelTable;
  public static ScrambledInt[] scores;
  public static int nodeCount;
  public static int iconNodeCount;
  public static int lockedFrom;
  public static int currentLevel;
  public static int selectedIndex = -1;
  public static boolean portalEnabled;
  public static boolean portalShown;
  public static boolean tutorialEnabled = true;
  public static boolean skirmishIntroShown;
  public static Vector hintQueue = new Vector();

  /**
   * The settings map kept in the record store. Values are Strings, except the long[] under
   * saveSlotKey.
   */
  public static Hashtable settings = new Hashtable();
  public static String saveSlotKey = "playtime";
  public static Hashtable configTable = new Hashtable();
  public static int[] cache = new int[5];
  public static int cacheId;

  public static String profileName;
  public static boolean restoring;
  public static int[] recordResults;
  /**
   * Per achievement: the page's flag (-1 met and not yet shown, 1 shown, or as the server has it),
   * 1 once met on this device (what the server is sent), and the count towards it.
   */
  public static byte[] achievementFlags = new byte[111];
  public static byte[] achievementProgress = new byte[111];
  public static short[] stats = new short[111];

  public static int gameId;
  public static String buildVersion = "";
  public static int buildPort;
  public static int buildProduct;
  public static String login;
  public static String password;
  public static String guestName = "guest";
  public static String languageCode;
  public static String[][] languageTable;

  public static int menuIndex = 1;
  public static int menuWidth;
  public static int menuHeight;
  public static int tileWidth;

  public static boolean slideshowReady;
  public static boolean slideshowActive;
  public static Object pressedLink;

  private static boolean playing;
  private static MapImage logo;
  private static MapImage splash;
  private static Hashtable eventCounts = new Hashtable();
  private static boolean tracking;

  /**
   * Start-up, run once by Main.initGame on the game thread: logo, splash, text table, common.dat,
   * settings and profile, fonts, sounds, the resident animation packages, then the main menu.
   */
  public static void start()
  {
    state = 0;
    try { logo = MapImage.createFromFile("/plogo.png"); } catch (Exception e) { logo = null; }
    Main.gameCanvas.reload();
    Main.sleepMs(1000);
    state = 1;
    try { splash = MapImage.createFromFile("/splash.jpg"); } catch (Exception e) { splash = null; }
    logo = null;
    Main.gameCanvas.reload();
    if (GameResources.strings == null) {
      GameResources.loadStrings(null);
    }
    loadSettings();
    GameResources.loadCommonData();
    gameId = readInt("GAME_ID");
    buildPort = readInt("PORT_ID");
    buildProduct = readInt("PROD_ID");
    try { buildVersion = Main.instance.getManifestValue("MIDlet-Version"); } catch (Exception e) { buildVersion = ""; }
    initTables();
    loadFonts();
    String[] names = new String[77];
    for (int i = 0; i < names.length; i++) {
      names[i] = "/s" + i;
    }
    sound = new SoundManager(Main.instance, Main.gameCanvas, names, 1, false);
    Animation.loadAnimation("/anims", 0);
    Animation.loadAnimation("/anims", AnimIds.residentAnim >> 10);
    Animation.loadAnimation("/anims", AnimIds.secondResidentAnim >> 10);
    BillingFacade.selectBackend();
    BattleState.initMusic();
    restoreFlag("mP");
    portalEnabled = GameBootstrap.isNeInstalled();
    Main.gcAndPause();
    if (!GameBootstrap.tryRestore()) {
      setState(11);
      Dialogs.openScreen(1);
    }
    GameBootstrap.loadPreferences();
    RegistrationForm.loadLabels();
    // The main menu's news overlay and slideshow banner (002 only), both behind overlayEnabled.
    GameBootstrap.createOverlay();
    if (AppSettings.overlayEnabled) {
      Slideshow.init(null, "sShow", Display.screenWidth, Display.screenHeight, buildPort, buildProduct, 0, 0);
      Slideshow.disableScroll();
      slideshowReady = slideshowActive = true;
    }
  }

  /**
   * A number from the text table, as StartupChecker reads it; 0 when absent.
   */
  private static int readInt(String key)
  {
    try { return Integer.parseInt((String) GameResources.strings.get(key)); } catch (Exception e) { return 0; }
  }

  /**
   * One nodeCount row per "iCoords<n>_<suffix>" entry of common.dat.
   */
  static void initTables()
  {
    int n = 0;
    while (GameResources.intData.get("iCoords" + n + "_" + ResourceIds.levelSuffix) != null) {
      n++;
    }
    nodeCount = Math.max(n, 2);
    iconNodeCount = nodeCount;
    lockedFrom = nodeCount;
    levelTable = new ScrambledInt[nodeCount][7];
    for (int i = 0; i < nodeCount; i++) {
      for (int j = 0; j < 7; j++) {
        levelTable[i][j] = new ScrambledInt(0);
      }
    }
    // The first mission (0, no goal to meet) is open; the next is new, with its flag and the map's intro.
    levelTable[0][0].setValue(1);
    levelTable[1][0].setValue(2);
    // Missions 12 and 13 are the pack the store sells (BillingFacade's "levels_2"): to be bought
    // until onLevelsPurchased opens them, as the copies' purchase result does.
    for (int i = 12; i < 14 && i < nodeCount; i++) {
      levelTable[i][0].setValue(3);
    }
    // The tutorial, the one level where World's hints run, is open from the first start.
    if (nodeCount > 17) levelTable[17][0].setValue(1);
    scores = new ScrambledInt[nodeCount];
    for (int i = 0; i < nodeCount; i++) {
      scores[i] = new ScrambledInt(0);
    }
  }

  static void loadFonts()
  {
    Hashtable chars = new Hashtable();
    StringBuilder sb = new StringBuilder();
    for (char c = 32; c < 127; c++) {
      chars.put(new Character(c), "");
      sb.append(c);
    }
    for (Enumeration e = GameResources.strings.elements(); e.hasMoreElements(); ) {
      Object v = e.nextElement();
      if (v instanceof String) {
        String s = (String) v;
        for (int i = 0; i < s.length(); i++) {
          Character c = new Character(s.charAt(i));
          if (c.charValue() >= 32 && chars.get(c) == null) {
            chars.put(c, "");
            sb.append(c.charValue());
          }
        }
      }
    }
    characters = sb.toString().toCharArray();
    font = loadFont("/font", 0, 100, 100, false, 0xFFFFFF, 16);
    fontSmall = loadFont("/fontS", 0, 100, 100, false, 0xFFFFFF, 12);
    fontMid = loadFont("/fontM", 0, 100, 100, false, 0xFFFF00, 14);
    fontAlert = loadFont("/fontS", 0, 100, 60, false, 0xFF0000, 12);
    selectedFont = loadFont("/font", 40, 100, 120, false, 0xFFFF00, 16);
    disabledFont = loadFont("/font", 0, 0, 70, true, 0x808080, 16);
    altFont = loadFont("/font", 180, 100, 100, false, 0x00FFFF, 16);
    textFont = fontSmall;
    fontHeight = font.getHeight();
    fontWidth = font.getStringWidth("W");
    menuWidth = Display.screenWidth;
    menuHeight = Display.screenHeight;
    tileWidth = fontWidth;
  }

  /**
   * The bitmap font parts, recoloured; a missing font falls back to a system font.
   */
  private static Font loadFont(String base, int hue, int saturation, int brightness, boolean gray, int color, int size)
  {
    Font f = null;
    try { f = Font.loadFont(base, hue, saturation, brightness, gray, false); } catch (Exception e) { f = null; }
    if (f == null || f.getHeight() <= 0) {
      f = new Font();
      Font.useFont(f, color, 0, 0, size);
    }
    return f;
  }

  /**
   * One frame of the current state, run by Main.run.
   */
  public static void updateFrame()
  {
    ticks++;
    PointerInput.update();
    TouchInput.begin();
    // the keypad cursor and its scrolling
    CursorController.tick();
    switch (state) {
      case 11:
      case 28:
        Dialogs.update();
        // a press on the slideshow banner opens its link
        if (pressedLink != null) {
          Main.instance.openUrl((String) pressedLink);
          pressedLink = null;
        }
        break;
      case 12:
        if (Dialogs.active) Dialogs.update();
        else BattleState.update2();
        break;
      case 13:
        if (Dialogs.active) Dialogs.update();
        else Hud.updateInput();
        break;
      case 20:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        // A page holds the world still; so does an achievement met in play, until its page opens.
        if (Dialogs.active || Dialogs.achUpdated) {
          Dialogs.update();
        } else {
          World.update();
          // a unit list a panel's cell opened closes with the panel, whichever way it closed
          if (state != 22) Hud.active = false;
          switch (state) {
            case 20:
              // The overview takes its touches first; a unit picked on the map opens its panel.
              if (!MapScreen.handleInput() && KingdomMenu.handleMapInput(false) == 49
                  && World.selectedObject instanceof Unit && Hud.openDialog((Unit) World.selectedObject)) {
                state = 22;
              }
              break;
            case 22:
              switch (Hud.handleInput()) {
                case 2: state = 20; break;
                // Yes to the panel's question: a dismissed hero (stage 19) leaves as with action 24,
                // not counted as fallen; a destroyed building (stage 18) falls as if beaten. No
                // closes it.
                case 240:
                  if (Hud.stage == 19) {
                    Hud.currentEntity.hitFlags = 24;
                    Hud.currentEntity.remove();
                  } else {
                    Hud.currentEntity.die(0, null);
                  }
                  state = 20;
                  break;
                case 241: state = 20; break;
                // a building picked from the list is placed on the map
                case 245: KingdomMenu.selectBuilding(Hud.frameDelay); state = 23; break;
                default: break;
              }
              break;
            case 23: {
              // The building is paid when it is placed, at the price before it is counted.
              int cost = KingdomMenu.getBuildCost(KingdomMenu.buildingType);
              switch (KingdomMenu.handleMapTouch()) {
                case 1: World.gold -= cost; state = 20; break;
                case 2: state = 20; break;
                default: break;
              }
              break;
            }
            case 24:
            case 25:
              // 24 picks a bounty's target, 25 places an explore flag; either then sets its reward
              // on the panel (as a unit panel's award button does). The left button goes back.
              switch (KingdomMenu.handleMapInput(state == 25)) {
                case 49:
                  if (World.selectedObject instanceof Unit) {
                    World.awardUnit = (Unit) World.selectedObject;
                    if (World.pendingList.findNode(World.awardUnit) == null) World.pendingList.addItem(World.awardUnit);
                    World.slotMode = false;
                    Hud.setupRewardScreen();
                    state = 22;
                  }
                  break;
                case 50: World.slotMode = true; Hud.setupRewardScreen(); state = 22; break;
                case 243: state = 20; break;
                default: break;
              }
              break;
            default: KingdomMenu.handleTargetInput(); break;
          }
          World.tickHints();
        }
        break;
      case 21:
        Dialogs.update();
        break;
      case 29:
        if (Dialogs.active) Dialogs.update();
        else KingdomMenu.handleTaskTouch();
        break;
      default:
        break;
    }
    BillingFacade.close();
    BillingFacade.processPendingPurchases();
    TouchInput.clear();
  }

  /**
   * Draws the current state. Display.paint calls it before Main.draw.
   */
  public static void update(AbstractGraphics g)
  {
    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    switch (state) {
      case 0:
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        if (logo != null) g.drawImage(logo, Display.screenWidth >> 1, Display.screenHeight >> 1, 1 | 2);
        break;
      case 1:
        drawSplash(g);
        break;
      case 2:
        drawSplash(g);
        Hud.drawTooltip(g);
        break;
      case 11:
      case 28:
        drawSplash(g);
        Dialogs.draw(g);
        if (state == 11) {
          if (slideshowActive) Slideshow.draw(g);
          GameBootstrap.showMenu(g);
        }
        break;
      case 12:
        World.render(g);
        if (Dialogs.active) Dialogs.draw(g);
        break;
      case 13:
        World.render(g);
        Hud.drawStatBars(g);
        if (Dialogs.active) Dialogs.draw(g);
        break;
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        World.renderMap(g, true);
        World.renderObjects(g);
        World.renderMap(g, false);
        MapScreen.paint(g);
        if (state == 22) Hud.drawBanner(g);
        else if (state == 23) KingdomMenu.drawPlacement(g);
        else if (state == 26 || state == 27) KingdomMenu.drawTargetCursor(g);
        if (state == 21 || Dialogs.active) Dialogs.draw(g);
        break;
      case 29:
        KingdomMenu.drawSkirmishMenu(g);
        if (Dialogs.active) Dialogs.draw(g);
        break;
      case 100:
        g.setColor(0);
        g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        if (font != null && errorMessage != null) {
          font.drawWrapped(g, errorMessage, 0, 0, 0, Display.screenWidth, Display.screenHeight, 1 | 2);
        }
        break;
      default:
        break;
    }
  }

  private static void drawSplash(AbstractGraphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
    if (splash != null) g.drawImage(splash, Display.screenWidth >> 1, Display.screenHeight >> 1, 1 | 2);
  }

  /**
   * Enters a state. Leaving the mission map for the menu releases it; 12 loads the mission map,
   * 13 shows the briefing of the selected level, 20 starts or resumes play.
   */
  public static void setState(int next)
  {
    int prev = state;
    if (next == 11 && prev >= 12 && prev <= 27) {
      if (prev == 12) BattleState.unload();
      playing = false;
    }
    switch (next) {
      case 12:
        playing = false;
        BattleState.load();
        return;
      case 13:
        // The briefing slides in over the mission map; its panels open page 33 to start.
        // A mission still to be bought opens the level offer instead, as a second tap on it does.
        if (levelTable[BattleState.selectedIndex][0].getValue() == 3) {
          Dialogs.openScreen(34);
          return;
        }
        currentLevel = BattleState.selectedIndex;
        Hud.loadBriefAndTaskPanels(GameResources.getString("sBrief" + currentLevel), GameResources.getString("sTask" + currentLevel));
        break;
      case 20:
        playing = true;
        break;
      default:
        break;
    }
    state = next;
  }

  /**
   * Loads a map and its animations. Campaign levels read "/map<level>.dat"; the skirmish reads
   * its level from KingdomMenu's choices. The tutorial's hints start over with each load.
   */
  static void startLevel(int level, boolean skirmish)
  {
    Hud.setupHeader(null);
    state = 2;
    Hud.progress = 0;
    Main.gameCanvas.reload();
    if (!skirmish) BattleState.unload();
    World.battleMode = skirmish ? 20 : level;
    scoreCounter.setValue(0);
    DataInputStream in = null;
    try {
      in = new DataInputStream(Main.openResource("/map" + (skirmish ? 20 : level) + ".dat"));
      if (skirmish) World.loadLevel(in, false);
      else World.load(in, false);
    } catch (IOException e) {
      throw new RuntimeException(e.toString());
    } finally {
      try { if (in != null) in.close(); } catch (Exception e) { }
    }
    World.resetHints();
    Hud.progress = 100;
    Main.gameCanvas.reload();
    playing = true;
  }

  public static boolean isActive() { return playing && state >= 20 && state <= 27 && state != 21; }

  public static boolean isLoaded() { return playing && state == 21; }

  public static void setActive(boolean active) { playing = active; }

  /**
   * Levels 20 to 29 are skirmish levels.
   */
  public static boolean isSkirmish() { return World.battleMode >= 20 && World.battleMode < 30; }

  public static boolean isChallengeMode() { return isSkirmish(); }

  public static boolean hasLicense() { return isSkirmish(); }

  public static boolean isBonusEnabled() { return playing; }

  public static boolean hasNotice() { return counter.getValue() > 0; }

  public static boolean isLoggedIn() { return login != null && login.length() > 0 && password != null && password.length() > 0; }

  public static String getLanguage() { return languageCode != null ? languageCode : java.util.Locale.getDefault().getLanguage(); }

  /**
   * Stops the sounds; a running game opens the pause page.
   */
  public static void pause()
  {
    if (sound != null) sound.stopAll(true);
    if (isActive()) {
      Dialogs.returnScreen = state;
      Dialogs.openScreen(26);
      state = 21;
    }
  }

  /**
   * Nothing restarts here: a paused game waits on its pause page, and the music is restarted by
   * BattleState.checkPlayCount.
   */
  public static void resume()
  {
  }

  public static void release()
  {
    if (sound != null) sound.stopAll(true);
    saveRecord("mP", false);
    saveSettings();
    BillingFacade.reset();
  }

  /**
   * Rectangle overlap: (ax, ay, aw, ah) against (bx, by, bw, bh).
   */
  public static boolean intersects(int ax, int ay, int bx, int by, int aw, int ah, int bw, int bh)
  {
    return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
  }

  /**
   * Integrity check reached through Main.equals; it compares with the hidden header.
   */
  public static boolean matches(Object other)
  {
    return encodedHeader != null && encodedHeader.equals(other);
  }

  /**
   * Nearest unit whose tile holds the map point.
   */
  public static Unit findUnitAt(int x, int y, int tile)
  {
    for (ListNode node = World.allObjects; node != null; node = node.getNext()) {
      MapObject m = node.getItem();
      if (m instanceof Unit && intersects(x, y, m.mapX - (tile >> 1), m.mapY - tile, 1, 1, tile, tile)) {
        return (Unit) m;
      }
    }
    return null;
  }

  public static void onLevelsPurchased()
  {
    for (int i = 0; i < nodeCount; i++) {
      if (levelTable[i][0].getValue() == 3) levelTable[i][0].setValue(1);
    }
    BattleState.updateSelectedText();
    saveRecord("mP", false);
  }

  /**
   * After a won campaign level: keeps the best score, opens the next node and submits the score
   * to the server's table (ScoreTask).
   */
  public static void completeLevel()
  {
    if (isSkirmish() || currentLevel < 0 || currentLevel >= nodeCount) return;
    if (scoreCounter.getValue() > scores[currentLevel].getValue()) {
      scores[currentLevel].setValue(scoreCounter.getValue());
    }
    if (currentLevel + 1 < nodeCount && levelTable[currentLevel + 1][0].getValue() == 0) {
      levelTable[currentLevel + 1][0].setValue(2);
    }
    saveRecord("mP", false);
    ScoreTask.start(scoreCounter.getValue());
  }

  // ---- game events, counted for the statistics ----
  public static void onMagicUsed(int magicId, MapObject caster) { incrementEvent("m" + magicId); }
  public static void refreshUnit(MapObject unit) { incrementEvent("heal"); }
  public static void showAlert(MapObject unit) { incrementEvent("ability"); }
  public static void updateUnit(MapObject unit) { incrementEvent("shot"); }
  public static void refreshFonts(MapObject unit) { incrementEvent("blast"); }
  public static void showHitEffect(MapObject unit) { incrementEvent("spell"); }
  public static void onUnitAttack(MapObject unit) { incrementEvent("attack"); }
  public static void recordHit(MapObject attacker, MapObject target) { incrementEvent("hit"); }
  public static void removeUnit(MapObject unit) { incrementEvent("death"); }

  // ---- statistics (GameStats) ----
  public static void startTracking()
  {
    tracking = true;
    eventCounts.clear();
  }

  public static void incrementCounter(int id) { incrementEvent("c" + id); }

  private static void incrementEvent(String key)
  {
    if (!tracking) return;
    Integer n = (Integer) eventCounts.get(key);
    eventCounts.put(key, new Integer(n == null ? 1 : n.intValue() + 1));
  }

  public static void resetCounters() { eventCounts.clear(); }

  /**
   * "&stats=" with "key:count" pairs joined by ';', or null when nothing was counted.
   */
  public static String buildStatsParam(int game)
  {
    if (eventCounts.isEmpty()) return null;
    StringBuilder sb = new StringBuilder();
    for (Enumeration e = eventCounts.keys(); e.hasMoreElements(); ) {
      String k = (String) e.nextElement();
      if (sb.length() > 0) sb.append(';');
      sb.append(k).append(':').append(eventCounts.get(k));
    }
    return "&stats_game=" + game + "&stats=" + RandomUtil.urlEncode(sb.toString());
  }

  // ---- settings and profile in the record store ----
  static void loadSettings()
  {
    RecordStore rs = null;
    try {
      rs = RecordStore.open("settings", false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.readRecord(1)));
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
        String key = in.readUTF();
        if (in.readBoolean()) {
          long[] v = new long[in.readInt()];
          for (int j = 0; j < v.length; j++) v[j] = in.readLong();
          settings.put(key, v);
        } else {
          settings.put(key, in.readUTF());
        }
      }
      SoundManager.enabled = in.readBoolean();
      difficulty = in.readInt();
      profileName = in.readBoolean() ? in.readUTF() : null;
      login = in.readBoolean() ? in.readUTF() : null;
      password = in.readBoolean() ? in.readUTF() : null;
    } catch (Exception e) {
    }
    try { if (rs != null) rs.close(); } catch (Exception e) { }
    if (settings.get(saveSlotKey) == null) settings.put(saveSlotKey, new long[11]);
  }

  static void saveSettings()
  {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bos);
      out.writeInt(settings.size());
      for (Enumeration e = settings.keys(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        Object v = settings.get(key);
        out.writeUTF(key);
        out.writeBoolean(v instanceof long[]);
        if (v instanceof long[]) {
          long[] a = (long[]) v;
          out.writeInt(a.length);
          for (int j = 0; j < a.length; j++) out.writeLong(a[j]);
        } else {
          out.writeUTF(String.valueOf(v));
        }
      }
      out.writeBoolean(SoundManager.enabled);
      out.writeInt(difficulty);
      writeOptional(out, profileName);
      writeOptional(out, login);
      writeOptional(out, password);
      writeRecord("settings", bos.toByteArray());
    } catch (IOException e) {
    }
  }

  private static void writeOptional(DataOutputStream out, String s) throws IOException
  {
    out.writeBoolean(s != null);
    if (s != null) out.writeUTF(s);
  }

  private static void writeRecord(String name, byte[] data)
  {
    RecordStore rs = null;
    try {
      rs = RecordStore.open(name, true);
      if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, data.length);
      else rs.addRecord(data, 0, data.length);
    } catch (Exception e) {
    }
    try { if (rs != null) rs.close(); } catch (Exception e) { }
  }

  private static String recordName(String name)
  {
    return profileName == null ? name : name + profileName;
  }

  /**
   * Writes the campaign progress, scores, achievements and flags under name plus profile name.
   * withGame marks a record that should also hold the game in progress.
   */
  public static void saveRecord(String name, boolean withGame)
  {
    if (levelTable == null) return;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bos);
      out.writeBoolean(withGame);
      out.writeInt(nodeCount);
      for (int i = 0; i < nodeCount; i++) {
        for (int j = 0; j < 7; j++) out.writeInt(levelTable[i][j].getValue());
        out.writeInt(scores[i].getValue());
      }
      out.writeInt(currentLevel);
      out.write(achievementFlags);
      out.write(achievementProgress);
      for (int i = 0; i < stats.length; i++) out.writeShort(stats[i]);
      out.writeBoolean(portalShown);
      out.writeBoolean(skirmishIntroShown);
      out.writeBoolean(tutorialEnabled);
      out.writeInt(promoCount);
      writeRecord(recordName(name), bos.toByteArray());
    } catch (IOException e) {
    }
    saveSettings();
  }

  /**
   * Reads what saveRecord wrote; a missing record leaves the tables as they are.
   */
  public static boolean restoreFlag(String name)
  {
    RecordStore rs = null;
    boolean ok = false;
    try {
      rs = RecordStore.open(recordName(name), false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.readRecord(1)));
      in.readBoolean();
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
        for (int j = 0; j < 7; j++) {
          int v = in.readInt();
          if (i < nodeCount) levelTable[i][j].setValue(v);
        }
        int s = in.readInt();
        if (i < nodeCount) scores[i].setValue(s);
      }
      currentLevel = in.readInt();
      in.readFully(achievementFlags);
      in.readFully(achievementProgress);
      for (int i = 0; i < stats.length; i++) stats[i] = in.readShort();
      portalShown = in.readBoolean();
      skirmishIntroShown = in.readBoolean();
      tutorialEnabled = in.readBoolean();
      promoCount = in.readInt();
      ok = true;
    } catch (Exception e) {
    }
    try { if (rs != null) rs.close(); } catch (Exception e) { }
    return ok;
  }

  /**
   * True when a record of that name exists for the profile.
   */
  public static boolean getFlag(String name)
  {
    RecordStore rs = null;
    boolean found = false;
    try {
      rs = RecordStore.open(recordName(name), false);
      found = rs.getNumRecords() > 0;
    } catch (Exception e) {
    }
    try { if (rs != null) rs.close(); } catch (Exception e) { }
    return found;
  }

  /**
   * Deletes the profile's record of that name (the skirmish record once it is ended); a missing
   * record is ignored.
   */
  public static void clearFlag(String name)
  {
    try { RecordStore.delete(recordName(name)); } catch (Exception e) { }
  }

  /**
   * Continues from a saved record: the mission map (or, for a skirmish record, the skirmish setup)
   * opens. No record holds a game in progress, and the progress is restoreFlag's to read, so a
   * record left earlier never takes back what the campaign has gained since.
   */
  public static void setMode(String name)
  {
    restoring = false;
    if (name.endsWith("mS")) {
      KingdomMenu.initSkirmishMenu();
    } else {
      setState(12);
    }
  }

  public static boolean activated;
}
