package parser;

/**
 * Reads the gateway's yes/no flags ("Y" / "N").
 */
public final class ValueParser {

	private ValueParser() {
	}

	/** True for "Y" or "TRUE" (any case), false for anything else. */
	public static boolean parse(String value) {
		return value != null && ("Y".equalsIgnoreCase(value.trim()) || "TRUE".equalsIgnoreCase(value.trim()));
	}
}
