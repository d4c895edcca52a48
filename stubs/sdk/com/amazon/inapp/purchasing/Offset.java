package com.amazon.inapp.purchasing;

/**
 * Stand-in for the second app store's purchasing SDK paging position
 * (com.amazon.inapp.purchasing.Offset): an opaque string, BEGINNING for the first page.
 */
public final class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String value;

	private Offset(String value) {
		this.value = value;
	}

	public static Offset fromString(String value) {
		return BEGINNING.value.equals(value) ? BEGINNING : new Offset(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
