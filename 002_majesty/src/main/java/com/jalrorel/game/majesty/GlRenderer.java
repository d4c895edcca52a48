/*
 * Draws 2D graphics through OpenGL ES 1.x. initEgl creates an EGL display, context and window
 * surface on a SurfaceHolder; images become power-of-two textures uploaded on demand, and image,
 * line and rectangle drawing is queued in a shared BatchRenderer. All GL and EGL handles, texture
 * bookkeeping and the scissor rectangle are static, so every instance draws into the same context.
 * init must run first. Drawing calls start a frame lazily through beginFrame, clearFrame resets
 * per-frame caches, endFrame flushes the batch and swaps buffers, and shutdown releases the
 * context. Texture names are deleted in bulk from a pending queue rather than one by one.
 */
package com.jalrorel.game.majesty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlRenderer extends MatrixGraphics {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Scratch rectangle reused by setClip to hold the requested clip in screen coordinates before
     * it is intersected with the viewport.
     */
    private static final Rect tmpRect = new Rect();
    private static final Rect scratchRect = new Rect();
    public static boolean frameStarted = false;
    private static boolean stateInited = false;
    private static final GlStateSaver glStateHelper = new GlStateSaver();
    /**
     * Caches the last texture name passed to glBindTexture; while boundValid is true, a repeat
     * bind of the same name is skipped. boundValid is cleared by init and clearFrame.
     */
    private static int boundTexture = 0;
    private static boolean boundValid = false;
    private static boolean useGl11 = true;

    private static final BatchRenderer batch = new BatchRenderer();

    /**
     * fontImage and font2 are built together on the first drawString2; glyphMap maps each
     * Character to an int[]{x, y, width, height} cell within fontImage.
     */
    private static MapImage fontImage = null;
    private static PlatformFont2 font2 = null;
    private static final HashMap glyphMap = new HashMap();
    public static boolean initialized = false;
    private static boolean orthoPending = true;

    private static GL11 gl = null;
    private static EGL10 egl = null;
    private static EGLDisplay eglDisplay = null;
    private static EGLSurface eglSurface = null;
    private static EGLContext eglContext = null;

    public static boolean contextLost = false;
    public static boolean resetPending = false;

    private static final int quadCoords[] = new int[4];
    private static final int tmpName[] = new int[1];
    private static final Paint paint2 = new Paint();
    private static final Canvas canvas = new Canvas();

    /**
     * scissor holds the current clip in screen pixels and is reset to viewport at each frame
     * start; viewport spans the whole screen as set by setViewport.
     */
    protected static final Rect scissor = new Rect (0, 0, 0, 0);
    protected static final Rect viewport = new Rect (0, 0, 0, 0);

    int clipX3 = 0;
    int clipY = 0;
    int clipWidth = 0;
    int clipHeight = 0;
    int clipOrigin = 0;
    boolean clipFlag = false;

    /**
     * Outputs of the last uploadTexture call: the padded texture size and the source image size.
     * syncTexture reads them right after its upload, so no other upload may run between the two.
     */
    private static int texWidth = 0;
    private static int texHeight = 0;
    private static int imgWidth = 0;
    private static int imgHeight = 0;
    private static final int[] deleteNames = new int[1];
    /**
     * Texture names waiting for one bulk glDeleteTextures call; pendingDeleteCount is the number
     * of valid entries, capped at the array length of 200.
     */
    protected static final int[] pendingDeletes = new int[200];
    protected static int pendingDeleteCount = 0;
    protected static final Vector pendingQueue = new Vector();
    protected static final Vector pendingTextures = new Vector();
    int clipOffsetX = 0;
    int clipOffsetY = 0;
    private boolean unusedFlag = false;
    private static int unusedCounter = 0;

    /**
     * Makes sure the image has a current texture before drawing. Once more than 100 deletions are
     * queued they are flushed first, and an image marked stale, or whose texture is not ready, is
     * re-uploaded. The argument must actually be a GlImage.
     */
    private static final GlImage prepareTexture(MapImage img) {
        if (pendingDeleteCount > 100) flushDeletes();
        final GlImage glImg = (GlImage) img;
        if (glImg.stale || !glImg.texture.ready) {
            syncTexture(glImg);
        }
        return glImg;
    }

    /**
     * Records the screen size and makes the viewport cover all of it; c is only stored in
     * orthoPending.
     */
    public static final void setViewport(int w, int h, boolean c) {
        orthoPending = c;
        screenWidth = w;
        screenHeight = h;
        viewport.set(0, 0, screenWidth, screenHeight);
    }

    /**
     * Requests a configuration with a depth size of 0 and uses the first one returned. It then
     * creates a context and a window surface on the holder, makes them current and takes the GL11
     * interface; any GL error at that point throws through checkGlError.
     */
    public static void initEgl(SurfaceHolder h) {
        EGL10 eglApi = (EGL10) EGLContext.getEGL();
        egl = eglApi;
        EGLDisplay display = eglApi.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        eglDisplay = display;
        eglApi.eglInitialize(display, new int[2]);
        int[] attribs = {EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(eglDisplay, attribs, configs, 1, new int[1]);
        EGLConfig cf = configs[0];
        eglContext = egl.eglCreateContext(eglDisplay, cf, EGL10.EGL_NO_CONTEXT, null);
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, cf, h, null);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl = (GL11) (GL11) eglContext.getGL();
        checkGlError("initGL", true);
    }

    /**
     * Order matters here: the EGL context must exist before beginFrame can set up GL state, and
     * the batch is initialised with that same gl. initialized is set only after the pending
     * texture queue and the deletions have been processed.
     */
    public static void init(SurfaceHolder h, int w, int ht) {
        if (ImageConfig.useTransparency) {
            UiTask.log("[GL] ====== GraphicsGL.init(" + h + ", "
                    + w + ", " + ht + ") BEGIN", false);
        }

        frameStarted = false;
        boundValid = false;
        initEgl(h);
        setViewport(w, ht, false);

        beginFrame();
        batch.init(gl);
        processPending();
        flushDeletes();
        checkGlError("init", true);

        initialized = true;
        if (ImageConfig.useTransparency) {
            UiTask.log("[GL] ====== GraphicsGL.init(" + h
                    + ", " + w + ", " + ht + ") END", false);
        }
    }

    /**
     * Creates a texture name, binds it and sets its parameters, then uploads the bitmap padded to
     * power-of-two sizes. The size doubles from 2: a 100x33 image gives texWidth 2, 4, ..., 128
     * and texHeight 64, and a 1x1 image still gets 2x2. When gl is null it only logs and does
     * nothing.
     */
    public static void uploadTexture(TextureInfo t) {
        if (gl == null) {
            Log.e("", "GL is NULL");
        } else {
            gl.glGenTextures(1, tmpName, 0);
            int texId = tmpName[0];
            gl.glBindTexture(3553, texId);
            gl.glTexParameterf(3553, 10241, 9728.0f);
            gl.glTexParameterf(3553, 10240, 9729.0f);
            gl.glTexParameterf(3553, 10242, 33071.0f);
            gl.glTexParameterf(3553, 10243, 33071.0f);
            gl.glTexEnvf(8960, 8704, 7681.0f);
            texHeight = 2;
            texWidth = 2;
            imgWidth = t.bitmap.getWidth();
            imgHeight = t.bitmap.getHeight();
            while (texWidth < imgWidth) {
                texWidth <<= 1;
            }
            while (texHeight < imgHeight) {
                texHeight <<= 1;
            }
            if (ImageConfig.useTransparency) {
                UiTask.log("" + texId + "(" + texWidth + ", "
                        + texHeight + ")", false);
            }

            // Copy the image into a power-of-two bitmap before uploading.
            Bitmap bmp = Bitmap.createBitmap(texWidth, texHeight, ImageConfig.highColorFormat);
            // The image is drawn through the shared canvas at the top-left corner of the padded
            // bitmap; the rest of the bitmap stays as created.
            canvas.setBitmap(bmp);
            canvas.drawBitmap(t.bitmap, 0.0f, 0.0f, paint2);
            GLUtils.texImage2D(3553, 0, bmp, 0);
            // Four values passed below as an integer texture parameter: a start of (0, imgHeight),
            // width imgWidth and height -imgHeight. For a 100x33 image this is {0, 33, 100, -33}.
            quadCoords[0] = 0;
            quadCoords[1] = imgHeight;
            quadCoords[2] = imgWidth;
            quadCoords[3] = -imgHeight;

            // The padded copy is recycled once uploaded, since the GL texture now holds the
            // pixels; t.bitmap itself is left as it was.
            bmp.recycle();
            gl.glTexParameteriv(3553, 35741, quadCoords, 0);
            // Marking the texture ready lets prepareTexture skip re-uploading until the image is
            // flagged stale or the texture is deleted.
            t.textureId = texId;
            t.ready = true;
            checkGlError("GLErr4", false);
        }
    }

    /**
     * Refresh the accelerated texture for the given image.
     */
    public static final void syncTexture(GlImage glImg) {
        // Replaces the texture of a GlImage. An existing texture is deleted at once, queued
        // deletions are flushed, then the bitmap is uploaded; cropX/cropY take the padded size and
        // width/height take the bitmap size. Does nothing if gl, the image or its bitmap is null.
        if (gl != null && glImg != null
                && glImg.texture.bitmap != null) {
            if (glImg.texture.ready) {
                deleteTexture(glImg.texture);
            }
            if (pendingDeleteCount > 0) {
                flushDeletes();
            }
            uploadTexture(glImg.texture);
            glImg.cropX = texWidth;
            glImg.cropY = texHeight;
            glImg.width = imgWidth;
            glImg.height = imgHeight;
            glImg.stale = false;
        }
    }

    /**
     * Called only once, guarded by stateInited in beginFrame. A renderer string containing
     * PixelFlinger counts as software, and a version containing 1.0 as GL 1.0. After the flags are
     * logged, useGl11 becomes false only for GL 1.0, which is then reported as unsupported.
     */
    private static final void detectGlCaps(GL10 g) {
        String exts = "" + g.glGetString(7939);
        String version = "" + g.glGetString(7938);
        boolean software = ("" + g.glGetString(7937)).contains("PixelFlinger");
        boolean gl10 = version.contains("1.0");
        boolean hasBufferObjects = !software && (!gl10 || exts.contains("vertex_buffer_object"));
        String config = "" + (software ? "1" : "0");
        config = config + (gl10 ? "1" : "0");
        config = config + (hasBufferObjects ? "1" : "0");
        config = config + (useGl11 ? "1" : "0");
        useGl11 = !gl10;
        if (ImageConfig.useTransparency) {
            UiTask.log("[GL] config=" + config
                    + " useDrawTexOES=false" + " useGL11=" + useGl11, false);
        }

        if (!useGl11) Log.e("", "OpenGL 1.0 is not supported!");
    }

    /**
     * The projection maps (0,0) to the top-left corner, with y growing downward. With
     * AppCtrl.scaled, the ortho size is divided by the scale factors, so a 960x640 surface with
     * scale 2 gives a 480x320 coordinate space. The remaining calls switch fixed-function
     * features, blending, texturing and four client arrays on or off.
     */
    private static void setupGl(GL10 g, int w, int h) {
        g.glViewport(0, 0, w, h);
        g.glMatrixMode(5889);
        g.glLoadIdentity();
        if (AppCtrl.scaled) {
            GLU.gluOrtho2D(g, 0.0f, w / AppCtrl.scaleX, h / AppCtrl.scaleY, 0.0f);
        } else {
            GLU.gluOrtho2D(g, 0.0f, w, h, 0.0f);
        }
        g.glMatrixMode(5888);
        g.glLoadIdentity();
        g.glDisable(3024);
        g.glHint(3154, 4353);
        g.glDisable(3089);
        g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        g.glEnable(2884);
        g.glShadeModel(7425);
        g.glFrontFace(2304);
        g.glDisable(2929);
        g.glDisable(2896);
        g.glEnable(3042);
        g.glBlendFunc(1, 771);
        g.glTexEnvf(8960, 8704, 7681.0f);
        g.glEnable(3553);
        g.glEnableClientState(32884);
        g.glEnableClientState(32888);
        g.glDisableClientState(32886);
        g.glDisableClientState(32885);
        g.glTexParameterf(3553, 10241, 9728.0f);
        g.glTexParameterf(3553, 10240, 9728.0f);
        g.glLineWidthx(65536);
    }

    /**
     * Returns true only when gl exists and reports no error. With gl null, the error is logged as
     * -1. With throwOnError set, any failure becomes a RuntimeException instead of a false return.
     */
    public static boolean checkGlError(String message, boolean throwOnError) {
        int error = -1;

        if (gl != null) {
            error = gl.glGetError();

            if (error == GL10.GL_NO_ERROR) {
                return true;
            }
        }

        Log.e("OGL_GRAPHX", message + " error: " + error);

        if (throwOnError) {
            throw new RuntimeException("MidletOGL " + message + " error: " + error);
        }

        return false;
    }

    public static void bindTextureId(int id) {
        if (id != boundTexture || !boundValid) {
            boundTexture = id;
            boundValid = true;
            gl.glBindTexture(3553, id);
        }
    }

    /**
     * Deletes one texture immediately, unlike queueTextureDelete. The single-element deleteNames
     * array is shared, hence the lock. Clearing ready makes the next prepareTexture re-upload the
     * image.
     */
    protected static final void deleteTexture(TextureInfo t) {
        synchronized (deleteNames) {
            if (ImageConfig.useTransparency) {
                UiTask.log("" + t.textureId, false);
            }
            deleteNames[0] = t.textureId;
            t.ready = false;
            gl.glDeleteTextures(1, deleteNames, 0);
        }
    }

    /**
     * Defers deletion. The call is ignored before init or when the texture is not ready, so the
     * same texture is not queued twice until it is re-uploaded. A full queue of 200 is flushed
     * first, so adding never overflows the array.
     */
    public static final void queueTextureDelete(TextureInfo t) {
        if (!initialized || !t.ready) return;
        synchronized (pendingDeletes) {
            if (pendingDeleteCount >= pendingDeletes.length) {
                flushDeletes();
            }
            t.ready = false;
            pendingDeletes[pendingDeleteCount++] = t.textureId;
        }
    }

    /**
     * If either handle is already null, both are cleared and nothing else happens. Otherwise
     * pending textures are queued and deleted while initialized is still true, because
     * queueTextureDelete ignores calls afterwards. Exceptions are printed and swallowed, leaving
     * the handles as they were at the point of failure.
     */
    public static void shutdown() {
        try {
            if (egl == null || gl == null) {
                gl = null;
                egl = null;
                return;
            }
            UiTask.collectGarbage();
            processPending();
            flushDeletes();
            initialized = false;
            flushDeletes();
            UiTask.collectGarbage();
            // The context is released from the current thread before the surface and context are
            // destroyed and the display is terminated.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
            gl = null;
            egl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every queued name with one GL call and empties the queue; does nothing when the
     * count is zero. A current gl is required.
     */
    protected static final void flushDeletes() {
        synchronized (pendingDeletes) {
            if (pendingDeleteCount > 0) {
                if (ImageConfig.useTransparency) {
                    UiTask.log("[GL] Del texes, cnt: "
                            + pendingDeleteCount, false);
                }
                gl.glDeleteTextures(
                    pendingDeleteCount, pendingDeletes, 0);
                pendingDeleteCount = 0;
            }
        }
    }

    /**
     * Starts a new frame's drawing: clears the buffers, resets the clip to the full viewport,
     * forces the next texture bind through to GL and discards any queued batch work.
     */
    public static final void clearFrame() {
        gl.glClear(16640);
        scissor.set(viewport);
        boundValid = false;
        batch.reset();
    }

    /**
     * Queued batch drawing must be flushed before the swap, or it would not appear in this frame.
     * A lost EGL context is only recorded in contextLost; nothing here recreates it.
     */
    public static final void endFrame() {
        batch.flush();
        batch.reset();
        egl.eglSwapBuffers(eglDisplay, eglSurface);
        if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
            System.out.println("EGL11.EGL_CONTEXT_LOST");
            contextLost = true;
        }
    }

    /**
     * Runs at most once while frameStarted stays true, and in this class only init clears that
     * flag. It saves GL state, pushes and resets three matrix stacks so setupGl starts from
     * identity, then resets the clip. Capability detection happens on the first call only.
     */
    public static final void beginFrame() {
        if (!frameStarted && gl != null) {
            if (!stateInited) {
                detectGlCaps(gl);
                stateInited = true;
            }
            glStateHelper.saveState(gl);
            gl.glMatrixMode(5888);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glMatrixMode(5889);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glMatrixMode(5890);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            setupGl(gl, screenWidth, screenHeight);
            scissor.set(viewport);
            onFrameReady();
            frameStarted = true;
        }
    }

    /**
     * Builds a 128-pixel-wide white glyph atlas. Text is wrapped to width 128, each line takes one
     * font height, and every character is drawn at the running x and recorded in glyphMap.
     */
    private static final void buildFont() {
        font2 = PlatformFont2.getDefault();
        int pad = 0;
        final Vector lines = UiTask.wrapText("",
                font2, 128, new char[0]);
        int height = (lines.size() * font2.getHeight()) + 0;
        if (ImageConfig.useTransparency) {
            UiTask.log("[GL] Gen font: 128x" + height, false);
        }
        final MapImage img = MapImage.createRgb565(128, height);
        final AbstractGraphics g = img.getMask();
        g.setColor(16777215);
        g.setFont(font2);
        for (int i = 0, dy = 0; i < lines.size(); ++i) {
            final String line = (String) lines.elementAt(i);
            // pad is set to the current character's width before drawing and added to dx
            // afterwards, so each glyph starts where the previous one ended; widths 5 then 7 give
            // x positions 0 and 5.
            for (int j = 0, dx = 0; j < line.length(); ++j, dx += pad) {
                final char sym = line.charAt(j);
                pad = font2.stringWidth("" + sym);
                g.drawChar2(sym, dx, dy, 20);
                // A character that appears more than once keeps only the cell of its last
                // occurrence.
                glyphMap.put(new Character(sym), new int[]{dx, dy, pad, font2.getHeight()});
            }
            dy += font2.getHeight();
        }
        fontImage = img;
    }

    /**
     * Queues deletion for every non-null texture in pendingTextures. The vector itself is not
     * emptied, and entries that are already not ready are skipped by queueTextureDelete.
     */
    private static final void processPending() {
        synchronized (pendingTextures) {
            int i = 0;
            for (int num = pendingTextures.size(); i < num; i++) {
                final TextureInfo t = (TextureInfo) pendingTextures.get(i);
                if (t != null) {
                    queueTextureDelete(t);
                }
            }
        }
    }

    private static final void onFrameReady() {
    }

    @Override
    public int getClipX2() {
        // The clip getters convert the screen-space scissor back to caller coordinates by removing
        // the translation.
        return scissor.left - translateX;
    }

    @Override
    public void setColor(int color) {
        // Passes the stored colour's red, green and blue bytes to GL scaled to 0..1; for example
        // 0xFF8000 gives 1.0, about 0.502 and 0.0.
        super.setColor(color);
        int c = getColor();
        gl.glColor4f(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, 0.0f);
    }

    @Override
    public void setColorRGB(int r, int g, int b) {
        // Applies the same conversion as setColor to the colour the superclass stored.
        super.setColorRGB(r, g, b);
        int c = getColor();
        gl.glColor4f(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, 0.0f);
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        if (!frameStarted) {
            beginFrame();
        }
        // The rectangle is moved into screen space and intersected with the viewport; a negative
        // size or no overlap leaves a 1x1 scissor at the origin. With no translation on a 480x320
        // viewport, setClip(-10, -10, 50, 50) yields (0, 0, 40, 40).
        x += translateX;
        y += translateY;
        int w = x + width;
        int h = y + height;
        tmpRect.set(x, y, w, h);
        if (width < 0 || height < 0 || !scissor.setIntersect(viewport, tmpRect)) {
            scissor.set(0, 0, 1, 1);
        }
        onFrameReady();
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height,
            int arcWidth, int arcHeight) {
        // The arc sizes are not used; the shape is drawn as a rectangle outline through drawRect.
        drawRect(x, y, width, height);
    }

    @Override
    public void drawImage(MapImage img, int x, int y, int anchor) {
        // Draws the whole image with transform 0.
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    @Override
    public void drawRegion(MapImage img, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int dstX, int dstY, int anchor) {
        // Starts the frame lazily and makes sure the texture is uploaded. It then hands the
        // screen-space destination to the batch along with the source region, transform and
        // anchor.
        if (!frameStarted) {
            beginFrame();
        }
        final GlImage im = prepareTexture(img);
        if (im != null) {
            dstX += translateX;
            dstY += translateY;
            batch.drawImage(im, srcX, srcY, srcWidth, srcHeight, transform, dstX, dstY, anchor);
        }
    }

    @Override
    public void drawString2(String string, int x, int y, int anchor) {
        if (string == null) {
            return;
        }
        // The glyph atlas is built on first use, so the first string drawn pays for rendering the
        // whole font.
        if (fontImage == null) {
            buildFont();
        }
        // Anchor bits shift the start point: bit 1 by half the string width, bit 8 by the full
        // width, bit 64 by half the font height and bit 32 by the full height. A 40-pixel string
        // with bit 1 starts 20 pixels left of x.
        if ((anchor & 1) == 1) {
            x -= font2.stringWidth(string) >> 1;
        }
        if ((anchor & 8) == 8) {
            x -= font2.stringWidth(string);
        }
        if ((anchor & 64) == 64) {
            y -= font2.getHeight() >> 1;
        }
        if ((anchor & 32) == 32) {
            y -= font2.getHeight();
        }
        // Characters with no glyph in the atlas are skipped and do not advance x; each drawn glyph
        // advances x by its recorded width.
        for (int i = 0; i < string.length(); ++i) {
            final char sym = string.charAt(i);
            final int[] coords = (int[]) glyphMap.get(new Character(sym));
            if (coords != null) {
                drawRegion(fontImage, coords[0], coords[1], coords[2], coords[3], 0, x, y, 20);
                x += coords[2];
            }
        }
    }

    @Override
    public int getClipY2() {
        return scissor.top - translateY;
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        // Both endpoints get the translation plus one pixel, and the segment is queued as a filled
        // rectangle between them.
        x1 += translateX + 1;
        y1 += translateY + 1;
        x2 += translateX + 1;
        y2 += translateY + 1;
        if (!frameStarted) {
            beginFrame();
        }
        batch.fillRect(x1, y1, x2, y2, getColor());
    }

    @Override
    public int getClipWidth2() {
        return scissor.width();
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        // Uses the same one-pixel offset as drawLine, and the batch receives corner coordinates:
        // with translation 10, fillRect(0, 0, 5, 5) becomes (11, 11, 16, 16).
        x += translateX + 1;
        y += translateY + 1;
        if (!frameStarted) {
            beginFrame();
        }
        batch.fillRectOutline(x, y, x + width, y + height, getColor());
    }

    @Override
    public int getClipHeight2() {
        return scissor.height();
    }

    @Override
    public void drawRect(int x, int y, int width, int height) {
        if (!frameStarted) {
            beginFrame();
        }
        // Each edge goes through drawLine, which applies the translation and the offset itself, so
        // x and y are passed untranslated.
        drawLine(x, y, x + width, y);
        drawLine(x + width, y, x + width, y + height);
        drawLine(x + width, y + height, x, y + height);
        drawLine(x, y + height, x, y);
    }
}
