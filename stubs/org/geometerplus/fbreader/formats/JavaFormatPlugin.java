// Stand-in for the e-book engine's plug-in base for formats read in Java (outside code).
package org.geometerplus.fbreader.formats;

public abstract class JavaFormatPlugin extends FormatPlugin {
	protected JavaFormatPlugin(String fileType) {
		super(fileType);
	}
}
