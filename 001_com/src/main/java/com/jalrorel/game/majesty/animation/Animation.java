/*
 * Keeps every loaded animation package in static tables indexed by package number, and plays one
 * animation per instance against those tables. loadPackage reads a package's frame layouts and
 * per-frame durations from a .dat resource and its images from a matching .pak resource. Package 0
 * must be loaded first, because only that load reads the package count and allocates the tables.
 * An instance holds a packed id, the current frame and a flags word: draw renders the current
 * frame through drawPackageFrame and may call advanceFrame, while getFrameRect and computeBounds
 * measure frames from the same layer encoding. releasePackage, unloadPackage and updateAll empty
 * table slots so the images can be collected.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Animation {

    /**
     * Packed id with the package number above the low 10 bits and the animation index in those
     * bits; -1 means no animation.
     */
    public int animId;
    public int frameIndex;
    /**
     * Bits 16 to 23 hold the frame step added on each advance; single higher bits mark active,
     * visible, and the states set by setLoop, setReverse and setFinished.
     */
    private int flags;
    /**
     * Number of ticks the current frame lasts; advanceFrame reloads it from frameTimes on every
     * call.
     */
    public int frameDuration;
    /**
     * Calls to advanceFrame counted since the last frame change.
     */
    public int frameTick;
    /**
     * True only right after an advanceFrame call that moved to another frame.
     */
    public boolean frameChanged = false;

    /**
     * Union of all frames' rectangles, relative to the draw point, filled by computeBounds.
     */
    public int boundsX;
    public int boundsY;
    public int boundsWidth;
    public int boundsHeight;
    /**
     * Indexed as [package][animation][frame][layer] with one packed int per layer; frameTimes has
     * the same shape down to frame, and images is [package][image].
     */
    public static int[][][][] frames;
    private static byte[][][] frameTimes;
    public static Image[][] images;
    public static int packageCount;
    /**
     * Shared result of getFrameRect, so each call overwrites the previous result.
     */
    private static int[] rectBuffer = new int[4];
    public static final byte[] magic = {104, 101, 114, 111};
    /**
     * Package ids that updateAll skips, so these stay loaded.
     */
    static int reservedIdA = 42;
    static int reservedIdB = 25;


    /**
     * Example: packedId 2053 gives package 2 and animation 5.
     */
    public static int getFrameCount( int packedId ) {
        int pkg = packedId >> 10;
        int anim = packedId & 1023;
        return frames[pkg][anim].length;
    }

    public static int getFrameWidth( int packedId, int frameIndex ) {
        return getFrameRect( packedId, frameIndex )[2];
    }

    /**
     * Draws the frame's layers in array order, so later layers are painted over earlier ones.
     */
    public static void drawPackageFrame( Graphics g, int x, int y, int packedId, int frameIndex ) {
        int pkg = packedId >> 10;
        Image[] pkgImages = images[pkg];
        int[][] anim = frames[pkg][packedId & 1023];
        int[] curFrame = anim[frameIndex];


        int layerCount = curFrame.length;
        int i = 0;

        // each layer packs image index (9 bits), x and y offsets (10 bits each, biased by 512) and transform (3 bits)
        while ( i < layerCount ) {
            int cfi = curFrame[i];
            int imgId = cfi >> 23 & 0x1ff;
            // Example: a field value of 500 gives an offset of -12, and 512 gives 0.
            int tx = ( cfi >> 13 & 0x3ff ) - 512;
            int ty = ( cfi >> 3 & 0x3ff ) - 512;
            int flip = cfi & 7;
            switch ( flip ) {
                case 0:
                    flip = 0;
                    break;
                case 1:
                    flip = 1;
                    break;
                case 2:
                    flip = 2;
                    break;
                case 3:
                    flip = 3;
                    break;
                case 4:
                    flip = 4;
                    break;
                case 5:
                    flip = 5;
                    break;
                case 6:
                    flip = 6;
                    break;
                case 7:
                    flip = 7;
                    break;
            }
            // Transform 0 draws the image as is; any other value draws the whole image through
            // drawRegion with that transform.
            if ( flip != 0 ) {
                g.drawRegion( pkgImages[imgId], 0, 0, pkgImages[imgId].getWidth(), pkgImages[imgId].getHeight(), flip, x + tx, y + ty, 20 );
            } else g.drawImage( pkgImages[imgId], x + tx, y + ty, 20 );
            i++;
        }
    }

    /**
     * Copies every field, including the private flags, so dst continues exactly where src is; if
     * either argument is null it logs and copies nothing.
     */
    public static void copyAnimation3( Animation src, Animation dst ) {
        if ( src == null || dst == null ) {
            Main.log( "!!!!ERROR: copyAnimation(" + src + ", " + dst + ")...." );
            return;
        }

        dst.animId = src.animId;
        dst.frameIndex = src.frameIndex;
        dst.flags = src.flags;
        dst.frameDuration = src.frameDuration;
        dst.frameTick = src.frameTick;
        dst.frameChanged = src.frameChanged;
        dst.boundsX = src.boundsX;
        dst.boundsY = src.boundsY;
        dst.boundsWidth = src.boundsWidth;
        dst.boundsHeight = src.boundsHeight;
    }

    /**
     * Example: frame 0 at (-10,-20) sized 30x40 and frame 1 at (-5,-25) sized 50x10 give left -10,
     * top -25, right 45, bottom 20, so bounds are 55x45.
     */
    private void computeBounds() {

        int n = getAnimFrameCount();
        // Values are taken into locals at once because the next getFrameRect call overwrites the
        // shared buffer.
        final int[] r = getFrameRect( animId, 0 );
        int newBoundsX = r[0];
        int newBoundsY = r[1];
        int newBoundsX2 = newBoundsX + r[2];
        int newBoundsY2 = newBoundsY + r[3];

        for ( int i = 1; i < n; i++ ) {
            final int[] r2 = getFrameRect( animId, i );

            if ( newBoundsX > r2[0] ) newBoundsX = r2[0];
            if ( newBoundsY > r2[1] ) newBoundsY = r2[1];
            if ( newBoundsX2 < r2[0] + r2[2] ) newBoundsX2 = r2[0] + r2[2];
            if ( newBoundsY2 < r2[1] + r2[3] ) newBoundsY2 = r2[1] + r2[3];
        }
        boundsX = newBoundsX;
        boundsY = newBoundsY;
        boundsWidth = newBoundsX2 - newBoundsX;
        boundsHeight = newBoundsY2 - newBoundsY;
    }

    public int getAnimFrameCount() {
        // The package must be loaded; an empty table slot makes this throw.
        return frames[animId >> 10][animId & 1023].length;
    }

    /**
     * Draws only while visible, and advances only when both the active bit and the bit set by
     * setReverse are on; the constructor does not set the latter, so by default the caller drives
     * advanceFrame.
     */
    public void draw( Graphics g, int x, int y ) {
        if ( ( flags & 33554432 ) != 0 ) {
            drawPackageFrame( g, x, y, animId, frameIndex );
            if ( ( flags & 16777216 ) != 0 ) {
                if ( ( flags & 134217728 ) != 0 ) advanceFrame();
            }
        }
    }


    /**
     * An id of -1 skips computeBounds, so such an instance needs no loaded package; 50397184 is
     * the visible bit plus the active bit plus a frame step of 1 in bits 16 to 23.
     */
    public Animation( int animId ) {
        frameChanged = false;
        frameIndex = 0;
        this.animId = animId;
        if ( this.animId != -1 ) computeBounds();
        flags = 50397184;
    }


    public void setActive( boolean active ) {
        if ( !active ) flags &= -16777217;
        else flags |= 16777216;
    }

    /**
     * Example: with a duration of 3 and frameTick 0, the first two calls only count, and the third
     * reaches 3, resets the tick and adds the step. The finished bit is cleared first, so it is
     * set only on the call that runs past the end.
     */
    public void advanceFrame() {
        frameDuration = frameTimes[animId >> 10][animId & 1023][frameIndex];
        flags &= -268435457;
        frameChanged = false;
        frameTick++;
        if ( frameTick >= frameDuration ) {
            frameChanged = true;
            int[][] anim = frames[animId >> 10][animId & 1023];
            frameTick = 0;
            frameIndex += flags >> 16 & 255;
            // Past the end the finished bit is set; with the setLoop bit on, the active bit is
            // cleared and the last frame is held, otherwise play wraps to frame 0.
            if ( frameIndex >= anim.length ) {
                flags |= 268435456;
                if ( ( flags & 67108864 ) != 0 ) {
                    flags &= -16777217;
                    frameIndex = anim.length - 1;
                } else frameIndex = 0;
            }
        }
    }


    public void setVisible( boolean value ) {
        if ( !value ) flags &= -33554433;
        else {
            flags |= 33554432;
        }
    }

    /**
     * Restores the constructor state, but always calls computeBounds, so animId must name a loaded
     * animation.
     */
    public void reset() {
        frameIndex = 0;
        flags = 50397184;
        frameDuration = 1;
        frameTick = 0;
        frameChanged = false;
        computeBounds();
    }

    public void setLoop( boolean value ) {
        if ( !value ) flags &= -67108865;
        else flags |= 67108864;
    }

    public void setReverse( boolean value ) {
        if ( !value ) flags &= -134217729;
        else flags |= 134217728;
    }

    public boolean isActive() {
        return ( flags & 16777216 ) != 0;
    }

    public void setFinished( boolean value ) {
        if ( !value ) flags &= -268435457;
        else flags |= 268435456;
    }

    public boolean isVisible() {
        return ( flags & 33554432 ) != 0;
    }

    public boolean isLoop() {
        return ( flags & 67108864 ) != 0;
    }

    public boolean isReverse() {
        return ( flags & 134217728 ) != 0;
    }

    public boolean isFinished() {
        return ( flags & 268435456 ) != 0;
    }


    public static int getFrameHeight( int packedId, int frameIndex ) {
        return getFrameRect( packedId, frameIndex )[3];
    }


    /**
     * Returns the shared buffer as x, y, width, height. A bad package, animation or frame is
     * logged and yields all zeros. rW and rH track the right and bottom edges until the end.
     * Example: layers at x -10 width 20 and x 5 width 30 give left -10, right 35 and width 45.
     */
    public static int[] getFrameRect( int packedId, int frameIndex ) {
        int pkg = packedId >> 10;
        int anim = packedId & 1023;
        int rX, rY, rW, rH, x1, y1, x2, y2, w;
        rX = rY = rW = rH = 0;
        rectBuffer[0] = rectBuffer[1] = rectBuffer[2] = rectBuffer[3] = 0;
        if ( pkg < 0 || pkg >= frames.length ) {
            Main.log( "!!!!!!!!!!getRect() packageId=" + pkg );
        } else {
            Image[] pkgImages = images[pkg];

            if ( anim < 0 || anim >= frames[pkg].length ) {
                Main.log( "!!!!!!!!!!getRect() id=" + anim );
            } else {
                if ( frameIndex < 0 || frameIndex >= frames[pkg][anim].length ) {
                    Main.log( "!!!!!!!!!!getRect() frame=" + frameIndex );
                } else {
                    int[] layers = frames[pkg][anim][frameIndex];
                    int layerCount = layers.length;
                    rX = 9999;
                    rY = rX;
                    rW = -9999;
                    rH = -9999;
                    for ( int i = 0; i < layerCount; i++ ) {
                        int cfi = layers[i];
                        int imgId = cfi >> 23 & 0x1ff;
                        x1 = ( cfi >> 13 & 0x3ff ) - 512;
                        y1 = ( cfi >> 3 & 0x3ff ) - 512;
                        int flip = cfi & 7;
                        x2 = pkgImages[imgId].getWidth();
                        y2 = pkgImages[imgId].getHeight();
                        // transforms 4..7 rotate the image, swapping width and height
                        if ( flip != 0 ) switch ( flip ) {
                            case 5:
                            case 6:
                            case 7:
                            case 4:
                                w = x2;
                                x2 = y2;
                                y2 = w;
                                break;
                        }

                        if ( x1 < rX ) rX = x1;
                        if ( y1 < rY ) rY = y1;
                        if ( x1 + x2 > rW ) rW = x1 + x2;
                        if ( y1 + y2 > rH ) rH = y1 + y2;
                    }
                    rectBuffer[0] = rX;
                    rectBuffer[1] = rY;
                    rectBuffer[2] = rW - rX;
                    rectBuffer[3] = rH - rY;
                }
            }
        }
        return rectBuffer;
    }

    /**
     * The .dat holds, after the package count that only package 0 carries, a short animation
     * count. Each animation then has an unsigned-byte frame count, and each frame a signed-byte
     * duration, an unsigned-byte layer count and one int per layer.
     */
    public static void loadPackage( String packageName, int id ) {
        Main.log( "loading: " + packageName + "." + id );
        try {
            int[][][] anims = null;
            DataInputStream dis = new DataInputStream( Main.openResource( packageName + id + ".dat" ) );
            if ( dis != null ) {
                // Allocating here replaces all tables, so reloading package 0 drops every other
                // loaded package, and loading any other id before package 0 fails on the null
                // tables.
                if ( id == 0 ) {
                    packageCount = dis.readByte();
                    if ( anims == null ) {
                        frames = new int[packageCount][][][];
                        frameTimes = new byte[packageCount][][];
                        images = new Image[packageCount][];
                    }
                }
                short count = dis.readShort();
                anims = new int[count][][];
                byte[][] curTimes = new byte[count][];
                for ( int i = 0; i < count; i++ ) {
                    int frament = dis.readByte() & 0xff;
                    anims[i] = new int[frament][];
                    curTimes[i] = new byte[frament];

                    for ( int j = 0; j < frament; j++ ) {
                        curTimes[i][j] = dis.readByte();
                        int layerCount = dis.readByte() & 0xff;
                        anims[i][j] = new int[layerCount];

                        for ( int k = 0; k < layerCount; k++ ) {
                            try {
                                // A failed layer read is logged with its position and leaves that
                                // layer as 0; reading then continues.
                                anims[i][j][k] = dis.readInt();
                            } catch ( Exception e ) {
                                Main.log( "!!!!!!!!!!!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!!!!!!!" );
                                Main.log( "packageId: " + id + "; anim: " + i + "/" + count + "; frame: " + j + "/" + frament + "; layer: " + k + "/" + layerCount );
                                e.printStackTrace();
                            }
                        }
                    }
                }
                dis.close();
                dis = new DataInputStream( Main.openResource( packageName + id + ".pak" ) );
                PakReader pak = new PakReader( dis );
                // The slot for this id is filled only after the .dat has been read, so an
                // IOException before this point leaves the slot as it was.
                frames[id] = anims;
                frameTimes[id] = curTimes;
                images[id] = new Image[pak.imageCount];

                for ( int i = 0; i < pak.imageCount; i++ ) {
                    images[id][i] = pak.getImage( i, true );
                }

                dis.close();
                Main.collectGarbage();
            }
        } catch ( IOException ex ) {
            Main.log( "!!!Exception during animation load!!!" );
            ex.printStackTrace();
        }
    }

    /**
     * Does the same as unloadPackage except for the garbage collection, so updateAll can release
     * many packages and collect once.
     */
    public static void releasePackage( int packageId ) {
        if ( frames != null && packageId < frames.length && frames[packageId] != null ) {
            frames[packageId] = null;
            frameTimes[packageId] = null;
            images[packageId] = null;
        }
    }

    public static void unloadPackage( int packageId ) {
        if ( frames != null && packageId < frames.length && frames[packageId] != null ) {
            frames[packageId] = null;
            frameTimes[packageId] = null;
            images[packageId] = null;

            Main.collectGarbage();
        }
    }

    /**
     * Releases every package from 1 upward except reservedIdA and reservedIdB; package 0 is never
     * released here. With progress on, each released package adds step to the fill percent and
     * redraws, even if its slot was already empty.
     */
    public static void updateAll( boolean withProgress, int step ) {
        if ( frames != null ) {
            int cnt = frames.length;
            for ( int i = 1; i < cnt; i++ ) {
                if ( i == reservedIdA || i == reservedIdB ) {
                    continue;
                }
                releasePackage( i );
                if ( withProgress ) {
                    BuildScreen.fillPercent += step;
                    Main.gameLoop.redraw();
                }
            }
            Main.collectGarbage();
        }
    }

    /**
     * Runs updateAll without progress display.
     */
    public static void refreshAll() {
        updateAll( false, 0 );
    }

    /**
     * Decodes the string stored under key with packageId and compares the result with magic; any
     * exception, such as a missing key or a non-string value, gives false.
     */
    public static boolean checkEntry( Hashtable data, String key, int packageId ) {
        boolean result = false;
        try {
            String d = (String) data.get( key );
            byte[] nb = ResourceReader.decode( d, packageId, false );
            String newStr = new String( nb );
            String originalStr = new String( magic );
            result = newStr.equals( originalStr );
        } catch ( Exception e ) {
        }
        return result;
    }

    /**
     * Returns 2 when the tables are missing or the id is beyond them, 1 when the package slot is
     * empty, and 0 when the package is loaded.
     */
    public static int getLoadStatus( int packageId ) {
        int result = 0;
        if ( frames == null || frames.length <= packageId ) {
            result = 2;
        } else if ( frames[packageId] == null || images[packageId] == null ) {
            result = 1;
        }
        return result;
    }

}
