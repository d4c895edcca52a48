/*
 * Loads animation packages from resource files into static tables, then draws and measures their
 * frames; each instance tracks the playback of one animation. An animation id packs a package
 * index above bit 10 and an animation index in the low 10 bits, so 2049 is package 2, animation 1.
 * A frame is an array of packed layer ints plus a delay byte. loadAnimation fills frames,
 * frameTypes and images for one package, and this must happen before any instance, drawFrame or
 * getRect2 uses ids in that package. Instances step through frames in advanceFrame, which draw can
 * call itself.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Animation
{
	/**
	 * Indexed as [package][animation][frame][layer]; each int is one packed layer as described in
	 * drawFrame.
	 */
	public static int[][][][] frames;
	public static Image[][] images;
	public static int packageCount;
	/**
	 * Delay of each frame in advanceFrame calls, indexed as [package][animation][frame].
	 */
	private static byte[][][] frameTypes;
	/**
	 * Shared result of getRect2, overwritten by every call, so callers must read the values out
	 * before calling again.
	 */
	private static int[] rectBuffer = new int[4];

	public final static byte[] magic = {'h', 'e', 'r', 'o'};
	/**
	 * Package indices that advanceAll never releases.
	 */
	static int excludedA = 42;
	static int excludedB = 25;


	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	/**
	 * Number of advanceFrame calls since the frame last changed.
	 */
	public int tick;
	public int frameDelay;
	/**
	 * True only right after the advanceFrame call that moved to another frame.
	 */
	public boolean frameChanged = false;
	public int frameIndex = 0;
	public int animationId;
	// bits 16-23: frame step; 0x1000000 playing, 0x2000000 visible,
	// 0x4000000 hold last frame, 0x8000000 advance on draw, 0x10000000 finished
	private int flags;


	public Animation(int animationId)
	{
		frameChanged = false;
		frameIndex = 0;
		this.animationId = animationId;

		// An id of -1 means no animation; bounds stay 0 because computeBounds would index package
		// -1.
		if (this.animationId != -1)
			computeBounds();

		// 0x3010000 is frame step 1 (bits 16-23) plus playing and visible; hold, advance-on-draw
		// and finished start clear.
		flags = 0x3010000;
	}


	public static int countFrames(int animationId)
	{
		return frames[animationId >> 10][animationId & 0x3ff].length;
	}


	public static int getWidth(int animationId, int frameIndex)
	{
		// Width of a single frame; 0 when the id or frame index is invalid, since getRect2 then
		// returns zeros.
		return getRect2(animationId, frameIndex)[2];
	}


	/**
	 * Draws every layer of one frame at (x + dx, y + dy), in array order, so later layers paint
	 * over earlier ones.
	 */
	public static void drawFrame(Graphics graphics, int x, int y, int animationId, int frameIndex)
	{
		int script = 0;
		int image = 0;
		int dx = 0;
		int dy = 0;
		int orientation = 0;
		int flip = 0;
		int i = animationId >> 10;
		Image[] images_i = images[i];
		int[] frame = frames[i][animationId & 0x3ff][frameIndex];
		int end = frame.length;

		for (i = 0; i < end; i++)
		{
			// layer: image index (9 bits), x and y offsets (10 bits each, biased by 512), transform (3 bits)
			script = frame[i];
			// Each mask cuts its field out after the arithmetic shift, so sign bits never leak in;
			// a 10-bit offset field of 522 gives dx = 10.
			image = script >> 23 & 0x1ff;
			dx = (script >> 13 & 0x3ff) - 512;
			dy = (script >> 3 & 0x3ff) - 512;
			orientation = 0;
			flip = script & 0x7;

			// After the switch, orientation equals the 3-bit transform value for every case from 0
			// to 7.
			switch (flip)
			{
				case 1:
					orientation = 1;
					break;
				case 2:
					orientation = 2;
					break;
				case 3:
					orientation = 3;
					break;
				case 4:
					orientation = 4;
					break;
				case 5:
					orientation = 5;
					break;
				case 6:
					orientation = 6;
					break;
				case 7:
					orientation = 7;
					break;
				default:
					orientation = 0;
			}

			// Transform 0 uses plain drawImage; the others draw the whole image through drawRegion
			// with that transform.
			if (flip != 0)
				graphics.drawRegion(images_i[image], 0, 0, images_i[image].getWidth(), images_i[image].getHeight(), orientation, dx + x, dy + y, 20);
			else
				graphics.drawImage(images_i[image], x + dx, y + dy, 20);
		}
	}


	/**
	 * Copies all playback and bounds state field by field; if either argument is null it only
	 * logs, and target stays unchanged.
	 */
	public static void copyAnimation4(Animation source, Animation target)
	{
		if (source == null || target == null)
		{
			Main.logMessage("!!!!ERROR: copyAnimation(" + source + ", " + target + ")....");
		} else
		{
			target.animationId = source.animationId;
			target.frameIndex = source.frameIndex;
			target.flags = source.flags;
			target.frameDelay = source.frameDelay;
			target.tick = source.tick;
			target.frameChanged = source.frameChanged;
			target.offsetX = source.offsetX;
			target.offsetY = source.offsetY;
			target.width = source.width;
			target.height = source.height;
		}
	}


	/**
	 * Reads "<path><id>.dat" for frame data, then "<path><id>.pak" for images. Resource 0 must be
	 * loaded first, because only it carries the package count and allocates the three package
	 * tables. Later ids fill their own slot and must be below packageCount. Only IOException is
	 * caught.
	 */
	public static void loadAnimation(String path, int resourceId)
	{
		Main.logMessage("loading: " + path + "." + resourceId);

		try
		{
			int[][][] animation = (int[][][]) null;
			DataInputStream dis = new DataInputStream(Main.openResource(path + resourceId + ".dat"));

			if (dis != null)
			{
				if (resourceId == 0)
				{
					// Read as a signed byte, so at most 127 packages.
					packageCount = dis.readByte();

					// animation is always null at this point, so loading resource 0 again
					// reallocates the tables and drops every package loaded before.
					if (animation == null)
					{
						frames = new int[packageCount][][][];
						frameTypes = new byte[packageCount][][];
						images = new Image[packageCount][];
					}
				}

				short animationCount = dis.readShort();
				int[][][] array1 = new int[animationCount][][];
				byte[][] array2 = new byte[animationCount][];

				for (int animIndex = 0; animIndex < animationCount; ++animIndex)
				{
					// Frame and layer counts are read unsigned (0-255); the delay byte below stays
					// signed.
					int frameCount = dis.readByte() & 0xff;
					array1[animIndex] = new int[frameCount][];
					array2[animIndex] = new byte[frameCount];

					for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex)
					{
						byte delay = dis.readByte();
						array2[animIndex][frameIndex] = delay;
						int layerCount = dis.readByte() & 0xff;
						array1[animIndex][frameIndex] = new int[layerCount];

						for (int layerIndex = 0; layerIndex < layerCount; ++layerIndex)
						{
							// A failed layer read is logged, that layer stays 0, and reading goes
							// on from the stream's current position.
							try
							{
								int layerData = dis.readInt();
								array1[animIndex][frameIndex][layerIndex] = layerData;
							} catch (Exception e)
							{
								Main.logMessage("!!!!!!!!!!!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!!!!!!!");
								Main.logMessage("packageId: " + resourceId + "; anim: " + animIndex + "/" + animationCount + "; frame: " + frameIndex + "/" + frameCount + "; layer: " + layerIndex + "/" + layerCount);
								e.printStackTrace();
							}
						}
					}
				}

				dis.close();
				dis = new DataInputStream(Main.openResource(path + resourceId + ".pak"));
				ImagePack pack = new ImagePack(dis);

				// Slots are filled only after both files have been read, so an IOException leaves
				// this package's slot as it was.
				frames[resourceId] = array1;
				frameTypes[resourceId] = array2;
				images[resourceId] = new Image[pack.count];

				for (int i = 0; i < pack.count; i++)
				{
					images[resourceId][i] = pack.getImage(i, true);
				}

				dis.close();
				Main.collectGarbage();
			}
		} catch (IOException e)
		{
			Main.logMessage("!!!Exception during animation load!!!");
			e.printStackTrace();
		}
	}


	/**
	 * Releases every package from index 1 upward except excludedA and excludedB, so package 0 is
	 * always kept. In filterMode each non-excluded index adds offset to CityMenuScreen.armorBonusY
	 * and refreshes the canvas, whether or not it was loaded. With 50 packages that is 47
	 * increments.
	 */
	public static void advanceAll(boolean filterMode, int offset)
	{
		if (frames != null)
		{
			int j = frames.length;

			for (int i = 1; i < j; i++)
			{
				if (i != excludedA && i != excludedB)
				{
					releasePackage(i);

					if (filterMode)
					{
						CityMenuScreen.armorBonusY += offset;
						Main.canvas.refresh();
					}
				}
			}

			Main.collectGarbage();
		}
	}


	/**
	 * Looks up s, decodes it with Decoder using i, and compares the result with magic. A missing
	 * key or any exception gives false.
	 */
	public static boolean verifyKey(Hashtable hashtable, String s, int i)
	{
		boolean flag = false;

		try
		{
			String s1 = (String) hashtable.get(s);
			flag = (new String(Decoder.decode(s1, i, false))).equals(new String(magic));
		} catch (Exception exception)
		{
		}

		return flag;
	}


	/**
	 * Returns 0 if the package's frames and images are both present, 1 if the index is in range
	 * but not loaded, and 2 if the tables are missing or the index is too large.
	 */
	public static int getLoadStatus(int statusCode)
	{
		return frames != null && frames.length > statusCode ? (frames[statusCode] != null && images[statusCode] != null ? 0 : 1) : 2;
	}


	public static int getHeight(int animationId, int frameIndex)
	{
		return getRect2(animationId, frameIndex)[3];
	}


	/**
	 * Same as releasePackage, but also collects garbage when something was released.
	 */
	public static void unloadPackage(int packageId)
	{
		if (frames != null && packageId < frames.length && frames[packageId] != null)
		{
			frames[packageId] = (int[][][]) null;
			frameTypes[packageId] = (byte[][]) null;
			images[packageId] = null;
			Main.collectGarbage();
		}
	}


	/**
	 * Bounding box of all layers of one frame, relative to the draw point, as {x, y, width,
	 * height}. Example: a 10x20 layer at (-5,-20) with transform 0 and an 8x8 layer at (3,-4) give
	 * {-5, -20, 16, 24}. A frame with no layers yields {9999, 9999, -19998, -19998}, and invalid
	 * indices log and return zeros.
	 */
	public static int[] getRect2(int index, int frame)
	{
		int width = -9999;
		int index_i = index >> 10;
		index &= 0x3ff;
		rectBuffer[3] = rectBuffer[2] = rectBuffer[1] = rectBuffer[0] = 0;

		if (index_i >= 0 && index_i < frames.length)
		{
			Image[] images_i = images[index_i];

			if (index >= 0 && index < frames[index_i].length)
			{
				if (frame >= 0 && frame < frames[index_i][index].length)
				{
					int[] frameLayers = frames[index_i][index][frame];
					int layerCount = frameLayers.length;
					int posX = 9999;
					int height = -9999;
					int posY = 9999;

					for (int i = 0; i < layerCount; i++)
					{
						int frameType = frameLayers[i];
						int imageIndex = frameType >> 23 & 0x1ff;
						int imgPosX = (frameType >> 13 & 0x3ff) - 512;
						int imgPosY = (frameType >> 3 & 0x3ff) - 512;
						int imgTransform = frameType & 0x7;
						int imgWidth = images_i[imageIndex].getWidth();
						int imgHeight = images_i[imageIndex].getHeight();
						int orientation;

						// transforms 4-7 rotate the image, swapping its horizontal and vertical extent;
						// afterwards imgHeight holds the horizontal extent
						if (imgTransform != 5 && imgTransform != 7 && imgTransform != 6 && imgTransform != 4)
						{
							orientation = imgHeight;
							imgHeight = imgWidth;
						} else
							orientation = imgWidth;

						if (imgPosX < posX)
							posX = imgPosX;

						if (imgPosY < posY)
							posY = imgPosY;

						if (imgPosX + imgHeight > width)
							width = imgPosX + imgHeight;

						if (imgPosY + orientation > height)
							height = imgPosY + orientation;
					}

					rectBuffer[0] = posX;
					rectBuffer[1] = posY;
					rectBuffer[2] = width - posX;
					rectBuffer[3] = height - posY;
				} else
				{
					Main.logMessage("!!!!!!!!!!getRect() frame=" + frame);
				}
			} else
			{
				Main.logMessage("!!!!!!!!!!getRect() id=" + index);
			}
		} else
		{
			Main.logMessage("!!!!!!!!!!getRect() packageId=" + index_i);
		}

		return rectBuffer;
	}


	public static void releasePackage(int packageId)
	{
		if (frames != null && packageId < frames.length && frames[packageId] != null)
		{
			frames[packageId] = (int[][][]) null;
			frameTypes[packageId] = (byte[][]) null;
			images[packageId] = null;
		}
	}


	public static void updateAll()
	{
		advanceAll(false, 0);
	}


	/**
	 * Merges the rectangles of all frames into one box, so offsetX/offsetY/width/height cover the
	 * whole animation.
	 */
	private void computeBounds()
	{
		int frameCount = getFrameCount();
		int[] rect = getRect2(animationId, 0);
		// Values are copied into locals because the next getRect2 call overwrites the shared
		// buffer.
		int frameX = rect[0];
		int frameY = rect[1];
		int frameMaxX = rect[2] + frameX;
		int frameMaxY = rect[3] + frameY;

		for (int i = 1; i < frameCount; i++)
		{
			rect = getRect2(animationId, i);

			if (frameX > rect[0])
				frameX = rect[0];

			if (frameY > rect[1])
				frameY = rect[1];

			if (frameMaxX < rect[0] + rect[2])
				frameMaxX = rect[0] + rect[2];

			if (frameMaxY < rect[1] + rect[3])
				frameMaxY = rect[1] + rect[3];
		}

		offsetX = frameX;
		offsetY = frameY;
		width = frameMaxX - frameX;
		height = frameMaxY - frameY;
	}


	public int getFrameCount()
	{
		return frames[animationId >> 10][animationId & 0x3ff].length;
	}


	/**
	 * Draws only when visible; if playing and advance-on-draw are both set, it advances after
	 * drawing, so the next draw shows the next frame.
	 */
	public void draw(Graphics graphics, int posX, int posY)
	{
		if ((flags & 0x2000000) != 0)
		{
			drawFrame(graphics, posX, posY, animationId, frameIndex);

			if ((flags & 0x1000000) != 0 && (flags & 0x8000000) != 0)
				advanceFrame();
		}
	}


	public void setPlaying(boolean enabled)
	{
		if (enabled)
			flags |= 0x1000000;
		else
			flags &= 0xfeffffff;
	}


	/**
	 * The delay is read from the current frame on every call, and the finished bit is set only on
	 * the call that runs past the last frame. With delay 3, calls 1 and 2 keep the frame and call
	 * 3 moves it by the step; a delay of 1 or less moves it every call. Playing is not checked
	 * here, only in draw.
	 */
	public void advanceFrame()
	{
		frameDelay = frameTypes[animationId >> 10][animationId & 0x3ff][frameIndex];
		flags &= 0xefffffff;
		frameChanged = false;
		++tick;

		if (tick >= frameDelay)
		{
			frameChanged = true;
			int[][][] array = frames[animationId >> 10];
			int index = animationId & 0x3ff;
			tick = 0;
			// Step 2 on a 5-frame animation visits 0, 2, 4; the next index is 6, which wraps to 0,
			// not 1.
			frameIndex += flags >> 16 & 0xff;

			if (frameIndex >= array[index].length)
			{
				flags |= 0x10000000;

				// With the hold bit set, playback stops on the last frame; otherwise it loops back
				// to frame 0.
				if ((flags & 0x4000000) != 0)
				{
					flags &= 0xfeffffff;
					frameIndex = array[index].length - 1;
				} else
				{
					frameIndex = 0;
				}
			}
		}
	}


	public void setVisible(boolean visible)
	{
		if (visible)
			flags |= 0x2000000;
		else
			flags &= 0xfdffffff;
	}


	/**
	 * Restores the constructor's flags and counters, sets frameDelay to 1, and recomputes bounds,
	 * so animationId must be valid and its package loaded.
	 */
	public void reset()
	{
		frameIndex = 0;
		flags = 0x3010000;
		frameDelay = 1;
		tick = 0;
		frameChanged = false;
		computeBounds();
	}


	/**
	 * Sets the bit that makes advanceFrame stop and hold on the last frame instead of wrapping.
	 */
	public void setPingPong(boolean enabled)
	{
		if (enabled)
			flags |= 0x4000000;
		else
			flags &= 0xfbffffff;
	}


	/**
	 * Sets the bit that lets draw call advanceFrame itself.
	 */
	public void setTicking(boolean enabled)
	{
		if (enabled)
			flags |= 0x8000000;
		else
			flags &= 0xf7ffffff;
	}


	public boolean isPlaying()
	{
		return (flags & 0x1000000) != 0;
	}


	/**
	 * Any value set here is cleared again by the next advanceFrame call.
	 */
	public void setFinished(boolean finished)
	{
		if (finished)
			flags |= 0x10000000;
		else
			flags &= 0xefffffff;
	}


	public boolean isVisible()
	{
		return (flags & 0x2000000) != 0;
	}


	public boolean isPingPong()
	{
		return (flags & 0x4000000) != 0;
	}


	public boolean isTicking()
	{
		return (flags & 0x8000000) != 0;
	}


	public boolean isFinished()
	{
		return (flags & 0x10000000) != 0;
	}
}
