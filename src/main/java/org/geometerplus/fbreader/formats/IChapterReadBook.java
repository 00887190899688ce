/*
 * A single method hands out the BasicChapterReader that serves the book.
 */
package org.geometerplus.fbreader.formats;

/**
 * A book read chapter by chapter: its reader knows the chapters and moves between them.
 */
public interface IChapterReadBook {
	BasicChapterReader getReader();
}
