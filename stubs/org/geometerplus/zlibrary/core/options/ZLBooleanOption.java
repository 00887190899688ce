// Stand-in for the e-book engine's boolean option (outside code).
package org.geometerplus.zlibrary.core.options;

public final class ZLBooleanOption extends ZLOption {
	private final boolean myDefault;

	public ZLBooleanOption(String group, String name, boolean defaultValue) {
		super(group, name);
		myDefault = defaultValue;
	}

	public boolean getValue() {
		final String value = getConfigValue();
		return value == null ? myDefault : Boolean.parseBoolean(value);
	}

	public void setValue(boolean value) {
		setConfigValue(String.valueOf(value));
	}
}
