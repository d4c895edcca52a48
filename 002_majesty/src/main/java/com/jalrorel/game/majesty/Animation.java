/*
 * Plays frame animations whose frames, frame durations, layer rectangles and sprite images live in
 * shared static tables filled per package by loadAnimation. An animation id packs the package
 * number above bit 10 and the animation index in the low 10 bits, so id 2053 means package 2,
 * animation 5. Package 0 must be loaded first because only its file carries the package count that
 * sizes the tables. Each instance keeps a frame cursor and a flags word: draw renders the current
 * frame and may call nextFrame to count ticks, while getRect2 and computeBounds measure frames
 * from the same tables.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Animation
{
    /**
     * Packed package/animation id as decoded by the shifts below; -1 makes the constructor skip
     * bounds, so offset and size stay 0.
     */
    public int             animId;

    /**
     * Current frame within the animation; nextFrame keeps it below the frame count by wrapping or
     * clamping.
     */
    public int             frameIndex;
    /**
     * True only after the nextFrame call that moved to a new frame; the next call clears it again.
     */
    public boolean         frameChanged   = false;
    /**
     * Calls to nextFrame since the last frame change; compared against frameDuration.
     */
    public int             frameTicks;
    /**
     * Duration of the current frame in ticks, refreshed from frameDurations on every nextFrame
     * call.
     */
    public int             frameDuration;
    /**
     * Bits 16-23 hold the frame step, 24 active, 25 visible, 26 set by setLooping (stop on the
     * last frame instead of wrapping to 0), 27 auto update and 28 ended.
     */
    private int            flags;
    public int             offsetX;
    public int             offsetY;
    public int             width;
    public int             height;

    /**
     * Each layer int packs the sprite id in bits 23-31, the x offset in bits 13-22 and the y
     * offset in bits 3-12 (both stored plus 512), and a draw transform in bits 0-2.
     */
    public static int[][][][] frameData;    // packageId animId frameId layerId
    /**
     * Signed byte tick counts, one per frame, read straight from the package file.
     */
    private static byte[][][] frameDurations; // packageId animId frameId
    /**
     * Each long packs a source rectangle inside the sprite as four 16-bit fields x, y, width,
     * height, from high to low; allocated only when AnimIds.useLayerData is set.
     */
    public static long[][][][] layerData; // packageId animId frameId layerId
    public static int      packageCount;
    /**
     * With layer data, one image per sprite id loaded from separate PNGs; otherwise the images
     * decoded from the package's .pak file.
     */
    public static MapImage[][] sprites; // packageId spriteId
    /**
     * Compared by checkMagic against a hex-decoded table value.
     */
    public static final byte[] magic = { (byte) 'h', (byte) 'e', (byte) 'r',
            (byte) 'o' };
    /**
     * Shared result of getRect2, overwritten on every call, so callers read it before measuring
     * another frame.
     */
    private static int     rectBuffer[] = new int[4];

    /**
     * Starts at frame 0 with flags active, visible and step 1; bounds need the animation's package
     * loaded unless the id is -1.
     */
    public Animation(int id)
    {
        frameChanged = false;
        frameIndex = 0;
        animId = id;
        if (animId != -1)
        {
            computeBounds();
        }
        flags = (1 << 24) | (1 << 25) | (1 << 16);
    }

    /**
     * Unions the boxes of all frames so offset and size cover the whole animation; e.g. frame 0 at
     * (-10,-20) size 30x40 and frame 1 at (-15,-5) size 20x10 give offset (-15,-20) and size
     * 35x40.
     */
    private void computeBounds()
    {
        int frameCount = getFrameCount();

        // Values are copied out of the rect before the loop, because each getRect2 call rewrites
        // the same shared buffer.
        int rect[] = getRect2(animId, 0);
        int minx = rect[0];
        int miny = rect[1];
        int maxx = minx + rect[2];
        int maxy = miny + rect[3];

        for (int i = 1; i < frameCount; ++i)
        {
            rect = getRect2(animId, i);

            if (minx > rect[0])
            {
                minx = rect[0];
            }

            if (miny > rect[1])
            {
                miny = rect[1];
            }

            if (maxx < rect[0] + rect[2])
            {
                maxx = rect[0] + rect[2];
            }

            if (maxy < rect[1] + rect[3])
            {
                maxy = rect[1] + rect[3];
            }
        }

        offsetX = minx;
        offsetY = miny;
        width = maxx - minx;
        height = maxy - miny;
    }

    /**
     * Throws if the package has not been loaded, since frameData[packageId] is then null.
     */
    public int getFrameCount()
    {
        int packageId = animId >> 10;
        int id = animId & 1023;
        return frameData[packageId][id].length;
    }

    public static int getFrameCount(int animId)
    {
        int packageId = animId >> 10;
        int id = animId & 1023;
        return frameData[packageId][id].length;
    }

    /**
     * Draws only while visible, and advances afterwards only when both the active and auto update
     * bits are set, so the frame shown is the one current when draw was called.
     */
    public void draw(AbstractGraphics g, int x, int y)
    {
        if ((flags & (1 << 25)) != 0)
        {
            drawFrame(g, x, y, animId, frameIndex);

            if ((flags & (1 << 24)) != 0 && (flags & (1 << 27)) != 0)
            {
                nextFrame();
            }
        }
    }

    /**
     * Draws every layer of the frame in stored order, so later layers paint over earlier ones;
     * each layer's decoded offset is added to x and y.
     */
    static public void drawFrame(
            AbstractGraphics g, int x, int y, int animId, int frameId)
    {
        int packageId = animId >> 10;
        int aId = animId & 1023;

        MapImage[] s = sprites[packageId];
        int p[] = frameData[packageId][aId][frameId];

        long[] lp = null;

        if (AnimIds.useLayerData)
        {
            lp = layerData[packageId][aId][frameId];
        }

        int scount = p.length;

        for (int j = 0; j < scount; ++j)
        {
            int fp = p[j];
            int spriteId = (fp >> 23) & 511;
            int gx = (fp >> 13) & 1023;
            int gy = (fp >> 3) & 1023;
            // Removing the 512 bias makes offsets signed: a stored x field of 500 gives gx = -12.
            gx -= 512;
            gy -= 512;
            // The switch leaves ft equal to the low three bits of the layer int.
            int ft = 0;
            switch (fp & 7)
            {
            case 0:
                ft = 0;
                break;
            case 1:
                ft = 1;
                break;
            case 2:
                ft = 2;
                break;
            case 3:
                ft = 3;
                break;
            case 4:
                ft = 4;
                break;
            case 5:
                ft = 5;
                break;
            case 6:
                ft = 6;
                break;
            case 7:
                ft = 7;
                break;
            }

            if (AnimIds.useLayerData)
            {
                // At load time x and y were raised by 2 and width and height lowered by 4, so this
                // draws the sprite region inset by 2 pixels on each side; the short casts restore
                // negative fields.
                long l = lp[j];
                short sx = (short) (int) ((l >> 48) & 0xffff);
                short sy = (short) (int) ((l >> 32) & 0xffff);
                short sw = (short) (int) ((l >> 16) & 0xffff);
                short sh = (short) (int) (l & 0xffff);

                // Size and position corrections for single frames of animation 4 in package 0
                if (packageId == 0 && aId == 4 && frameId == 0) {
                    sw++;
                    gx--;
                }

                if (packageId == 0 && aId == 4 && frameId == 2) {
                    sw++;
                    gy--;
                }

                if (packageId == 0 && aId == 4 && (frameId == 6 ||
                                                   frameId == 8)) sw++;

                // A failing layer is logged with its sprite id and the loop goes on with the next
                // layer.
                try
                {
                    g.drawRegion(s[spriteId], sx, sy, sw, sh, ft, (gx + x),
                            (gy + y), 20);
                }
                catch (Exception e)
                {
                    System.out.println("!!!  spriteId = " + spriteId);
                    e.printStackTrace();
                }

            }
            else
            {
                // Without layer data the whole sprite is drawn: plain drawImage for transform 0,
                // drawRegion over the full image for the others.
                if (ft != 0)
                {
                    g.drawRegion(s[spriteId], 0, 0, s[spriteId].getWidth(),
                            s[spriteId].getHeight(), ft, (gx + x), (gy + y),
                            20);
                }
                else
                {
                    g.drawImage(s[spriteId], x + gx, y + gy,
                            20);
                }
            }
        }
    }

    /**
     * Copies every per-instance field, leaving both objects on the same frame and timing; with a
     * null argument it only logs and dst is unchanged.
     */
    public static void copyAnimation2(Animation src, Animation dst)
    {
        if (src == null || dst == null)
        {
            Main.logMessage("!!!!ERROR: copyAnimation(" + src + ", " + dst + ")....");
        }
        else
        {
            dst.animId = src.animId;
            dst.frameIndex = src.frameIndex;
            dst.flags = src.flags;
            dst.frameDuration = src.frameDuration;
            dst.frameTicks = src.frameTicks;
            dst.frameChanged = src.frameChanged;
            dst.offsetX = src.offsetX;
            dst.offsetY = src.offsetY;
            dst.width = src.width;
            dst.height = src.height;
        }
    }

    /**
     * Packages holding the two resident animations, worked out once at class load; unloadPackages
     * never unloads them.
     */
    static int skipPackageA = AnimIds.residentAnim>>10;
    static int skipPackageB = AnimIds.secondResidentAnim>>10;

    /**
     * Clearing the bit stops draw from advancing; nextFrame itself does not check it.
     */
    public void setActive(boolean active)
    {
        if (active)
        {
            flags |= 1 << 24;
        }
        else
        {
            flags &= ~(1 << 24);
        }
    }

    /**
     * Counts one tick per call and moves frameIndex by the step in bits 16-23 once frameTicks
     * reaches the frame's duration; with duration 3 the frame changes on every third call, and a
     * duration of 0 or below changes it on every call. Past the end, the ended bit is set and the
     * index either clamps to the last frame (bit 26, also clearing active) or restarts at 0; with
     * 5 frames and step 2 the sequence is 0, 2, 4, 0.
     */
    public void nextFrame()
    {
        frameDuration = frameDurations[animId >> 10][animId & 1023][frameIndex];
        // Ended and frameChanged are cleared first so they describe only this call.
        flags &= ~(1 << 28);
        frameChanged = false;
        ++frameTicks;
        if (frameTicks >= frameDuration)
        {
            frameChanged = true;
            int[][][] farray = frameData[animId >> 10];
            int id = animId & 1023;
            frameTicks = 0;
            frameIndex += ((flags >> 16) & 255);
            if (frameIndex >= farray[id].length)
            {
                flags |= 1 << 28;
                if ((flags & (1 << 26)) != 0)
                {
                    flags &= ~(1 << 24);
                    frameIndex = farray[id].length - 1;
                }
                else
                {
                    frameIndex = 0;
                }
            }
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            flags |= 1 << 25;
        }
        else
        {
            flags &= ~(1 << 25);
        }
    }

    /**
     * Reads file + packageId + ".dat": for package 0 a leading package-count byte, then a short
     * animation count, and per animation an unsigned frame-count byte followed per frame by a
     * duration byte, an unsigned layer-count byte and per layer an optional four shorts
     * (layer-data mode) and one int. Images are loaded afterwards and gcAndPause runs; an
     * IOException is logged and leaves this package's table entries as they were.
     */
    public static void loadAnimation(String file, int packageId)
    {
        Main.logMessage("loading: " + file + "." + packageId);
        DataInputStream dis = null;

        try
        {
            long[][][] ldata = null;
            int[][][] fdata = null;
            dis = new DataInputStream(Main.openResource(file + packageId
                    + ".dat"));

            if (dis != null)
            {
                // Only package 0 allocates the tables, so reloading it drops every other package's
                // data, and loading another package first fails on null tables.
                if (packageId == 0)
                {
                    packageCount = dis.readByte();

                    if (fdata == null)
                    {
                        frameData = new int[packageCount][][][];
                        frameDurations = new byte[packageCount][][];
                        sprites = new MapImage[packageCount][];
                        if (AnimIds.useLayerData)
                        {
                            layerData = new long[packageCount][][][];
                        }
                    }
                }

                int animCount = dis.readShort();

                fdata = new int[animCount][][];

                byte fda[][] = new byte[animCount][];

                if (AnimIds.useLayerData)
                {
                    ldata = new long[animCount][][];
                }

                int maxSpriteId = 0;
                for (int i = 0; i < animCount; ++i)
                {
                    // Masked with 255, so counts range 0 to 255.
                    int frameCount = dis.readByte() & 255;
                    fdata[i] = new int[frameCount][];
                    fda[i] = new byte[frameCount];

                    if (AnimIds.useLayerData)
                    {
                        ldata[i] = new long[frameCount][];
                    }

                    for (int j = 0; j < frameCount; ++j)
                    {
                        byte fd = dis.readByte();
                        fda[i][j] = fd;

                        int layerCount = dis.readByte() & 255;
                        fdata[i][j] = new int[layerCount];

                        if (AnimIds.useLayerData)
                        {
                            ldata[i][j] = new long[layerCount];
                        }

                        for (int k = 0; k < layerCount; ++k)
                        {
                            try
                            {
                                if (AnimIds.useLayerData)
                                {
                                    // x, y, width, height packed as 16-bit fields
                                    long l = 0;
                                    // The +2 and -4 adjustments here are what drawFrame's inset
                                    // relies on.
                                    l |= (((long) (dis.readShort() + 2)) << 48);
                                    l |= (((long) (dis.readShort() + 2)) << 32);
                                    l |= (((long) (dis.readShort() - 4)) << 16);
                                    l |= ((long) (dis.readShort() - 4));

                                    ldata[i][j][k] = l;
                                }

                                int p = dis.readInt();
                                fdata[i][j][k] = p;

                                if (AnimIds.useLayerData)
                                {
                                    // The highest sprite id referenced decides how many PNGs are
                                    // loaded below.
                                    int spriteId = (p >> 23) & 511;
                                    if (spriteId > maxSpriteId)
                                    {
                                        maxSpriteId = spriteId;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                Main.logMessage("!!!!!!!!!!!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!!!!!!!");
                                Main.logMessage("packageId: " + packageId
                                        + "; anim: " + i + "/" + animCount
                                        + "; frame: " + j + "/" + frameCount
                                        + "; layer: " + k + "/" + layerCount);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                dis.close();

                // Tables are published only after the whole file was read, so a partly read
                // package is never visible.
                if (AnimIds.useLayerData)
                {
                    frameData[packageId] = fdata;
                    frameDurations[packageId] = fda;
                    layerData[packageId] = ldata;
                    String path = file + packageId + "/";
                    // Every id from 0 to maxSpriteId is loaded from path + id + ".png", including
                    // ids no layer uses.
                    sprites[packageId] = new MapImage[maxSpriteId + 1];

                    for (int i = 0; i <= maxSpriteId; ++i)
                    {
                        sprites[packageId][i] = MapImage
                                .createFromFile(path + i + ".png");
                    }
                }
                else
                {
                    // Without layer data, all sprite images come from one palette image file and
                    // their count is taken from it, not from the layers.
                    DataInputStream pakDis = new DataInputStream(
                            Main.openResource(file + packageId + ".pak"));

                    PngPaletteImage p = new PngPaletteImage(pakDis);

                    frameData[packageId] = fdata;
                    frameDurations[packageId] = fda;
                    sprites[packageId] = new MapImage[p.count];

                    for (int i = 0; i < p.count; ++i)
                    {
                        sprites[packageId][i] = p.createImage(i, true);
                    }

                    pakDis.close();
                }

                Main.gcAndPause();
            }
        }
        catch (IOException ex)
        {
            Main.logMessage("!!!Exception during animation load!!!");
            ex.printStackTrace();
        }

    }

    /**
     * Restores the constructor flags, which clears the looping, auto update and ended bits, and
     * recomputes bounds, so animId must be a valid id of a loaded package.
     */
    public void reset()
    {
        frameIndex = 0;
        flags = ((1 << 24) | (1 << 25) | (1 << 16));
        frameDuration = 1;
        frameTicks = 0;
        frameChanged = false;
        computeBounds();
    }

    /**
     * -67108865 is ~(1 << 26), so false clears only bit 26.
     */
    public void setLooping(boolean loop)
    {
        if (loop)
        {
            flags |= 1 << 26;
        }
        else
        {
            flags = flags & -67108865;
        }
    }

    /**
     * Reads from the shared getRect2 buffer; width and height already account for swapping
     * transforms.
     */
    public static int getWidth(int animId, int frameId)
    {
        int[] rect = getRect2(animId, frameId);
        return rect[2];
    }

    public static int getHeight(int animId, int frameId)
    {
        int[] rect = getRect2(animId, frameId);
        return rect[3];
    }

    /**
     * Returns the frame's bounding box relative to the draw point as {x, y, width, height}, with
     * layer sizes from layerData or from the sprite image; e.g. layers at (-12,-30) size 24x32 and
     * (-4,-40) size 8x10 give {-12,-40,24,42}. Bad package, animation or frame ids are logged and
     * give all zeros, and a frame without layers leaves the 9999/-9999 starting values, giving x
     * 9999 and width -19998.
     */
    public static int[] getRect2(int animId, int frameId)
    {
        int packageId = animId >> 10;
        int id = animId & 1023;
        int rw, rh;

        rectBuffer[3] = rectBuffer[2] = rectBuffer[1] = rectBuffer[0] = 0;

        if ((packageId < 0) || (packageId >= frameData.length))
        {
            Main.logMessage("!!!!!!!!!!getRect() packageId=" + packageId);
            return rectBuffer;
        }

        // The sprite array is used only when layer data is off.
        MapImage[] s = sprites[packageId];
        if ((id < 0) || (id >= frameData[packageId].length))
        {
            Main.logMessage("!!!!!!!!!!getRect() id=" + id);
            return rectBuffer;
        }

        if (frameId >= 0 && frameId < frameData[packageId][id].length)
        {
            int[] p = frameData[packageId][id][frameId];
            int scount = p.length;
            long[] lp = null;

            if (AnimIds.useLayerData)
            {
                lp = layerData[packageId][id][frameId];
            }

            int minx, miny, maxx, maxy;

            maxx = maxy = -9999;
            minx = miny = 9999;
            for (int j = 0; j < scount; ++j)
            {
                int fp = p[j];
                int spriteId = (fp >> 23) & 511;
                int gx = (fp >> 13) & 1023;
                int gy = (fp >> 3) & 1023;
                gx -= 512;
                gy -= 512;
                int ft = fp & 7;

                if (AnimIds.useLayerData)
                {
                    rw = (int) ((lp[j] >> 16) & 0xffff);
                    rh = (int) (lp[j] & 0xffff);
                }
                else
                {
                    rw = s[spriteId].getWidth();
                    rh = s[spriteId].getHeight();
                }

                // Transforms 4..7 swap width and height
                if ((ft == 5)
                        || (ft == 7)
                        || (ft == 6)
                        || (ft == 4))
                {
                    int t = rh;
                    rh = rw;
                    rw = t;
                }

                if (gx < minx)
                {
                    minx = gx;
                }
                if (gy < miny)
                {
                    miny = gy;
                }
                if (gx + rw > maxx)
                {
                    maxx = gx + rw;
                }
                if (gy + rh > maxy)
                {
                    maxy = gy + rh;
                }
            }

            rectBuffer[0] = minx;
            rectBuffer[1] = miny;
            rectBuffer[2] = maxx - minx;
            rectBuffer[3] = maxy - miny;
        }
        else
        {
            Main.logMessage("!!!!!!!!!!getRect() frame=" + frameId);
        }

        return rectBuffer;
    }

    /**
     * Unloads and then runs gcAndPause; does nothing if the tables are missing, the id is past the
     * end or the package is not loaded.
     */
    public static void releasePackage(int packageId)
    {
        if (frameData != null && packageId < frameData.length && frameData[packageId] != null)
        {
            unloadPackage(packageId);
            Main.gcAndPause();
        }
    }

    public static void unloadPackageIfLoaded(int packageId)
    {
        if (frameData != null && packageId < frameData.length && frameData[packageId] != null)
        {
            unloadPackage(packageId);
        }
    }

    /**
     * Starts at 1, so package 0 and the two resident packages stay loaded; with loadScreen, the
     * progress bar moves by loadBarStep and the canvas reloads for each package visited, whether
     * it was loaded or not.
     */
    public static void unloadPackages(boolean loadScreen, int loadBarStep)
    {
        if (frameData != null)
        {
            int packageCount = frameData.length;
            for (int packageId = 1; packageId < packageCount; packageId++)
            {
                if (packageId == skipPackageA ||
                    packageId == skipPackageB) continue;

                unloadPackageIfLoaded(packageId);
                if (loadScreen)
                {
                    Hud.progress += loadBarStep;
                    Main.gameCanvas.reload();
                }
            }
            Main.gcAndPause();
        }
    }

    /**
     * Nulls inner arrays before the outer ones so no stale references remain; expects the tables
     * to be allocated, since frameData is indexed without a null check.
     */
    public static void unloadPackage(int packageId)
    {
        if (frameData[packageId] != null && frameData[packageId].length > 0)
        {
            for (int j = 0; j < frameData[packageId].length; j++)
            {
                if (frameData[packageId][j] != null
                        && frameData[packageId][j].length > 0)
                {
                    for (int k = 0; k < frameData[packageId][j].length; k++)
                    {
                        frameData[packageId][j][k] = null;
                    }
                }
                frameData[packageId][j] = null;
            }
        }
        frameData[packageId] = null;
        if (frameDurations[packageId] != null
                && frameDurations[packageId].length > 0)
        {
            for (int j = 0; j < frameDurations[packageId].length; j++)
            {
                frameDurations[packageId][j] = null;
            }
        }
        frameDurations[packageId] = null;
        if (sprites[packageId] != null && sprites[packageId].length > 0)
        {
            for (int j = 0; j < sprites[packageId].length; j++)
            {
                sprites[packageId][j] = null;
            }
        }
        sprites[packageId] = null;
        if (AnimIds.useLayerData)
        {
            if (layerData[packageId] != null && layerData[packageId].length > 0)
            {
                for (int i = 0; i < layerData[packageId].length; i++)
                {
                    if (layerData[packageId][i] != null
                            && layerData[packageId][i].length > 0)
                    {
                        for (int j = 0; j < layerData[packageId][i].length; j++)
                        {
                            layerData[packageId][i][j] = null;
                        }
                    }
                    layerData[packageId][i] = null;
                }
            }
            layerData[packageId] = null;
        }
    }

    /**
     * Returns 2 when the tables are not allocated or the id is beyond them, 1 when frames or
     * sprites of the package are missing, and 0 when it is loaded.
     */
    public static int getPackageStatus(int packageId)
    {
        if (frameData == null || frameData.length <= packageId)
        {
            return 2;
        }
        else
        {
            return (frameData[packageId] == null || sprites[packageId] == null) ? 1
                    : 0;
        }
    }

    public boolean isActive()
    {
        return (flags & (1 << 24)) != 0;
    }

    /**
     * -268435457 is ~(1 << 28); nextFrame also clears this bit at the start of each call.
     */
    public void setEnded(boolean ended)
    {
        if (ended)
        {
            flags |= 1 << 28;
        }
        else
        {
            flags &= -268435457;
        }
    }

    public boolean isVisible()
    {
        return (flags & (1 << 25)) != 0;
    }

    public boolean isLooping()
    {
        return (flags & (1 << 26)) != 0;
    }

    /**
     * -134217729 is ~(1 << 27); draw advances frames only while this bit and the active bit are
     * set.
     */
    public void setAutoUpdate(boolean update)
    {
        if (update)
        {
            flags |= 1 << 27;
        }
        else
        {
            flags = flags & -134217729;
        }
    }

    public boolean isAutoUpdate()
    {
        return (flags & (1 << 27)) != 0;
    }

    public boolean isEnded()
    {
        return (flags & (1 << 28)) != 0;
    }

    /**
     * With true, playback jumps to a random frame of the animation, so copies started together do
     * not run in step.
     */
    public void setRandomFrame(boolean random)
    {
        if (random)
        {
            frameIndex = Main.randomNonNegative(getFrameCount());
        }
    }

    /**
     * Same as unloadPackages without progress updates, so package 0 and the resident packages are
     * kept.
     */
    public static void clearAll()
    {
        unloadPackages(false, 0);
    }

    /**
     * Decodes the hex string stored under key with defaultValue and compares the bytes with magic;
     * a missing key, a non-String value or any decode exception yields false.
     */
    public static boolean checkMagic(Hashtable table, String key,
            int defaultValue)
    {
        boolean flag = false;
        try
        {
            String v = (String) table.get(key);
            flag = new String(UiTask.decodeHex(v, defaultValue, false))
                    .equals(new String(magic));
        }
        catch (Exception ex)
        {
        }
        return flag;
    }
}
