// Stand-in for the e-book engine's options (outside code): a named value kept in the app's
// SharedPreferences, or in memory until a library has given a context.
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLOption {
	/**
	 * Values live in SharedPreferences here, or in memory until setContext is called; FBReader
	 * keeps its options in its own config database.
	 */
	private static SharedPreferences ourPreferences;
	private static final Map<String, String> ourMemory = new HashMap<String, String>();

	/** Called by the library with the application context; every option reads through it. */
	public static void setContext(Context context) {
		ourPreferences = context.getSharedPreferences("zloptions", Context.MODE_PRIVATE);
	}

	private final String myKey;

	protected ZLOption(String group, String name) {
		myKey = group + ":" + name;
	}

	/** The stored text, or null when the option was never set. */
	protected final String getConfigValue() {
		if (ourPreferences != null) {
			return ourPreferences.getString(myKey, null);
		}
		synchronized (ourMemory) {
			return ourMemory.get(myKey);
		}
	}

	protected final void setConfigValue(String value) {
		if (ourPreferences != null) {
			ourPreferences.edit().putString(myKey, value).apply();
		} else {
			synchronized (ourMemory) {
				ourMemory.put(myKey, value);
			}
		}
	}
}
