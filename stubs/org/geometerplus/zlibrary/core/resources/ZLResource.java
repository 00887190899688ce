// Stand-in for the e-book engine's resource tree (outside code): a named node.
package org.geometerplus.zlibrary.core.resources;

public final class ZLResource {
	public final String Name;

	private ZLResource(String name) {
		Name = name;
	}

	public static ZLResource resource(String key) {
		// This only wraps the key, while FBReader's looks the key up in its loaded resource tree.
		return new ZLResource(key);
	}
}
