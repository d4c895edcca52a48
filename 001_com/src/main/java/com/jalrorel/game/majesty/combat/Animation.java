/*
 * Loads animation packages and draws and steps their frames. Each package comes from a .dat file
 * of sequences of frames, where a frame holds packed layer ints and a duration byte, plus a .pak
 * file of images, and is stored in static tables indexed by package id. An animation id keeps the
 * package in the bits above 10 and the sequence in the low 10 bits. An instance plays one
 * sequence: paint draws the current frame and, when the active and advancing bits are set, calls
 * advanceFrame, which counts ticks against the frame's duration. Bounds come from getBounds, which
 * writes every result into one shared static buffer.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Animation {
	/**
	 * frames[package][sequence][frame] holds the layer ints of one frame; a null package entry
	 * means that package is not loaded.
	 */
	public static int[][][][] frames;
	public static Image[][] images;
	public static int packageCount;
	/**
	 * Parallel to frames: for each frame, the number of advanceFrame calls it stays on screen.
	 */
	private static byte[][][] frameDurations;
	/**
	 * Shared result of getBounds, overwritten by every call, so a caller must read the four values
	 * before calling again.
	 */
	private static int[] rectBuffer = new int[4];
	public static final byte[] magic = {'h','e','r','o'};
	/**
	 * Packages that advanceAll keeps loaded, along with package 0.
	 */
	static int excludedPackage1 = 42;
	static int excludedPackage2 = 25;
	/**
	 * Union box of all frames of the sequence, relative to the draw point, filled by
	 * computeBounds.
	 */
	public int boundsX;
	public int boundsY;
	public int boundsWidth;
	public int boundsHeight;
	/**
	 * Ticks spent on the current frame; frameDelay is the duration read on the last advance.
	 */
	public int frameCounter;
	public int frameDelay;
	/**
	 * True only after an advanceFrame call that moved frameIndex.
	 */
	public boolean frameChanged = false;
	public int frameIndex = 0;
	public int animId;
	// bits 16-23: frame step; 0x1000000 active, 0x2000000 visible, 0x4000000 hold last frame,
	// 0x8000000 advancing, 0x10000000 ended
	private int flags;

	public Animation(final int id) {
		this.frameChanged = false;
		this.frameIndex = 0;
		this.animId = id;
		// An id of -1 has no sequence to measure, so bounds stay 0.
		if (this.animId != -1) {
			this.computeBounds();
		}
		// visible, active, step 1
		this.flags = 0x3010000;
	}

	/**
	 * For example, animId 2053 is 2 << 10 | 5, which gives package 2 and sequence 5.
	 */
	public static int getSequenceLength(final int animId) {
		final int packageId = animId >> 10;
		final int sequenceId = animId & 0x3FF;
		return Animation.frames[packageId][sequenceId].length;
	}

	/**
	 * Width of the union box of this frame's layers, not of a single image.
	 */
	public static int getFrameWidth(final int animId, final int frameIndex) {
		return getBounds(animId, frameIndex)[2];
	}

	/**
	 * Draws the frame's layers in stored order, so later layers cover earlier ones; the package
	 * must be loaded.
	 */
	public static void drawFrame(final Graphics g, final int x, final int y, final int animId, final int frameIndex) {
		final int packageIndex = animId >> 10;
		final Image[] images = Animation.images[packageIndex];
		final int[] layers = frames[packageIndex][animId & 0x3FF][frameIndex];
		final int num = layers.length;
		for (int n = 0; n < num; ++n) {
			// a layer packs the image index (9 bits), x and y offsets (10 bits each, biased by 512) and a transform (3 bits)
			final int layer = layers[n];
			// For example, bits that give image 3, raw x 522 and raw y 508 decode to offsets (10,
			// -4).
			final int imageId = layer >> 23 & 0x1FF;
			final int offsetX = (layer >> 13 & 0x3FF) - 512;
			final int offsetY = (layer >> 3 & 0x3FF) - 512;
			final int trans = layer & 0x7;
			// A nonzero transform draws the whole image through drawRegion with that transform;
			// zero takes the plain drawImage path.
			if (trans != 0) {
				g.drawRegion(images[imageId], 0, 0, images[imageId].getWidth(), images[imageId].getHeight(), trans, offsetX + x, offsetY + y, 20);
			}
			else {
				g.drawImage(images[imageId], x + offsetX, y + offsetY, 20);
			}
		}
	}

	/**
	 * Copies every state field, bounds included, so the target shows the same frame at the same
	 * timing without recomputing; if either argument is null it only logs.
	 */
	public static void copyAnimation2(final Animation source, final Animation target) {
		if (source != null && target != null) {
			target.animId = source.animId;
			target.frameIndex = source.frameIndex;
			target.flags = source.flags;
			target.frameDelay = source.frameDelay;
			target.frameCounter = source.frameCounter;
			target.frameChanged = source.frameChanged;
			target.boundsX = source.boundsX;
			target.boundsY = source.boundsY;
			target.boundsWidth = source.boundsWidth;
			target.boundsHeight = source.boundsHeight;
		}
		else {
			Main.logDebug("!!!!ERROR: copyAnimation(" + source + ", " + target + ")....");
		}
	}

	/**
	 * Package 0 must be loaded before any other, because only it reads the package count and
	 * allocates the three tables. After that comes a short sequence count. Each sequence then has
	 * an unsigned frame-count byte, and each frame a signed duration byte, an unsigned layer-count
	 * byte and that many ints.
	 */
	public static void loadPackage(final String path, final int packageId) {
		Main.logDebug("loading: " + path + "." + packageId);
		try {
			int[][][] array = (int[][][])null;
			final DataInputStream dataInputStream = new DataInputStream(Main.openResource(String.valueOf(path) + packageId + ".dat"));
			if (dataInputStream != null) {
				byte[][] frameDurations = null;
				if (packageId == 0) {
					Animation.packageCount = dataInputStream.readByte();
					if (array == null) {
						Animation.frames = new int[Animation.packageCount][][][];
						Animation.frameDurations = new byte[Animation.packageCount][][];
						Animation.images = new Image[Animation.packageCount][];
					}
				}
				final short count = dataInputStream.readShort();
				array = new int[count][][];
				frameDurations = new byte[count][];
				for (int i = 0; i < count; ++i) {
					// The & 0xFF mask makes counts range from 0 to 255, so a byte 0xC8 means 200
					// frames, not -56.
					final int n = dataInputStream.readByte() & 0xFF;
					array[i] = new int[n][];
					frameDurations[i] = new byte[n];
					for (int j = 0; j < n; ++j) {
						// Read signed, so a stored value of 0x80 or more becomes negative and
						// advanceFrame then moves on at every call.
						final byte frameDuration = dataInputStream.readByte();
						frameDurations[i][j] = frameDuration;
						final int len = dataInputStream.readByte() & 0xFF;
						array[i][j] = new int[len];
						for (int k = 0; k < len; ++k) {
							try {
								final int value = dataInputStream.readInt();
								array[i][j][k] = value;
							}
							catch (Exception ex) {
								Main.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!!!!!!!");
								Main.logDebug("packageId: " + packageId + "; anim: " + i + "/" + count + "; frame: " + j + "/" + n + "; layer: " + k + "/" + len);
								ex.printStackTrace();
							}
						}
					}
				}
				dataInputStream.close();
				final DataInputStream dataInputStream2 = new DataInputStream(Main.openResource(String.valueOf(path) + packageId + ".pak"));
				final PackReader packReader = new PackReader(dataInputStream2);
				// The tables are set only after the whole .dat is parsed, so an IOException
				// earlier leaves this package's entries as they were.
				Animation.frames[packageId] = array;
				Animation.frameDurations[packageId] = frameDurations;
				Animation.images[packageId] = new Image[packReader.count];
				for (int l = 0; l < packReader.count; ++l) {
					Animation.images[packageId][l] = packReader.readImage(l, true);
				}
				dataInputStream2.close();
				Main.gcAndWait();
			}
		}
		catch (IOException ex2) {
			Main.logDebug("!!!Exception during animation load!!!");
			ex2.printStackTrace();
		}
	}

	/**
	 * Releases every package from 1 up except the two excluded ones; the loop starts at 1, so
	 * package 0 stays. When moonAnim is set, each release also adds hoverStep to
	 * BattleMagicPanel.hoverIndex and updates Main.frame.
	 */
	public static void advanceAll(final boolean moonAnim, final int hoverStep) {
		if (Animation.frames != null) {
			for (int frameLen = Animation.frames.length, i = 1; i < frameLen; ++i) {
				if (i != Animation.excludedPackage1 && i != Animation.excludedPackage2) {
					releasePackage(i);
					if (moonAnim) {
						BattleMagicPanel.hoverIndex += hoverStep;
						Main.frame.update();
					}
				}
			}
			// Collection runs once after the loop rather than per package, which is why
			// releasePackage is used here instead of unloadPackage.
			Main.gcAndWait();
		}
	}

	/**
	 * Decodes the string stored under key with Crypto.decode and compares it to magic; any
	 * exception along the way yields false.
	 */
	public static boolean checkKey(final Hashtable hashtable, final String key, final int extra) {
		boolean matches = false;
		try {
			final String encrypted = (String)hashtable.get(key);
			matches = new String(Crypto.decode(encrypted, extra, false)).equals(new String(Animation.magic));
		}
		catch (Exception ex) {}
		return matches;
	}

	/**
	 * Returns 0 when the package is loaded, 1 when its table slot exists but is empty, and 2 when
	 * the tables are not allocated or the id is past their end.
	 */
	public static int getPackageStatus(final int packageId) {
		int status = -1;
		if (Animation.frames != null && Animation.frames.length > packageId) {
			if (Animation.frames[packageId] != null && Animation.images[packageId] != null) {
				status = 0;
			}
			else {
				status = 1;
			}
		}
		else {
			status = 2;
		}
		return status;
	}

	public static int getFrameHeight(final int animId, final int frameIndex) {
		return getBounds(animId, frameIndex)[3];
	}

	/**
	 * Same as releasePackage, but also runs gcAndWait; a package that is not loaded is left alone.
	 */
	public static void unloadPackage(final int packageId) {
		if (Animation.frames != null && packageId < Animation.frames.length && Animation.frames[packageId] != null) {
			Animation.frames[packageId] = (int[][][])null;
			Animation.frameDurations[packageId] = (byte[][])null;
			Animation.images[packageId] = null;
			Main.gcAndWait();
		}
	}

	/**
	 * Computes the union box of one frame's layers as {x, y, width, height} relative to the draw
	 * point. For example, a 30x40 layer at (-10, -20) and a 10x10 layer at (5, 0) give min (-10,
	 * -20) and max (20, 20), so {-10, -20, 30, 40}.
	 */
	public static int[] getBounds(final int animId, final int frameIndex) {
		final int packageId = animId >> 10;
		final int sequenceId = animId & 0x3FF;
		int minX = 9999;
		int minY = 9999;
		int maxX = -9999;
		int maxY = -9999;
		// Zeroed first so each early return for a bad id gives an empty box, not the last result.
		Animation.rectBuffer[3] = (Animation.rectBuffer[2] = (Animation.rectBuffer[1] = (Animation.rectBuffer[0] = 0)));
		if (packageId >= 0 && packageId < Animation.frames.length) {
			// The package's images must be loaded, since each layer reads its image size.
			final Image[] images = Animation.images[packageId];
			if (sequenceId < 0 || sequenceId >= Animation.frames[packageId].length) {
				Main.logDebug("!!!!!!!!!!getRect() id=" + sequenceId);
				return Animation.rectBuffer;
			}
			if (frameIndex < 0 || frameIndex >= Animation.frames[packageId][sequenceId].length) {
				Main.logDebug("!!!!!!!!!!getRect() frame=" + frameIndex);
				return Animation.rectBuffer;
			}
			final int[] layers = Animation.frames[packageId][sequenceId][frameIndex];
			for (int length = layers.length, i = 0; i < length; ++i) {
				final int layer = layers[i];
				final int imageId = layer >> 23 & 0x1FF;
				final int offsetX = (layer >> 13 & 0x3FF) - 512;
				final int offsetY = (layer >> 3 & 0x3FF) - 512;
				final int c = layer & 0x7;
				int layerWidth = images[imageId].getWidth();
				int layerHeight = images[imageId].getHeight();
				// transforms 4 to 7 swap the image's width and height
				if (c == 5 || c == 7 || c == 6 || c == 4) {
					final int swap = layerWidth;
					layerWidth = layerHeight;
					layerHeight = swap;
				}
				if (offsetX < minX) {
					minX = offsetX;
				}
				if (offsetY < minY) {
					minY = offsetY;
				}
				if (offsetX + layerWidth > maxX) {
					maxX = offsetX + layerWidth;
				}
				if (offsetY + layerHeight > maxY) {
					maxY = offsetY + layerHeight;
				}
			}
			Animation.rectBuffer[0] = minX;
			Animation.rectBuffer[1] = minY;
			Animation.rectBuffer[2] = maxX - minX;
			Animation.rectBuffer[3] = maxY - minY;
			return Animation.rectBuffer;
		}
		Main.logDebug("!!!!!!!!!!getRect() packageId=" + packageId);
		return Animation.rectBuffer;
	}

	/**
	 * Drops a package's frames, durations and images without collecting, leaving gcAndWait to the
	 * caller.
	 */
	public static void releasePackage(final int packageId) {
		if (Animation.frames != null && packageId < Animation.frames.length && Animation.frames[packageId] != null) {
			Animation.frames[packageId] = (int[][][])null;
			Animation.frameDurations[packageId] = (byte[][])null;
			Animation.images[packageId] = null;
		}
	}

	/**
	 * Releases all packages but 0 and the two excluded ones, with no hover updates.
	 */
	public static void clearAll() {
		advanceAll(false, 0);
	}

	/**
	 * Takes the union of every frame's box. Frame 0's values go into locals before the loop
	 * because each getBounds call overwrites the shared buffer. rectWidth and rectHeight hold the
	 * right and bottom edges until the final subtraction.
	 */
	private void computeBounds() {
		final int frameCount = this.getFrameCount();
		final int[] bounds = getBounds(this.animId, 0);
		int rectX = bounds[0];
		int rectY = bounds[1];
		int rectWidth = rectX + bounds[2];
		int rectHeight = rectY + bounds[3];
		for (int i = 1; i < frameCount; ++i) {
			final int[] bounds2 = getBounds(this.animId, i);
			if (rectX > bounds2[0]) {
				rectX = bounds2[0];
			}
			if (rectY > bounds2[1]) {
				rectY = bounds2[1];
			}
			if (rectWidth < bounds2[0] + bounds2[2]) {
				rectWidth = bounds2[0] + bounds2[2];
			}
			if (rectHeight < bounds2[1] + bounds2[3]) {
				rectHeight = bounds2[1] + bounds2[3];
			}
		}
		this.boundsX = rectX;
		this.boundsY = rectY;
		this.boundsWidth = rectWidth - rectX;
		this.boundsHeight = rectHeight - rectY;
	}

	/**
	 * Same count as getSequenceLength for this instance's animId.
	 */
	public int getFrameCount() {
		final int packageId = this.animId >> 10;
		final int index = this.animId & 0x3FF;
		return frames[packageId][index].length;
	}

	/**
	 * Hidden animations neither draw nor advance; the step happens after drawing, so the frame
	 * shown is the one from before this tick.
	 */
	public void paint(final Graphics g, final int x, final int y) {
		if ((this.flags & 0x2000000) != 0x0) {
			drawFrame(g, x, y, this.animId, this.frameIndex);
			if ((this.flags & 0x1000000) != 0x0 && (this.flags & 0x8000000) != 0x0) {
				this.advanceFrame();
			}
		}
	}

	public void setActive(final boolean active) {
		if (active) {
			this.flags |= 0x1000000;
		}
		else {
			this.flags &= ~0x1000000;
		}
	}

	/**
	 * Reads the current frame's duration at each call, and clears the ended bit so it marks only
	 * the call that ran past the end. For example, with durations {2, 3} and step 1, the second
	 * call moves to frame 1; three more calls go past the end, which sets ended and wraps to 0.
	 */
	public void advanceFrame() {
		this.frameDelay = frameDurations[this.animId >> 10][this.animId & 0x3FF][this.frameIndex];
		this.flags &= ~0x10000000;
		this.frameChanged = false;
		if (++this.frameCounter >= this.frameDelay) {
			this.frameChanged = true;
			final int[][][] array;
			final int[][][] data = array = frames[this.animId >> 10];
			final int n;
			final int[][] array2 = array[n = (this.animId & 0x3FF)];
			this.frameCounter = 0;
			// The step comes from bits 16 to 23, so with step 2 and 5 frames the index goes 0, 2,
			// 4, then 6 passes the end.
			this.frameIndex += (this.flags >> 16 & 0xFF);
			if (this.frameIndex >= array2.length) {
				this.flags |= 0x10000000;
				// Holding clears the active bit, so paint stops advancing and the last frame stays
				// on screen.
				if ((this.flags & 0x4000000) != 0x0) {
					this.flags &= ~0x1000000;
					this.frameIndex = data[n].length - 1;
				}
				else {
					this.frameIndex = 0;
				}
			}
		}
	}

	public void setVisible(final boolean visible) {
		if (visible) {
			this.flags |= 0x2000000;
		}
		else {
			this.flags &= ~0x2000000;
		}
	}

	/**
	 * Restores the constructor flags, which turns off hold, advancing and ended, and measures
	 * bounds again for the current animId.
	 */
	public void reset() {
		this.frameIndex = 0;
		this.flags = 0x3010000;
		this.frameDelay = 1;
		this.frameCounter = 0;
		this.frameChanged = false;
		this.computeBounds();
	}

	/**
	 * Takes effect only when advanceFrame passes the last frame.
	 */
	public void setHoldLastFrame(final boolean holdLastFrame) {
		if (holdLastFrame) {
			this.flags |= 0x4000000;
		}
		else {
			this.flags &= ~0x4000000;
		}
	}

	/**
	 * Neither the constructor nor reset sets this bit, so paint does not step frames until this is
	 * called with true.
	 */
	public void setAdvancing(final boolean advancing) {
		if (advancing) {
			this.flags |= 0x8000000;
		}
		else {
			this.flags &= ~0x8000000;
		}
	}

	public boolean isActive() {
		return (this.flags & 0x1000000) != 0x0;
	}

	/**
	 * A manually set ended bit lasts only until the next advanceFrame call, which clears it.
	 */
	public void setEnded(final boolean ended) {
		if (ended) {
			this.flags |= 0x10000000;
		}
		else {
			this.flags &= ~0x10000000;
		}
	}

	public boolean isVisible() {
		return (this.flags & 0x2000000) != 0x0;
	}

	public boolean isHoldLastFrame() {
		return (this.flags & 0x4000000) != 0x0;
	}

	public boolean isAdvancing() {
		return (this.flags & 0x8000000) != 0x0;
	}

	public boolean isEnded() {
		return (this.flags & 0x10000000) != 0x0;
	}
}
