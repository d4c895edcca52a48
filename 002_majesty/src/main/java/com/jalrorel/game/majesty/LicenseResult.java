/*
 * The three outcomes a licence check can report.
 */
package com.jalrorel.game.majesty;

public enum LicenseResult {

	LICENSED,
	NOT_LICENSED,
	RETRY
}
