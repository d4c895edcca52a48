/*
 * Connects the Android activity lifecycle to a game object kept in the static midlet field, and
 * most shared state lives in static fields. onCreate sets window flags and measures the display
 * through applyDisplayConfig and configureScreen. It then picks a surface view and stores
 * telephony, user-agent, device-ID and language values as system properties. The first onStart
 * launches one game thread. Its run method waits for the surface, builds Main and marks the app
 * running. Later pause and start calls go to the game object and to registered listeners.
 * openResource loads assets, rewriting names for larger screens and trying a size-specific folder
 * first.
 */
package com.jalrorel.game.majesty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * Implements Runnable so that this same instance is the body of the game thread started in
 * onStart.
 */
public class AppCtrl implements Runnable {

	private final String starterClassName = "STARTER_CLS";

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Logical size the game draws at. It equals the screen size unless configureScreen switches to
	 * the fixed target size for very large screens.
	 */
	public static int gameWidth;
	public static int gameHeight;


	public static AppCtrl instance;
	public static Activity activity;
	public static ObjectDef midlet;
	public static GameSurfaceView gameView;
	public static Component helper;
	public static GameScreen dataHolder;
	public static boolean running;
	public static boolean paused;

	/**
	 * Logical size used for screens taller than 800 or wider than 1280. configureScreen lowers it
	 * to 800x480 when the display density is above 2.
	 */
	public static int targetWidth = 1280;
	public static int targetHeight = 800;

	/**
	 * Size class returned by configureScreen, or -1 while applyDisplayConfig has not measured the
	 * screen. It indexes ImageConfig.tileDirs and tileIds, and at 2 or more it turns on name
	 * mapping in openResource.
	 */
	private static int configIndex = -1;
	public static boolean scaled = false;
	/**
	 * Screen pixels per game pixel. configureScreen sets both to the larger of the two axis
	 * ratios, so the game keeps its aspect ratio and fills the screen.
	 */
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;

	public static boolean hasTelephony = false;
	public static int pixelWidth = 0;
	public static int pixelHeight = 0;

	public static int selectedIndex = -1;

	/**
	 * Asset folder for the current size class. While it is empty, openResource and openAssetFd try
	 * only the plain name.
	 */
	private static String pathPrefix = "";
	/**
	 * Stays null until the first onStart. After that, further onStart calls resume the game
	 * instead of starting another thread.
	 */
	private static Thread thread = null;
	/**
	 * Guarded by synchronizing on the vector itself in both addListener and dispatchState.
	 */
	private static Vector listeners = new Vector();

	public static int sdkVersion;
	static {
		try {
			// Build.VERSION.SDK is a string. If parsing fails, sdkVersion keeps its default of 0.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception _ex) {
		}
	}

	// Encoded system property names
	private static byte[] userAgentKey = new byte[] {};
	private static byte[] flagKey = new byte[] {};
	private static byte[] deviceIdKey = new byte[] {};
	private static byte[] languageKey = new byte[] {};
	private static String deviceId = null;
	private static final String idFileName = new String(new byte[] {});
	private static final String idDirName = new String(new byte[] {});
	/**
	 * Serializes launchAndWait callers so that only one launched activity result is awaited at a
	 * time.
	 */
	private static final Object activityLock = new Object();
	private static volatile Intent activityResult = null;
	/**
	 * Volatile so the polling loop in launchAndWait sees the write made by onActivityResult on the
	 * main thread.
	 */
	private static volatile boolean awaitingResult = false;
	/**
	 * Set in onCreate. openResource uses its check result to choose how AssetLoader opens a file,
	 * so openResource must not run before onCreate.
	 */
	private static Font resourceLoader = null;
	/**
	 * Encoded name of the system property that receives the network operator code. It is decoded
	 * with UiTask.decodeUtf before use.
	 */
	private static byte[] operatorKey = new byte[] {
		(byte) 0, (byte) 27, (byte) 119, (byte) 105, (byte) 114,
		(byte) 101, (byte) 108, (byte) 101, (byte) 115, (byte) 115,
		(byte) 46, (byte) 109, (byte) 101, (byte) 115, (byte) 115,
		(byte) 97, (byte) 103, (byte) 105, (byte) 110, (byte) 103,
		(byte) 46, (byte) 115, (byte) 109, (byte) 115, (byte) 46,
		(byte) 115, (byte) 109, (byte) 115, (byte) 99 };
	/**
	 * Encoded permission name that initStoreSupport checks before it initializes BillingManager.
	 */
	private static byte[] installCheckKey = new byte[] {
		(byte) 0, (byte) 27, (byte) 99, (byte) 111, (byte) 109,
		(byte) 46, (byte) 97, (byte) 110, (byte) 100, (byte) 114,
		(byte) 111, (byte) 105, (byte) 100, (byte) 46, (byte) 118,
		(byte) 101, (byte) 110, (byte) 100, (byte) 105, (byte) 110,
		(byte) 103, (byte) 46, (byte) 66, (byte) 73, (byte) 76,
		(byte) 76, (byte) 73, (byte) 78, (byte) 71 };

	/**
	 * Set by the first equals call that receives an empty Hashtable. run tests it before
	 * publishing the game object.
	 */
	private boolean equalsCalled = false;

	/**
	 * Resets every shared static, so a re-created activity does not inherit the game object or
	 * view of a previous instance.
	 */
	public AppCtrl(Activity paramActivity) {
		if (paramActivity == null) {
			throw new RuntimeException(
					"activity == null, sex impossible!");
		}

		running = false;
		paused = false;
		instance = this;
		activity = paramActivity;
		midlet = null;
		gameView = null;
		helper = null;
		dataHolder = null;
	}

	/**
	 * Returns a size class from the pixel height: 0 below 320, 1 at exactly 320, 2 above 320, and
	 * 3 when the height exceeds 800 or the width exceeds 1280. Example: 1920x1080 at density 3
	 * gives target 800x480, scaleX 2.4 and scaleY 2.25. Both become 2.4, and gameHeight becomes
	 * 1080/2.4 = 450, so the game is 800x450.
	 */
	private final int configureScreen(int paramInt1, int paramInt2,
			float paramFloat) {
		int i;
		gameWidth = paramInt1;
		gameHeight = paramInt2;

		// Must come before the size checks, because class 3 copies the target size into gameWidth
		// and gameHeight.
		if (paramFloat > 2.0F) {
			targetWidth = 800;
			targetHeight = 480;
		}

		if (paramInt2 < 320) {
			i = 0;
		} else if (paramInt2 > 320) {
			i = 2;
			if ((paramInt2 > 800) || (paramInt1 > 1280)) {
				i = 3;
				// preferLowColor later makes onCreate create a GameSurfaceView2 instead of a
				// CanvasView.
				ImageConfig.preferLowColor = true;
				scaled = true;
				gameHeight = targetHeight;
				gameWidth = targetWidth;
				scaleX = ((float) paramInt1 / gameWidth);
				scaleY = ((float) paramInt2 / gameHeight);
				// Uses the larger ratio on both axes and shrinks the other logical dimension to
				// match, so nothing is cropped off the screen.
				if (scaleX < scaleY) {
					scaleX = scaleY;
					gameWidth = (int) (paramInt1 / scaleX);
				} else {
					scaleY = scaleX;
					gameHeight = (int) (paramInt2 / scaleY);
				}
			}
		} else {
			i = 1;
		}

		screenWidth = paramInt1;
		screenHeight = paramInt2;

		Font.setSizeClass(i);
		return i;
	}

	// Starts the activity and blocks until onActivityResult delivers its result.
	public static Intent launchAndWait(Intent paramIntent) {
		// Callers must be off the main thread. The result arrives through onActivityResult on the
		// main thread, and this loop spins until that call clears awaitingResult.
		synchronized (activityLock) {
			try {
				activityResult = null;
				awaitingResult = true;
				// Request code 113 is the only code onActivityResult accepts.
				activity.startActivityForResult(paramIntent, 113);
				while (awaitingResult) {
					SystemClock.sleep(50L);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				// A null return means either that the launch failed or that the activity did not
				// return RESULT_OK.
				return null;
			}
			return activityResult;
		}
	}

	public static final GameScreen getDataHolder() {
		return dataHolder;
	}

	/**
	 * Picks a width band from the view width, or from gameWidth when scaled: 960 for widths
	 * 855–960, 1024 for 961–1024, 1280 above 1024, and 0 otherwise. Example: a width of 1000 maps
	 * splash.jpg to bigSplash/splash1024.jpg. Without a view, the name is returned unchanged.
	 */
	public static String mapResourceName(String paramString) {
		if (gameView == null) {
			return paramString;
		}

		int i = gameView.viewWidth;
		if (scaled) {
			i = gameWidth;
		}

		int j = 0;
		if ((i > 854) && (i <= 960)) {
			j = 960;
		} else if ((i > 960) && (i <= 1024)) {
			j = 1024;
		} else if (i > 960) {
			j = 1280;
		}

		String localObject = paramString;
		if (paramString.equals("splash.jpg")) {
			switch (j) {
			case 1024:
			case 960:
				localObject = "splash1024.jpg";
				break;
			case 1280:
				localObject = "splash1280.jpg";
				break;
			}

			// Splash names get the folder prefix even when no band matched, for example
			// bigSplash/splash.jpg.
			localObject = "bigSplash/" + localObject;
		} else if (paramString.equals("global_map.jpg")) {
			if ((i <= 854) && (!scaled)) {
				localObject = paramString;
			} else {
				localObject = "global_map1024.jpg";
			}

			localObject = "bigSplash/" + localObject;
		} else if (((i > 854) || (scaled))
				&& (paramString.equals("common.dat"))) {
			localObject = "common1024.dat";
		} else if (paramString.equals("plogo.png")) {
			switch (j) {
			case 1024:
			case 1280:
				localObject = "plogo1024.png";
				break;
			}

			localObject = "bigSplash/" + localObject;
		} else if ((paramString.equals("anims41.dat"))
				&& (!scaled)) {
			localObject = "anims411024.dat";
		} else if ((paramString.equals("anims41.pak"))
				&& (!scaled)) {
			localObject = "anims411024.pak";
		}

		return localObject;
	}

	public static void addListener(LifecycleListener paramLifecycleListener) {
		synchronized (listeners) {
			listeners.addElement(paramLifecycleListener);
		}
	}

	/**
	 * Creates any missing parent folders and the file before writing. The stream is closed in
	 * finally even if the write throws.
	 */
	private static void writeFile(File paramFile, byte[] paramArrayOfByte)
			throws IOException {
		FileOutputStream localFileOutputStream = null;

		File localFile = paramFile.getParentFile();
		if ((localFile != null) && (!localFile.exists())) {
			localFile.mkdirs();
		}
		if (!paramFile.exists()) {
			paramFile.createNewFile();
		}
		try {
			localFileOutputStream = new FileOutputStream(paramFile);
			localFileOutputStream.write(paramArrayOfByte);
			localFileOutputStream.flush();
		} finally {
			UiTask.closeStream(localFileOutputStream);
		}
	}

	/**
	 * true calls onStart and false calls onStop on each listener in registration order, skipping
	 * null entries. Holding the lock makes a concurrent addListener wait until the dispatch ends.
	 */
	private static void dispatchState(boolean paramBoolean) {
		synchronized (listeners) {
			int i = listeners.size();
			if (i > 0) {
				int j = 0;
				while (j < i) {
					Object localObject = listeners.get(j);
					if (localObject != null) {
						if (paramBoolean) {
							((LifecycleListener) localObject).onStart();
						} else {
							((LifecycleListener) localObject).onStop();
						}
					}

					j++;
				}
			}

			return;
		}
	}

	/**
	 * Loads the whole file in one read. getDeviceUniqueString decodes the bytes back into the
	 * saved ID.
	 */
	private static byte[] readFile(File paramFile) throws IOException {
		RandomAccessFile localRandomAccessFile = new RandomAccessFile(
				paramFile, "");
		byte[] arrayOfByte = new byte[(int) localRandomAccessFile.length()];
		localRandomAccessFile.readFully(arrayOfByte);
		localRandomAccessFile.close();
		return arrayOfByte;
	}

	/**
	 * Strips a leading '/', maps the name for size class 2 or above, then tries pathPrefix plus
	 * name before the plain name. Failures are swallowed and null comes back when no candidate
	 * opens. The name must be non-empty because of charAt(0). Example: "/common.dat" on a scaled
	 * screen tries pathPrefix + "common1024.dat", then "common1024.dat".
	 */
	public static InputStream openResource(String paramString) {
		String str = paramString;
		if (str.charAt(0) == '/') {
			str = str.substring(1);
		}

		if (configIndex >= 2) {
			str = mapResourceName(str);
		}

		String[] arrayOfString;
		if (pathPrefix.length() == 0) {
			arrayOfString = new String[] { str };
		} else {
			arrayOfString = new String[] { pathPrefix + str, str };
		}

		InputStream localInputStream = null;

		// The check receives the name exactly as passed in, before stripping and mapping.
		boolean bool = resourceLoader.check(paramString, null);

		for (int i = 0; i < arrayOfString.length; i++) {
			try {
				localInputStream = AssetLoader.open(arrayOfString[i], bool);
				if (localInputStream != null) {
					break;
				}
			} catch (Exception localException) {
			}
		}

		return localInputStream;
	}

	/**
	 * Uses the same candidate order as openResource but applies no size-class name mapping. It
	 * returns null when every candidate throws.
	 */
	public static AssetFileDescriptor openAssetFd(String paramString) {
		String str = paramString;
		if (str.charAt(0) == '/') {
			str = str.substring(1);
		}

		String[] arrayOfString;
		if (pathPrefix.length() == 0) {
			arrayOfString = new String[] { str };
		} else {
			arrayOfString = new String[] { pathPrefix + str, str };
		}

		AssetFileDescriptor localAssetFileDescriptor = null;
		for (int i = 0; i < arrayOfString.length; i++) {
			try {
				localAssetFileDescriptor = activity.getAssets()
						.openFd(arrayOfString[i]);
				if (localAssetFileDescriptor != null) {
					break;
				}
			} catch (Exception localException) {
			}
		}

		return localAssetFileDescriptor;
	}

	/**
	 * Tries three sources in order: the telephony device ID, the Settings.Secure android_id, then
	 * a random UUID kept in a file on external storage. Each later source runs only while the
	 * value is still null or shorter than 2 characters after trimming. A usable value is cached,
	 * but a null one is looked up again on the next call.
	 */
	public static final String getDeviceUniqueString() {
		if (deviceId == null) {
			try {
				String str = ((TelephonyManager) activity
						.getSystemService("phone")).getDeviceId();

				deviceId = str;

				// Debug logging throughout this method is gated by ImageConfig.useTransparency.
				if (ImageConfig.useTransparency) {
					UiTask.log(
							"getDeviceUniqueString-getDeviceId: "
									+ deviceId, false);
				}

			} catch (Exception localException1) {
				if (ImageConfig.useTransparency) {
					UiTask.log("getDeviceUniqueString-getDeviceId", true);
				}
			}

			if ((deviceId == null) || (deviceId.trim().length() < 2)) {
				try {
					String str = Settings.Secure.getString(
							activity.getContentResolver(), "android_id");

					deviceId = str;
					if (ImageConfig.useTransparency) {
						UiTask.log("getDeviceUniqueString-ANDROID_ID: "
								+ deviceId, false);
					}

				} catch (Exception localException2) {
					if (ImageConfig.useTransparency) {
						UiTask.log("getDeviceUniqueString-ANDROID_ID", true);
					}
				}
			}

			if ((deviceId == null) || (deviceId.trim().length() < 2)
					|| ("".equals(deviceId))) {
				try {
					File localFile = new File(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ File.separatorChar
									+ idDirName, idFileName);

					if (!localFile.exists()) {
						// Only the first run writes a fresh UUID. Later runs read the same file,
						// so the ID stays the same across launches.
						writeFile(localFile, UiTask.encodeUtf(UUID.randomUUID()
								.toString(), true));
					} else if (ImageConfig.useTransparency) {
						UiTask.log(
								"getDeviceUniqueString: found saved ID file!",
								false);
					}

					byte[] arrayOfByte = readFile(localFile);

					String str = UiTask.decodeUtf(arrayOfByte, true);

					deviceId = str;
					if (ImageConfig.useTransparency) {
						UiTask.log(
								"getDeviceUniqueString-FILE: " + deviceId,
								false);
					}

				} catch (Exception localException3) {
					if (ImageConfig.useTransparency) {
						UiTask.log("getDeviceUniqueString-FILE", true);
					}
				}
			}
			if (ImageConfig.useTransparency) {
				UiTask.log("getDeviceUniqueString() RESULT: " + deviceId,
						false);
			}
		}
		// Callers get either null or a string of at least 2 non-blank characters.
		if ((deviceId != null) && (deviceId.trim().length() < 2)) {
			deviceId = null;
		}
		return deviceId;
	}

	/**
	 * Requests a collection and then sleeps 50 ms. run calls it just before building the game
	 * object.
	 */
	public static final void collectGarbage() {
		System.gc();
		try {
			Thread.sleep(50L);
		} catch (Exception localException) {
		}
	}

	private void releaseResources() {
		running = false;
		instance = null;
		midlet = null;

		// The view is paused before its reference is dropped.
		if (gameView != null) {
			gameView.pause();
			gameView = null;
		}

		helper = null;
		dataHolder = null;
	}

	/**
	 * Each property is set in its own try block, so one failure does not skip the rest. A null
	 * device ID makes System.setProperty throw, and that property is simply not set.
	 */
	private static final void setSystemProperties() {
		try {
			TelephonyManager localTelephonyManager = (TelephonyManager) activity
					.getSystemService("phone");
			if (localTelephonyManager != null) {
				String str1 = localTelephonyManager.getNetworkOperator();

				System.setProperty(UiTask.decodeUtf(operatorKey,
						true), str1);
			}
		} catch (Exception localException1) {
		}
		try {
			WebView localWebView = new WebView(activity);
			String str2 = localWebView.getSettings().getUserAgentString();
			if (str2 != null) {
				// Keeps only the first token when a space appears after index 1, for example
				// "Mozilla/5.0 (Linux; ...)" becomes "Mozilla/5.0".
				int i = str2.indexOf(' ');
				if (i > 1) {
					String str4 = str2
							.substring(0, i);

					str2 = str4;
				}
				System.setProperty(UiTask.decodeUtf(userAgentKey, true), str2);
			}
		} catch (Exception localException2) {
		}
		try {

			System.setProperty(UiTask.decodeUtf(flagKey, true),
					"false");
		} catch (Exception localException3) {
		}
		try {
			String str3 = getDeviceUniqueString();
			System.setProperty(UiTask.decodeUtf(deviceIdKey,
					true), str3);
		} catch (Exception localException4) {
		}
		try {
			String str4 = Locale.getDefault().getLanguage();
			System.setProperty(UiTask.decodeUtf(languageKey, true), str4);
		} catch (Exception localException5) {
		}
	}

	/**
	 * Billing is initialized only when UiTask.hasPermission accepts the decoded name. Any
	 * exception is swallowed so startup continues without billing.
	 */
	private final void initStoreSupport() {
		try {
			if (UiTask.hasPermission(UiTask.decodeUtf(installCheckKey, true))) {
				BillingManager.initialize();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Starts PurchasingManager2 only if a broadcast receiver for the Amazon NOTIFY action belongs
	 * to this package, which CommonReceiver handles when the manifest declares it.
	 */
	private final void initAmazonIap() {
		try {
			String str = activity.getPackageName();

			Intent localIntent = new Intent("com.amazon.inapp.purchasing.NOTIFY");
			PackageManager localPackageManager = activity.getPackageManager();
			boolean bool = false;
			List localList = localPackageManager.queryBroadcastReceivers(
					localIntent, 0);
			Iterator localIterator = localList.iterator();
			while (localIterator.hasNext()) {
				ResolveInfo localResolveInfo = (ResolveInfo) localIterator
						.next();
				if (localResolveInfo.activityInfo.packageName.equals(str)) {
					bool = true;
				}
			}

			if (bool)

				PurchasingManager2.startService();
		} catch (Exception localException) {
		}
	}

	private final void applyDisplayConfig() {
		// When neither tileDirs nor tileIds has entries, the method returns early. configIndex
		// then stays -1 and the screen and scale fields keep their defaults.
		if (((ImageConfig.tileDirs == null) || (ImageConfig.tileDirs.length == 0))
				&& ((ImageConfig.tileIds == null) || (ImageConfig.tileIds.length == 0))) {
			return;
		}

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);

		pixelWidth = localDisplayMetrics.widthPixels;
		pixelHeight = localDisplayMetrics.heightPixels;
		configIndex = configureScreen(localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels, localDisplayMetrics.density);

		if (configIndex >= 0) {
			if ((ImageConfig.tileDirs != null) && (ImageConfig.tileDirs.length > 0)) {
				try {
					// An out-of-range configIndex is caught here, which leaves pathPrefix empty.
					pathPrefix = ImageConfig.tileDirs[configIndex];
				} catch (Exception localException1) {
				}
			}
			if ((ImageConfig.tileIds != null) && (ImageConfig.tileIds.length > 0)) {
				try {
					int i = ImageConfig.tileIds[configIndex];

					// Each tileIds entry is passed as-is to setRequestedOrientation.
					activity.setRequestedOrientation(i);
				} catch (Exception localException2) {
				}
			}
		}
	}

	/**
	 * Result -1 is RESULT_OK. Because activity is null afterwards, any later static use of
	 * activity fails.
	 */
	public void finishActivity() {
		releaseResources();
		activity.setResult(-1);
		activity.finish();
		activity = null;
	}

	/**
	 * The first call that receives an empty Hashtable is answered by Object identity and sets
	 * equalsCalled. Every other call blocks until run has built the game object, then delegates to
	 * it.
	 */
	public boolean equals(Object paramObject) {
		try {
			if ((!equalsCalled)
					&& (((Hashtable) paramObject).size() == 0)) {
				this.equalsCalled = true;

				boolean bool = super.equals(paramObject);
				return bool;
			}
		} catch (Exception localException) {
		}
		while (midlet == null) {
			SystemClock.sleep(40L);
		}
		return midlet.equals(paramObject);
	}

	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		// Ignores results when no launchAndWait is pending, and ignores other request codes.
		if ((!awaitingResult) || (paramInt1 != 113)) {
			return;
		}

		if (paramInt2 == -1) {
			activityResult = paramIntent;
		} else {
			activityResult = null;
		}
		// Cleared last so that launchAndWait only returns after activityResult has been stored.
		awaitingResult = false;
	}

	public void onCreate() {
		// Window features must be requested before setContentView, which comes later in this
		// method.
		activity.requestWindowFeature(1);

		activity.requestWindowFeature(2);

		activity.setVolumeControlStream(3);

		try {
			// If an asset named "ksoff" exists, useCache is turned off, and that drops the 0x80
			// flag below.
			activity.getAssets().open("ksoff");
			ImageConfig.useCache = false;
		} catch (Exception localException) {
		}

		int i = 0;

		i |= 0x400;
		if (ImageConfig.useCache) {
			i |= 0x80;
		}

		if (i != 0) {
			activity.getWindow().setFlags(i, i);
		}

		// Must run before the view is chosen, because configureScreen may set preferLowColor.
		applyDisplayConfig();

		// Set before any openResource call, since openResource needs it.
		resourceLoader = Font.getDefault();

		gameView = ImageConfig.preferLowColor ? new GameSurfaceView2(
				activity) : new CanvasView(activity);

		activity.setContentView(gameView);
		try {
			TelephonyManager localTelephonyManager = (TelephonyManager) activity
					.getSystemService("phone");

			if (localTelephonyManager != null) {
				String str = localTelephonyManager.getNetworkOperator();

				System.setProperty(UiTask.decodeUtf(operatorKey,
						true), str);
			}
		} catch (Exception localException2) {
		}
		initStoreSupport();
		initAmazonIap();

		ReportSender.onCreate();
		setSystemProperties();
		try {
			if (activity.getPackageManager().hasSystemFeature(
					"android.hardware.telephony"))
				hasTelephony = true;
			else
				hasTelephony = false;
		} catch (Exception localException3) {
		}
	}

	/**
	 * Ends the process after the game and billing are shut down, so no statics survive into a new
	 * instance.
	 */
	public void onDestroy() {
		running = false;
		if (midlet != null) {
			midlet.onVisibility(true);
		}
		BillingManager.dispose();
		ReportSender.onDestroy();
		releaseResources();
		System.exit(0);
	}

	public void onPause() {
		// Does nothing until run has marked the game running. State 2 is sent here and state 1 on
		// start.
		if ((running) && (midlet != null)) {
			midlet.setState(2);
			paused = true;
			dispatchState(false);
		}
	}

	public void onResume() {
		onStart();
	}

	public void onStart() {
		// The first call starts the game thread at priority 10. A second call before run sets
		// running, such as the onResume that follows onStart, does nothing.
		if (thread == null) {
			thread = new Thread(this);
			thread.setPriority(10);
			thread.start();
		} else if ((running) && (midlet != null)) {
			midlet.setState(1);
			paused = false;
			dispatchState(true);
		}
	}

	public void onStop() {
		onPause();
	}

	public void run() {
		ReportSender.onRun();

		// Polls every 200 ms until the view reports its surface is ready.
		while (!gameView.surfaceReady) {
			SystemClock.sleep(200L);
		}

		collectGarbage();
		synchronized (this) {
			if (midlet == null) {
				ObjectDef localMIDlet;
				try {
					localMIDlet = new Main();
					MessagePopup.dataRef = localMIDlet;

					// The manifest vendor value must match a fixed string. Otherwise the thread
					// logs an error and exits, and running stays false.
					if ((localMIDlet == null)
							|| (!localMIDlet.getManifestValue("MIDlet-Vendor")
									.equals("Example Studio"))) {
						throw new Exception("mdlerr");
					}
				} catch (Exception localException) {
					Log.e("STARTER_CLS", "main class is not found!");
					localException.printStackTrace();
					return;
				}

				if ((equalsCalled) && (localMIDlet.equals(new Hashtable()))) {
					SystemClock.sleep(1L);
				}

				midlet = localMIDlet;
			}
			// The saved bundle is restored only after the game object is published and marked
			// running.
			midlet.setState(1);
			running = true;
			Application.restoreSavedState();
		}
	}
}
