// Stand-in for the e-book engine's view widget contract (outside code).
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
	/** Drops what was drawn, so that the next paint lays the page out anew. */
	void reset();

	void repaint();
}
