/*
 * Runs dialog and toast commands as Runnable tasks against AppCtrl.activity, and holds static
 * helpers for orientation matrices, XOR-keyed hex coding, length-prefixed modified UTF-8 coding,
 * word wrapping against a font, single-record storage and small platform queries. run() always
 * sets command back to -1 when it finishes, so a caller can poll a task to see that it is done.
 * The show command uses this to close any open dialog before it builds the next one. currentDialog
 * is static state shared by the show and close commands.
 */
package com.jalrorel.game.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Vector;

public final class UiTask implements Runnable {
	static Dialog currentDialog = null;
	static boolean dialogVisible = false;

	private static final DialogListener dialogListener = new DialogListener();

	/**
	 * A value of -1 means idle; run() restores it in its finally block, even when a case throws.
	 */
	private int command = -1;
	/**
	 * For CMD_SHOW_DIALOG this is a String[4] of title, message, positive label and negative
	 * label, and any null entry leaves that part out; for CMD_TOAST it is an Object[] of text and
	 * an Integer duration.
	 */
	private Object payload = null;
	private Object auxData = null;

	public static String cachedDeviceId = null;

	private static final byte[] emptyBytes = new byte[]{};

	public static final int CMD_SHOW_DIALOG = 0;
	public static final int CMD_CLOSE_DIALOG = 1;
	public static final int CMD_TOAST = 2;

	private UiTask(int cmd, Object data) {
		command = cmd;
		payload = data;
	}

	@Override
	public void run() {
		try {
			switch (command) {
			case CMD_SHOW_DIALOG: {
				try {
					// Runs a close task inline on this thread; because run() resets command before
					// it returns, the wait loop exits at once.
					if(currentDialog!=null) {
						UiTask close = new UiTask(UiTask.CMD_CLOSE_DIALOG, null);
						close.run();
						while(close.command!=-1) {
							SystemClock.sleep(30);
						}
					}
					
					String[] data = (String[]) payload;
					final String title = data[0];
					final String message = data[1];
					final String yes = data[2];
					final String no = data[3];

					AlertDialog.Builder b = new AlertDialog.Builder(AppCtrl.activity);
					b.setOnKeyListener(dialogListener);
					if (title != null)
						b.setTitle(title);
					if (message != null)
						b.setMessage(Html.fromHtml(message));
					if (yes != null)
						b.setPositiveButton(yes, dialogListener);
					if (no != null)
						b.setNegativeButton(no, dialogListener);
					Dialog d = b.create();
					// Back presses and outside touches do not dismiss the dialog; key events go to
					// dialogListener.
					d.setCancelable(false);
					d.show();
					// Set only after show() succeeds, so a failed build leaves currentDialog null
					// after the close above.
					currentDialog = d;
				} catch (final Throwable e) {
					e.printStackTrace();
				}
				break;
			}
			case CMD_CLOSE_DIALOG: {
				try {
					// With no open dialog this throws NullPointerException, which is caught and
					// printed, and currentDialog stays null.
					currentDialog.dismiss();
					SystemClock.sleep(50);
					currentDialog = null;
				} catch (final Throwable e) {
					e.printStackTrace();
				}
				break;
			}
			case CMD_TOAST: {
				final Object[] data = (Object[]) payload;
				// data[1] must be an Integer, otherwise the cast throws and the exception leaves
				// run() after command is reset.
				Toast.makeText(AppCtrl.activity, (String) data[0],
						((Integer) data[1]).intValue()).show();
				break;
			}
			}
		} finally {
			command = -1;
		}
	}

	public static final Matrix rotationMatrix(int orientation, int cx, int cy) {
		Matrix matrix = new Matrix();
		applyOrientation(matrix, orientation, cx, cy);
		return matrix;
	}

	// Transform codes 1, 2, 4 and 7 are mirrored; 5 and 7 rotate by 90,
	// 1 and 3 by 180, 4 and 6 by 270 degrees.
	public static final void applyOrientation(Matrix matrix, int orientation,
			int cx, int cy) {

		// Resetting first keeps earlier transforms on a reused matrix from piling up; 0 and any
		// code not listed below give the identity.
		matrix.reset();

		if (orientation == 0)
			return;

		if (orientation == 2
				|| orientation == 7
				|| orientation == 1
				|| orientation == 4) {
			// Example: code 7 mirrors horizontally about (cx, cy) here, and because the mirror is
			// pre-applied and the rotation post-applied, points are mirrored first and then turned
			// 90 degrees about the same centre.
			matrix.preScale(-1f, 1f, cx, cy);
		}

		if (orientation == 3
				|| orientation == 1) {
			matrix.postRotate(180, cx, cy);
		} else if (orientation == 5
				|| orientation == 7) {
			matrix.postRotate(90, cx, cy);
		} else if (orientation == 6
				|| orientation == 4) {
			matrix.postRotate(270, cx, cy);
		}
	}

	public static final String deviceId() {
		String id;
		try {
			id = ((TelephonyManager) AppCtrl.activity
					.getSystemService(Activity.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (final Exception e) {
			id = Build.MODEL != null && Build.MODEL.length() > 0 ? Build.MODEL
					: "9";
		}
		try {
			id = id.replaceAll("", "");
		} catch (final Exception e) {
			// no problem, just return the id as is
		}
		return id;
	}

	/**
	 * Each byte is XORed with key, and only the low 8 bits are kept by the masks, so a
	 * sign-extended negative byte still yields two digits. Example: byte 0x3C with key 0 gives
	 * nibbles 3 and 12, which index hexDigits. The result is twice as long as source.
	 */
	public static String encodeHex(byte[] source, int key) {
		if (source == null) {
			return null;
		}
		final StringBuffer buf = new StringBuffer(source.length * 2);
		for (int i = 0; i < source.length; ++i) {
			final int tmp = key ^ source[i];
			buf.append(hexDigits.charAt((tmp & 0xf0) >> 4));
			buf.append(hexDigits.charAt(tmp & 0xf));
		}
		return buf.toString();
	}

	public static byte[] decodeHex(String src, int key,
			boolean includeSize) {
		// Each pair of characters gives one byte, so an odd-length src throws when charAt(offset +
		// 1) passes the end.
		final int size = src.length() >> 1;
		final byte dst[] = new byte[size
				+ (includeSize ? 2 : 0)];
		int p = 0;
		if (includeSize) {
			// The optional prefix is big-endian and holds only the low 16 bits of the byte count.
			dst[p++] = (byte) ((size & 0xff00) >> 8);
			dst[p++] = (byte) (size & 0xff);
		}
		for (int offset = 0; offset < src.length(); offset += 2, ++p) {
			// The shift binds tighter than the mask, so this computes ((high << 4) & 0xf0) | (low
			// & 0xf), and then XORs with key.
			dst[p] = (byte) (key ^ ((digitValue(src.charAt(offset)) << 4 & 0xf0) | (digitValue(src
					.charAt(offset + 1)) & 0xf)));
		}
		return dst;
	}

	/**
	 * Letters map past 15 (for example 'z' gives 35), and any other character gives 0. decodeHex
	 * masks the result to four bits.
	 */
	public static int digitValue(int c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'A' && c <= 'Z') {
			return c - 'A' + 10;
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 10;
		}
		return 0;
	}

	public static String decodeUtf(byte[] source, boolean withSize) {
		if (source == null) {
			return "";
		}
		byte data[];
		// readUTF needs a 2-byte big-endian length first, so one is built from source.length when
		// the caller's bytes lack it.
		if (!withSize) {
			data = new byte[2 + source.length];
			data[0] = (byte) ((source.length >> 8) & 0xff);
			data[1] = (byte) (source.length & 0xff);
			System.arraycopy(source, 0, data, 2, source.length);
		} else {
			data = source;
		}
		String result = null;
		try {
			final DataInputStream ds = new DataInputStream(
					new ByteArrayInputStream(data));
			result = ds.readUTF();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] encodeUtf(String text, boolean withSize) {
		if (text == null) {
			text = "";
		}
		byte[] data = null;
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream ds = new DataOutputStream(bytes);
			ds.writeUTF(text);
			data = bytes.toByteArray();
			ds.close();
			bytes.close();
		} catch (IOException e) {
			// should not happen
		}
		// Example: "ab" encodes as 00 02 61 62 with the size and as 61 62 without it. A null text
		// is encoded as the empty string.
		if (withSize) {
			return data;
		}
		final byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 2, result, 0, result.length);
		return result;
	}

	/**
	 * Greedy wrap: words split on spaces and newlines are added until the line would exceed
	 * maxWidth. A word wider than a whole line is cut by character count, preferably just after a
	 * breaker character. Any exception, for example from a null in or font, stops the loop and
	 * returns the lines gathered so far.
	 */
	public static final Vector wrapText(String in, PlatformFont2 font, int maxWidth,
			char[] breakers) {
		int i;

		if (breakers == null) {
			breakers = new char[] {};
		}

		final Vector lines = new Vector();

		if (maxWidth <= 0)
			return lines;

		int lineCount = 0;
		try {
			boolean line_done = false;
			int lastBreakPos = -1;
			int lineStart;
			do {
				if (!line_done) {
					lineStart = lastBreakPos + 1;
				} else {
					// continue a line that was cut inside a word
					line_done = false;
					// The cut point is not a separator to skip, so the next line starts exactly
					// there, and lastBreakPos is moved back so the space search begins at the cut.
					lineStart = lastBreakPos;
					lastBreakPos--;
				}
				while (true) {
					int pos = in.indexOf(' ', lastBreakPos + 1);
					if (pos == -1) {
						pos = in.length();
					}
					int nextLineBreak = in
							.indexOf('\n', lastBreakPos + 1);
					if (nextLineBreak == -1) {
						nextLineBreak = in.length();
					}
					if (nextLineBreak < pos) {
						pos = nextLineBreak;
					}
					final String t = in.substring(lineStart, pos);
					final int w = font.stringWidth(t);
					if (w > maxWidth) {
						// If a space already fits on this line, lastBreakPos holds it and the line
						// simply ends there; only a lone overlong word needs cutting.
						if (lastBreakPos < lineStart) {
							int len = 0;
							// Stops at the first len whose prefix reaches maxWidth or hits the end
							// of the text, so len - 1 characters fit.
							while (true) {
								if (lineStart + len < in.length() &&
										font.stringWidth(in.substring(lineStart, lineStart
												+ len)) < maxWidth) {
									++len;
								} else {
									break;
								}
							}
							final String str = in.substring(lineStart, lineStart
									+ len - 1);
							// If the character at p - 1 is a breaker, len becomes p + 1, so the
							// line keeps p characters ending with the breaker. Without a breaker
							// the line keeps len - 1 characters.
							couter: for (int p = len - 1; p > 0; --p) {
								for (i = 0; i < breakers.length; ++i) {
									if (str.charAt(p - 1) == breakers[i]) {
										len = p + 1;
										break couter;
									}
								}
							}
							lastBreakPos = lineStart + len - 1;
							line_done = true;
						}
						break;
					} else if (pos == nextLineBreak) {
						lastBreakPos = pos;
						break;
					} else if (pos == in.length()) {
						lastBreakPos = pos;
						break;
					} else {
						lastBreakPos = pos;
					}
				}
				if (lines != null)
					lines.addElement(in.substring(lineStart, lastBreakPos));
				++lineCount;
				if (lastBreakPos >= in.length())
					break;
			} while (true);
		} catch (Exception e) {
		}
		return lines;
	}

	public static final GameDataInput readRecord(String filename) {
		GameDataInput stream = null;
		RecordStore recStore = null;
		try {
			// Only record 1 is read. A missing store or a failed read yields null, and the store
			// is closed on both paths.
			recStore = RecordStore.open(filename, false);
			stream = new GameDataInput(new ByteArrayInputStream(recStore
					.readRecord(1)));
		} catch (Exception e) {
			stream = null;
		}
		closeRecord(recStore);
		return stream;
	}

	public static final boolean writeRecord(String filename, byte[] buff) {
		// A null buffer counts as success and leaves the store untouched.
		if (buff == null)
			return true;
		boolean result = false;
		RecordStore recStore = null;
		try {
			recStore = RecordStore.open(filename, true);
			// Record 1 is overwritten once it exists; otherwise the first record is added.
			if (recStore.getNumRecords() > 0) {
				recStore.setRecord(1, buff, 0, buff.length);
			} else {
				recStore.addRecord(buff, 0, buff.length);
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		closeRecord(recStore);
		return result;
	}

	public static final void deleteRecord(String filename) {
		try {
			RecordStore.delete(filename);
		} catch (Exception e) {
		}
	}

	public static final boolean hasPermission(String name) {
		boolean result = false;
		try {
			final PackageManager ps = AppCtrl.activity.getPackageManager();
			final int res = ps.checkPermission(name,
					AppCtrl.activity.getPackageName());
			result = res == PackageManager.PERMISSION_GRANTED;
		} catch (final Exception e) {
			result = false;
		}
		return result;
	}

	public static final void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			// ignore
		}
	}

	public static final void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public static final void closeStream(OutputStream ostream) {
		if (ostream != null) {
			try {
				ostream.close();
			} catch (Exception e) {
			}
		}
	}

	public static final void closeRecord(RecordStore recStore) {
		if (recStore != null) {
			try {
				recStore.close();
			} catch (Exception e) {
			}
		}
	}

	public static final String resolveDeviceId() {
		return cachedDeviceId != null ? cachedDeviceId : UiTask.decodeUtf(
				emptyBytes, true);
	}

	/**
	 * This undoes nullToSentinel so null can pass through writeUTF, which rejects null. A real
	 * string equal to the marker also comes back as null.
	 */
	public static final String nullIfSentinel(String text) {
		if (nullToSentinel(null).equals(text)) {
			return null;
		}
		return text;
	}

	public static final String nullToSentinel(String text) {
		if (text == null) {
			return "_nullUTFnull_";
		}
		return text;
	}

	public static final void collectGarbage() {
		System.gc();
		// Waits 5 ms after requesting collection.
		sleepMillis(5);
	}

	public static final void log(String text, boolean error) {
		// Output is printed only while ImageConfig.useTransparency is true.
		if (ImageConfig.useTransparency) {
			System.out.println((error ? "ERROR: " : "") + "" + text);
		}
	}

	public static final IntBuffer allocateIntBuffer(int n) {
		// Allocates 4 bytes per int in native byte order; n = 16 gives 64 bytes.
		final ByteBuffer vbb = ByteBuffer.allocateDirect(n * 4);
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asIntBuffer();
	}

	private static final String hexDigits = decodeUtf(new byte[] {}, true);
}
