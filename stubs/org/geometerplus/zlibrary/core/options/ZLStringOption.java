// Stand-in for the e-book engine's text option (outside code).
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption extends ZLOption {
	private final String myDefault;

	public ZLStringOption(String group, String name, String defaultValue) {
		super(group, name);
		myDefault = defaultValue;
	}

	public String getValue() {
		final String value = getConfigValue();
		return value == null ? myDefault : value;
	}

	public void setValue(String value) {
		setConfigValue(value == null ? "" : value);
	}
}
