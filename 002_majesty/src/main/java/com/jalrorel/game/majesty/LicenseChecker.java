/*
 * Contract for asking whether a given package is licensed.
 */
package com.jalrorel.game.majesty;

public interface LicenseChecker {
	
	LicenseResult checkLicense(final String pkg);
}
