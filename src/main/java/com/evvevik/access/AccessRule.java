package com.evvevik.access;

/**
 * Base of every library configuration. A rule that names a package name (and a broker id) may
 * only be loaded by that application package (for that broker); a rule with a null package name
 * may be loaded by any. The environment is handed in when a holder loads the rule.
 */
public class AccessRule {

	private final byte type;
	private final byte level;
	private final String packageName;
	private final Integer brokerId;

	private byte environment = 0;

	public AccessRule(byte type, byte level, String packageName) {
		this(type, level, packageName, null);
	}

	public AccessRule(byte type, byte level, String packageName, int brokerId) {
		this(type, level, packageName, Integer.valueOf(brokerId));
	}

	private AccessRule(byte type, byte level, String packageName, Integer brokerId) {
		this.type = type;
		this.level = level;
		this.packageName = packageName;
		this.brokerId = brokerId;
	}

	/**
	 * True when the application with this package name and broker id may load this rule.
	 */
	final boolean permits(String packageName, int brokerId) {
		if (this.packageName != null && !this.packageName.equals(packageName)) {
			return false;
		}
		return this.brokerId == null || this.brokerId.intValue() == brokerId;
	}

	final void setEnvironment(byte environment) {
		this.environment = environment;
	}

	/**
	 * The environment the rule was loaded for (2 is production).
	 */
	public byte getKind() {
		return environment;
	}

	public byte getMode() {
		return environment;
	}
}
