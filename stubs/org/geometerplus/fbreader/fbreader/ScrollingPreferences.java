// Stand-in for the e-book engine's page turning options (outside code). The plain widget turns
// pages without an animation, so these are only kept.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLView;

public final class ScrollingPreferences {
	private static ScrollingPreferences ourInstance;

	public static synchronized ScrollingPreferences Instance() {
		if (ourInstance == null) {
			ourInstance = new ScrollingPreferences();
		}
		return ourInstance;
	}

	public final ZLEnumOption<ZLView.Animation> AnimationOption =
			new ZLEnumOption<ZLView.Animation>("Options", "Animation", ZLView.Animation.slide);
	public final ZLBooleanOption HorizontalOption = new ZLBooleanOption("Options", "Horizontal", true);
}
