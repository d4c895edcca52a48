/*
 * Decides at startup whether the game may keep running, first by checking an encrypted state file
 * tied to the device and otherwise by a check chosen by a mode read from configuration. init must
 * run first, because it loads the product, port and game ids, the language flag and the mode. run
 * then tries the stored state; failing that, mode 0 posts to a server and compares a checksum,
 * while mode 1 starts a CheckEngine beside a worker thread. Failed checks raise a launch counter
 * kept in preferences, send a status report, and can show a blocking dialog and close the
 * activity. The static phase reference, compared by identity with three lock objects, is the state
 * shared between the calling thread and the worker.
 */
package com.jalrorel.game.majesty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class StartupChecker implements Runnable {
	private static final byte[][] modeNames = { };

	private static final byte[] cipherName = { };
	private static final byte[] storedState = { };
	private static final byte[] launchCountKey = { };
	private static final byte[] reportEndpoint = { };
	private static final String titleA = new String( new byte[] { } );
	private static final String titleB = new String( new byte[] { } );
	static final String messageA = new String( new byte[] { } );
	static final String messageB = new String( new byte[] { } );
	/**
	 * Stays -1 until init finds a matching mode name; run treats -1 as a failed check.
	 */
	private static int mode = -1;
	public static Hashtable configTable = null;
	public static final Random random = new Random( System.currentTimeMillis() );
	public static byte[] cacheKey = new byte[] { };
	private static final byte[] configPath = new byte[] { };
	static final String statusKey = new String( new byte[] { } );
	private static final byte[] keyMaterial = new byte[] { };
	private static final Object stateLock = new Object();
	final static Object workerLock = new Object();
	final static Object dialogLock = new Object();
	final static Object errorLock = new Object();
	/**
	 * runCheck resets it to stateLock, sets errorLock when starting the engine throws, and the
	 * worker sets workerLock; run() waits while it is still stateLock.
	 */
	volatile static Object phase = stateLock;
	private static CheckEngine engine = null;
	private static boolean running = false;
	private static int baseDelay = RandomUtil.nextSeed() / 2;
	private static int multiplier = RandomUtil.nextSeed() * 2;
	private static final byte[] spareBytes = new byte[] { };
	private static final byte[] probeUrl = new byte[] { };
	private static final byte[] fallbackLabelBytes = new byte[] { };
	private static final byte[] fallbackLabelUtf = new byte[] { };
	private static final byte[] okTitleBytes = new byte[] { };
	private static final byte[] okTitleUtf = new byte[] { };
	private static final byte[] failMessageBytes = new byte[] { };
	private static final byte[] failTitleBytes = new byte[] { };
	private static final byte[] failTitleUtf = new byte[] { };
	private static final byte[] footerBytes = new byte[] { 79, 75 }; 
	/**
	 * Cached probe result: 0 means not probed yet, 1 means reachable and 2 means unreachable.
	 */
	private static byte connectState = 0;
	volatile static boolean dialogShowing = false;
	volatile static AlertDialog activeDialog = null;
	/**
	 * Default ids are replaced by init when the configuration parses.
	 */
	private static int productId = 1234;
	private static int portId = 13766;
	private static int gameId = 321;
	private static boolean russianLang = false;
	static byte[] headerName = new byte[] { };
	static byte[] headerValue = new byte[] { };
	static byte[] failMarker = new byte[] { };
	static String lastError = "";
	static String label0 = new String( new byte[] { 48, 32 } ); 
	static String label1 = new String( new byte[] { 49, 32 } ); 
	static String label2 = new String( new byte[] { 50, 32 } ); 
	private static String logPrefix = new String( new byte[] { } );
	final static String deviceKey = new String( new byte[] { } );
	final static String manufacturerKey = new String( new byte[] { } );
	final static String modeKey = new String( new byte[] { } );
	final static String detailKey = new String( new byte[] { } );
	final static String resultKey = new String( new byte[] { } );
	private String titleOk = new String( okTitleBytes );
	private String titleFail = new String( failTitleBytes );
	private String footer = new String( footerBytes );
	private String messageFail = new String( failMessageBytes );
	private StartupChecker() {
	}

	/**
	 * Starts the worker thread and, for source 1, builds a CheckEngine and starts its check. It
	 * then waits up to ten rounds of 40 ms for phase to leave stateLock.
	 */
	private static int runCheck( String which, int source ) {
		running = true;
		baseDelay = Math.abs( RandomUtil.nextSeed() );
		// Flips the sign so run() computes different products on each call, for example baseDelay
		// 10 with multiplier -1 gives -30 for the multiplier-2 form and 10 for the multiplier+2
		// form.
		multiplier = (multiplier > 0) ? -1 : 1;
		StartupChecker.phase = StartupChecker.stateLock;
		final StartupChecker worker = new StartupChecker();
		// For any source other than 1, the worker's dialog uses the ok title in place of its
		// failure message.
		if ( source != 1 ) {
			worker.messageFail = worker.titleOk;
		}
		new Thread( worker ).start();
		try {
			switch ( source ) {
				case 1: {
					engine = new CheckEngine( AppCtrl.activity, new EngineConfig( AppCtrl.activity, new ProtectedKeyStore( keyMaterial,
							AppCtrl.activity.getPackageName(), buildDeviceKey( 98013 ) ), configTable, headerValue, headerName, cacheKey ), UiTask.resolveDeviceId() );
					engine.check( new EventListener() );
					break;
				}
				default:{
					throw new RuntimeException();
				}
			}
		}
		catch ( Throwable e2 ) {
			// An engine that cannot be built or started moves phase to errorLock, so the worker
			// skips its wait and may close the activity.
			logMessage( new String( new byte[] { } ) );
			lastError = "" + e2;
			StartupChecker.phase = StartupChecker.errorLock;
		}
		int i = 0;
		while ( StartupChecker.phase == StartupChecker.stateLock && i++ < 10 ) {
			SystemClock.sleep( 40L );
		}
		int result = -1;
		try {
			// the divisor is always zero, so the result stays -1
			i = baseDelay / ( multiplier + multiplier * -1 );
			result = 1;
		}
		catch ( Exception e ) {
		}
		return i != 9095 ? result : i;
	}

	/**
	 * Stores its result as a string under cacheKey in results and also returns it. It starts from
	 * a random seed and multiplies it by the chosen check's result, so with seed 7 a check that
	 * returns -1 gives -7. A valid stored state and a failure marker both negate the seed and skip
	 * the checks.
	 */
	public static int run( final Hashtable values, final Hashtable results, final String which, int source ) {
		int holder = RandomUtil.nextSeed();
		try {
			running = true;
			if ( verifyStoredState() ) {
				holder = -holder;
				results.put( new String( StartupChecker.cacheKey ), "" + holder );
				throw new Exception();
			}
			String actual = (String) values.get( which );
			if ( actual != null ) {
				// The source argument is used here as a decoding input and is then overwritten
				// with the check result.
				actual = new String( UiTask.decodeHex( actual, source, false ) );
				// While mode is unset, the value is forced to the failure marker, so the next test
				// negates the seed.
				if ( mode == -1 ) {
					actual = new String( failMarker );
				}
				if ( actual.equals( new String( failMarker ) ) ) {
					holder = -holder;
					throw new Exception();
				}
			}

			switch ( mode ) {
				case -1:
					throw new Exception();
				case 0: {
					source = checkRemote( actual );
					break;
				}
				case 1: {	
					configTable = results;
					source = runCheck( actual, mode );
					break;
				}
				default: {	
					source = 1;
					break;
				}			
			}
			holder *= source;
		}
		catch ( final Exception e ) {
		}
		results.put( new String( cacheKey ), "" + holder );
		running = false;
		return holder;
	}

	/**
	 * Any exception, such as a missing telephony service or permission, yields an empty string.
	 */
	public static String getDeviceId2() {
		String result = "";
		try {
			result = ((TelephonyManager) AppCtrl.activity.getSystemService( "phone" )).getDeviceId();
		}
		catch ( final Exception e ) {
		}
		return result;
	}

	private static String buildDeviceKey( final int seed ) {
		// Example with seed 61105, productId 1234 and portId 13766: 30552 + 1234 + 15276 = 47062,
		// so a device id "abc" gives "abc1376647062".
		return getDeviceId2() + portId + Math.abs( ( seed >> 1 ) + productId + ( seed >> 2 ) );
	}

	private static void reportStatus( final int count, final String error ) {
		final NamedMap values = new NamedMap( new String( reportEndpoint ) );
		values.put( deviceKey, "" + getDeviceId2() );
		values.put( manufacturerKey, Build.MANUFACTURER + " " + Build.MODEL );
		// The name suffix is added only when mode is a valid index into modeNames.
		values.put( modeKey, "" + StartupChecker.mode
				+ (StartupChecker.mode >= 0 && StartupChecker.mode < StartupChecker.modeNames.length ? "-" + new String( StartupChecker.modeNames[StartupChecker.mode] ) : "") );
		values.put( detailKey, "" + error );
		ReportSender.send( values );
	}

	/**
	 * Posts a DialogTask to the UI thread and then blocks the caller, polling every 20 ms, until
	 * dialogShowing goes false. A null third argument clears the flag first, so the call returns
	 * at once.
	 */
	public static void showDialog( final String title, final String message, final String whatever ) {
		if ( whatever != null ) {
			dialogShowing = true;
		} else {
			dialogShowing = false;
		}
		AppCtrl.activity.runOnUiThread( new DialogTask( title, message, whatever ) );
		Thread.yield();
		// the dialog clears the flag when it is closed
		while ( dialogShowing ) {
			SystemClock.sleep( 20L );
		}
	}

	/**
	 * A missing or non-numeric id throws, and the catch leaves the remaining fields and mode
	 * unchanged.
	 */
	public static void init( final Hashtable config, final String which, int source ) {
		try {
			int i = 0;
			productId = Integer.parseInt( (String) config.get( "PROD_ID" ) );
			portId = Integer.parseInt( (String) config.get( "PORT_ID" ) );
			gameId = Integer.parseInt( (String) config.get( "GAME_ID" ) );
			// A match switches the dialog texts to the readUTF variants.
			russianLang = new String( new byte[] { 114, 117 } ).equals( (String) config.get( "LANG_ID" ) );
			Unit.deviceId = getDeviceId2();
			Unit.label = readConfigString();
			String encoded = (String) config.get( which );
			String decoded = new String( UiTask.decodeHex( encoded, source, false ) );
			int[] modes = { 0, 1 };
			// The first name that equals the decoded value chooses the mode at the same index in
			// modes.
			for ( ; i < modeNames.length; i++ ) {
				if ( decoded.equals( new String( modeNames[i] ) ) ) {
					mode = modes[i];
					return;
				}
			}
			return;
		}
		catch ( Exception e ) {
		}
	}

	/**
	 * Both strings hold the same characters in a different order, so their byte lengths match and
	 * xor keeps every byte. Positions where the two orders agree become zero.
	 */
	private static byte[] mixWithDevice( final byte[] seed ) {
		String deviceId = getDeviceId2();
		String text = new String( seed );
		return xor( ( "" + portId + productId + deviceId + text ).getBytes(), ( text + deviceId + productId + portId ).getBytes() );
	}

	/**
	 * The output is as long as the shorter input.
	 */
	private static byte[] xor( final byte[] first, final byte[] second ) {
		int length = Math.min( first.length, second.length );
		byte[] result = new byte[length];
		for ( int i = 0; i < length; i++ ) {
			result[i] = (byte) ( first[i] ^ second[i] );
		}
		return result;
	}

	/**
	 * Posts two zero bytes and Unit.label, then reads a long and compares it with a local
	 * checksum. A match writes the stored state and returns -1. Otherwise each failure raises the
	 * launch count: counts 1 to 5 still return -1, and counts of 4 or more mark the fallback
	 * dialog. At count 3 nothing is shown; at count 4 while online the fallback dialog appears and
	 * -1 is returned.
	 */
	private static int checkRemote( final String url ) {
		int errCode = -1;
		int errorCount = 1;
		HttpRequest httpRes = null;
		DataInputStream in = null;
		DataOutputStream outDos = null;
		String titleOk = "";
		String titleFail = "";
		String footer = "";
		String error;
		try {
			// The UTF variants hold readUTF's two-byte length prefix followed by the text.
			titleOk = russianLang ? new DataInputStream( new ByteArrayInputStream( okTitleUtf ) ).readUTF() : new String( okTitleBytes );
			titleFail = russianLang ? new DataInputStream( new ByteArrayInputStream( failTitleUtf ) ).readUTF() : new String( failTitleBytes );
			footer = new String( footerBytes );
		}
		catch ( IOException e ) {
		}
		try {
			httpRes = (HttpRequest) Connector.open( AppSettings.serverUrl( url ) );
			httpRes.setRequestMethod( "POST" );
			httpRes.setRequestProperty( new String( headerName ), new String( headerValue ) );
			outDos = httpRes.openDataOutput();
			outDos.writeByte( 0 );
			outDos.writeByte( 0 );
			outDos.writeUTF( Unit.label );
			outDos.flush();
			outDos.close();

			if ( httpRes.getResponseCode() == 200 ) {
				in = httpRes.openDataInput();
				// productId is an int placed before a String, so this concatenates: "1234" + label
				// + "13766".
				final long currentCheckSum = Crypto.checksum( ( productId + Unit.label + portId ).getBytes() );
				final long checkSum = in.readLong();
				if ( currentCheckSum == checkSum ) {
					writeStoredState();
					errorCount = -1;
					error = "";
				} else {
					error = currentCheckSum + " <> " + checkSum;
				}
			} else {
				error = statusKey + ": " + httpRes.getResponseCode();
			}
		}
		catch ( final Exception e ) {
			error = "" + e;
		} finally {
			// Each stream is closed on its own, so a null or failed close does not stop the
			// others.
			try {
				httpRes.close();
			}
			catch ( final Exception e ) {}
			try {
				outDos.close();
			}
			catch ( final Exception e ) {}
			try {
				in.close();
			}
			catch ( final Exception e ) {}
		}
		boolean success = false;
		if ( errorCount != errCode ) {
			int count = incrementLaunchCount();
			reportStatus( count, error );

			if ( count <= 5 ) {
				errorCount = errCode;
			}
			success = count >= 4;
		}

		// Reached only after five failed launches; when offline the dialog is followed by closing
		// the activity.
		if ( errorCount != errCode && !probeConnectivity( true ) ) {
			try {
				SystemClock.sleep( 1000L );
				showDialog( titleFail, titleOk, footer );
			}
			catch ( Exception e ) {

			} finally {
				SystemClock.sleep( 10L );

				try {
					AppCtrl.instance.finishActivity();
					SystemClock.sleep( 500L );
				}
				catch ( Exception e ) {

				}
			}
		} else {
			if ( success ) {
				SystemClock.sleep( 1000L );
				showDialog( titleFail, getFallbackLabel(), footer );
			}
		}
		return errorCount;
	}

	/**
	 * True forces a fresh probe; false reuses a cached result when one exists. Only HTTP 204
	 * counts as reachable.
	 */
	private static final boolean probeConnectivity( final boolean bool ) {
		if ( bool ) {
			connectState = 0;
		} else if ( connectState != 0 ) {
			return connectState == 1;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL( new String( probeUrl ) ).openConnection();
			final boolean success = connection.getResponseCode() == 204;
			connectState = ( success ? (byte) 1 : 2 );
			return success;
		}
		catch ( final Exception exception ) {
			connectState = 2;
			return false;
		} finally {
			if ( connection != null ) {
				try {
					connection.disconnect();
				}
				catch ( final Exception ex3 ) {
				}
			}
		}
	}

	final static void logMessage( final String message ) {
		Log.i( new String( new byte[] { } ), new String( new byte[] { } ) + message );
	}

	/**
	 * Reads an int length followed by that many bytes of ciphertext from the per-device file,
	 * decrypts them, and compares the result with getStateBytes. A missing file or any decryption
	 * error gives false.
	 */
	private static boolean verifyStoredState() {
		boolean isValid = false;
		DataInputStream in = null;
		try {
			SecretKey key = createSecretKey();
			PBEParameterSpec paramSpec = createParamSpec();
			Cipher dcipher = Cipher.getInstance( new String( cipherName ) );
			dcipher.init( Cipher.DECRYPT_MODE, key, paramSpec );
			// Seed 61105 gives the same file name that writeStoredState uses.
			String path = buildDeviceKey( 61105 );
			in = new DataInputStream( AppCtrl.activity.openFileInput( path ) );
			byte[] bytes = new byte[in.readInt()];
			in.readFully( bytes );
			byte[] cleartext = dcipher.doFinal( bytes );
			isValid = Arrays.equals( getStateBytes(), cleartext );
		}
		catch ( Exception e ) {
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
			}
			catch ( final Exception ex2 ) {
			}
		}
		return isValid;
	}

	/**
	 * Writes the layout that verifyStoredState reads: the ciphertext length as an int, then the
	 * ciphertext.
	 */
	static void writeStoredState() {
		DataOutputStream out = null;
		try {
			SecretKey key = createSecretKey();
			PBEParameterSpec paramSpec = createParamSpec();
			Cipher ec = Cipher.getInstance( new String( cipherName ) );
			ec.init( Cipher.ENCRYPT_MODE, key, paramSpec );
			String path = buildDeviceKey( 61105 );
			out = new DataOutputStream( AppCtrl.activity.openFileOutput( path, Context.MODE_PRIVATE ) );
			byte[] value = ec.doFinal( getStateBytes() );
			out.writeInt( value.length );
			out.write( value );
		}
		catch ( Exception e ) {
		} finally {
			try {
				if ( out != null ) {
					out.close();
				}
			}
			catch ( final Exception ex2 ) {
			}
		}
	}

	private static SecretKey createSecretKey() {
		SecretKey key = null;
		try {
			String deviceId = getDeviceId2();
			// portId + productId is integer addition here, so 13766 and 1234 give "15000" followed
			// by the device id.
			PBEKeySpec keySpec = new PBEKeySpec( ( portId + productId + deviceId ).toCharArray() );
			SecretKeyFactory kf = SecretKeyFactory.getInstance( new String( cipherName ) );
			key = kf.generateSecret( keySpec );
		}
		catch ( Exception e ) {
		}
		return key;
	}

	private static PBEParameterSpec createParamSpec() {
		byte[] salt = mixWithDevice( new byte[] { } );
		// Salt comes from the device mix, with 12 iterations.
		return new PBEParameterSpec( salt, 12 );
	}

	private static byte[] getStateBytes() {
		return mixWithDevice( new byte[] { } );
	}

	/**
	 * Reading stops at the first byte equal to 0xFF, which includes end of stream because -1 &
	 * 0xFF cast back to byte is -1. A resource with 50 or more bytes before that overruns the
	 * buffer and leaves the result empty.
	 */
	private static String readConfigString() {
		String string = "";
		DataInputStream in = null;
		try {
			in = new DataInputStream( AppCtrl.openResource( new String( configPath ) ) );
			byte[] bytes = new byte[50];
			int i = 0;
			while ( ( bytes[i] = (byte) ( in.read() & 0xFF ) ) != -1 ) {
				i++;
			}
			string = new String( bytes, 0, i );
		}
		catch ( Exception e ) {
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
			}
			catch ( final Exception ex2 ) {
			}
		}
		return string;
	}

	/**
	 * On any failure it returns 666, which is above 5 and at least 4, so callers treat it as past
	 * the grace launches.
	 */
	private static final int incrementLaunchCount() {
		int result = 0;
		try {
			SharedPreferences prefs = AppCtrl.activity.getPreferences( Context.MODE_PRIVATE );
			result = prefs.getInt( new String( launchCountKey ), 0 ) + 1;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt( new String( launchCountKey ), result );
			editor.commit();
			logMessage( logPrefix + result );
		}
		catch ( Throwable e ) {
			e.printStackTrace();
			result = 666;
		}
		return result;
	}

	/**
	 * Returns null when the UTF bytes cannot be read.
	 */
	private static final String getFallbackLabel() {
		String result = null;
		try {
			result = russianLang ? new DataInputStream( new ByteArrayInputStream( fallbackLabelUtf ) ).readUTF() : new String( fallbackLabelBytes );
		}
		catch ( IOException e ) {
		}
		return result;
	}

	/**
	 * Waits up to two minutes while a check is running or pending, then releases the engine. If
	 * the worker has not yet reached workerLock, it counts the launch and reports lastError.
	 * Counts 1 to 5 record the header pair and set workerLock; counts of 4 or more still request
	 * the fallback dialog at the end.
	 */
	@Override
	public void run() {
		// wait until the check has finished, at most two minutes
		for ( long startTime = System.currentTimeMillis(); ( running || phase == stateLock ) && ( Math.abs( System.currentTimeMillis() - startTime ) < 120000L ); SystemClock
				.sleep( 100L ) ) {
		}
		if ( engine != null ) {
			engine.release();
			engine = null;
		}
		int errorCount = 0;
		if ( phase != workerLock ) {
			final int rCount = incrementLaunchCount();

			reportStatus( rCount, lastError );

			errorCount = 1;
			if ( rCount <= 5 ) {
				configTable.put( new String( headerValue ), new String( headerName ) );
				logMessage( label0 + "0" );
				errorCount = 0;
				phase = workerLock;
			}
			if ( rCount >= 4 ) {
				errorCount = 1;
			}

		}

		// Stores baseDelay*(multiplier-2) when the header entry matches and phase is workerLock,
		// and baseDelay*(multiplier+2) otherwise. The block runs when the stored text differs from
		// the multiplier-2 product.
		if ( configTable.put( new String( cacheKey ), "" + (
				(configTable.get( new String( headerValue ) ) != null && new String( headerName ).equals( (String) configTable.get( new String( headerValue ) ) ) && phase == workerLock)
						? baseDelay * ( multiplier - 2 ) : baseDelay * ( multiplier + 2 ) ) ) != configTable
				&& !("" + baseDelay * ( multiplier - 2 )).equals( configTable.get( new String( cacheKey ) ) ) ) {
			boolean isConnected = probeConnectivity( true );
			// Offline, or after engine setup failed, the dialog is shown and the activity is
			// closed.
			if ( !isConnected || phase == errorLock ) {
				try {
					SystemClock.sleep( 3001L );
					showDialog( titleFail, isConnected ? messageFail : titleOk, footer );
				}
				catch ( Exception e ) {

				} finally {
					SystemClock.sleep( 10L );

					try {
						AppCtrl.instance.finishActivity();
						SystemClock.sleep( 500L );
					}
					catch ( Exception e ) {

					}
				}
				return;
			}

		}
		// Set only on the counting path; it shows the fallback dialog without closing the
		// activity.
		if ( errorCount != 0 ) {
			SystemClock.sleep( 3001L );
			showDialog( titleFail, getFallbackLabel(), footer );
		}
	}
}
