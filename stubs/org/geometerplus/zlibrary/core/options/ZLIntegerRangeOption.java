// Stand-in for the e-book engine's bounded integer option (outside code).
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerRangeOption extends ZLOption {
	public final int MinValue;
	public final int MaxValue;
	private final int myDefault;

	public ZLIntegerRangeOption(String group, String name, int min, int max, int defaultValue) {
		super(group, name);
		MinValue = min;
		MaxValue = max;
		myDefault = clamp(defaultValue);
	}

	private int clamp(int value) {
		return Math.max(MinValue, Math.min(MaxValue, value));
	}

	public int getValue() {
		final String value = getConfigValue();
		if (value != null) {
			try {
				return clamp(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				// a damaged value falls back to the default
			}
		}
		return myDefault;
	}

	public void setValue(int value) {
		setConfigValue(String.valueOf(clamp(value)));
	}
}
