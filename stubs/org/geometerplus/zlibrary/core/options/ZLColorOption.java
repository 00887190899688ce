// Stand-in for the e-book engine's colour option (outside code).
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

public final class ZLColorOption extends ZLOption {
	private final ZLColor myDefault;

	public ZLColorOption(String group, String name, ZLColor defaultValue) {
		super(group, name);
		myDefault = defaultValue;
	}

	public ZLColor getValue() {
		final String value = getConfigValue();
		if (value != null) {
			try {
				return new ZLColor(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				// a damaged value falls back to the default
			}
		}
		return myDefault;
	}

	public void setValue(ZLColor value) {
		if (value != null) {
			setConfigValue(String.valueOf(value.intValue()));
		}
	}
}
