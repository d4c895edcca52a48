package com.jalrorel.game.majesty;

/**
 * A named setting: its key, whether it may be empty, and the bounds of its length.
 */
public class BoundedField {
	private final String key;
	private final boolean optional;
	private final int minLength;
	private final int maxLength;

	public BoundedField(String key, boolean optional, int minLength, int maxLength) {
		this.key = key;
		this.optional = optional;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	public String getKey() {
		return key;
	}
}
