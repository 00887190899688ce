// Stand-in for the e-book engine's image (outside code); the plain-text books here have none.
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
}
