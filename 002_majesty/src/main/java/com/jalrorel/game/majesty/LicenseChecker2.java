/*
 * Checks a reply from the license server and reports the outcome through a callback. For response
 * codes 0, 1 and 2, the reply text must carry a valid SHA1withRSA signature. It must also parse
 * into a ServerRecord whose fields match the response code, version code, package name and device
 * id, and whose host is non-empty; any failed check stops the callback. The response code then
 * picks either a LicenseResult for the policy, whose readiness decides between callback.start and
 * callback.stop, or an error code passed straight to the callback.
 */
package com.jalrorel.game.majesty;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

class LicenseChecker2
{
	  private final Callback callback;
	  private final LicenseResponseHandler policy;
	  private final int versionCode;
	  private final LicenseChecker dataStore;
	  private final String packageName;
	  private final String deviceId;


	  LicenseChecker2(LicenseResponseHandler policy, LicenseChecker dataStore, Callback callback, int versionCode, String packageName, String deviceId)
	  {
	    this.policy = policy;
	    this.dataStore = dataStore;
	    this.callback = callback;
	    this.versionCode = versionCode;
	    this.packageName = packageName;
	    this.deviceId = deviceId;
	  }

	  private void reportError(LicenseErrorCode error)
	  {
	    callback.setListener(error);
	  }

	  /**
	   * The policy records the result first, so isReady reflects this reply when it picks between
	   * start and stop.
	   */
	  private void handleResponse(LicenseResult response, ServerRecord serverRecord)
	  {
	    policy.onLicenseResponse(response, serverRecord);
	    if (policy.isReady())
	      callback.start();
	    else
	      callback.stop();
	  }

	  private void reportInvalid() {
	    callback.stop();
	  }

	  public Callback getCallback()
	  {
	    return callback;
	  }

	  /**
	   * For codes 0 to 2, response must be non-null, since its bytes in the platform default
	   * charset are what the signature covers.
	   */
	  public void verifyResponse(PublicKey publicKey, int responseCode, String response, String signature) {
            ServerRecord serverRecord = null;
            String host = null;
	    if ((responseCode == 0) || (responseCode == 1) || (responseCode == 2)) {
	      try {
	        Signature localSignature = Signature.getInstance("SHA1withRSA");
	        localSignature.initVerify(publicKey);
	        localSignature.update(response.getBytes());
	        if (!localSignature.verify(Base64Decoder.decode(signature))) {
	          reportInvalid();
	          return;
	        }
	        try {
	          serverRecord = ServerRecord.parse(response);
	        } catch (IllegalArgumentException e) {
	          reportInvalid();
	          return;
	        }

	        // The signed record must repeat the response code, so a record carrying 0 is rejected
	        // when responseCode is 1.
	        if (serverRecord.userId != responseCode) {
	          reportInvalid();
	          return;
	        }
	        if (serverRecord.level != versionCode) {
	          reportInvalid();
	          return;
	        }
	        if (!serverRecord.name.equals(packageName)) {
	          reportInvalid();
	          return;
	        }
	        if (!serverRecord.token.equals(deviceId)) {
	          reportInvalid();
	          return;
	        }
	        host = serverRecord.host;
	        if (TextUtils.isEmpty(host))
	        {
	          reportInvalid();
	          return;
	        }
	      }
	      catch (NoSuchAlgorithmException e)
	      {
	        // Missing algorithm support and failures of the signature engine are rethrown
	        // unchecked rather than reported through the callback.
	        throw new RuntimeException(e);
	      }
	      catch (InvalidKeyException e)
	      {
	        reportError(LicenseErrorCode.INVALID_PUBLIC_KEY);
	        return;
	      }
	      catch (SignatureException e)
	      {
	        throw new RuntimeException(e);
	      }
	      catch (ServiceException e) {
	        reportInvalid();
	        return;
	      }
	    } else {
	      serverRecord = null;
	    }

	   
	    // Only codes 0 and 2 consult the data store, and they are the only cases where host was
	    // checked to be non-empty; every other code arrives here with serverRecord and host still
	    // null. Codes 3 and 257 to 259 bypass the policy, and unknown codes stop the callback.
	    switch (responseCode) {
	    case 0:
	    case 2:
	    	 handleResponse(dataStore.checkLicense(host), serverRecord);
	      break;
	    case 1:
	      handleResponse(LicenseResult.NOT_LICENSED, serverRecord);
	      break;
	    case 7839:
	    	 handleResponse(LicenseResult.NOT_LICENSED, serverRecord);
	      break;
	    case 3:
	      reportError(LicenseErrorCode.NOT_MARKET_MANAGED);
	      return;
	    case 4:
	      handleResponse(LicenseResult.RETRY, serverRecord);
	      break;
	      
	    case 5:
	      handleResponse(LicenseResult.RETRY, serverRecord);
	      break;
	    case 257:
	      reportError(LicenseErrorCode.CANT_CONTACTING_SERVER);
	      break;
	    case 258:
	      reportError(LicenseErrorCode.INVALID_PACKAGE_NAME);
	      break;
	    case 259:
	    	reportError(LicenseErrorCode.NON_MATCHING_UID);
	    	break;
	    default:
	      reportInvalid();
	      break;
	    }
	  }

	  public int getVersionCode()
	  {
	    return versionCode;
	  }

	  public String getPackageName()
	  {
	    return packageName;
	  }

}
