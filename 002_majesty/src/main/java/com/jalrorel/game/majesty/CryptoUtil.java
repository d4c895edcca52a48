package com.jalrorel.game.majesty;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Key helper of the activation check (GameBootstrap.checkServer): turns a Base64 X.509
 * SubjectPublicKeyInfo into the RSA key the server's certificates are compared with.
 */
final class CryptoUtil
{
	static PublicKey decodePublicKey(String encodedKey) throws Exception
	{
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)));
	}
}
