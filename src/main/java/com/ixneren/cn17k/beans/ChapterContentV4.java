package com.ixneren.cn17k.beans;

/**
 * Chapter content as ChaptersHelper reads it; the same thing as ChapterContent.
 */
public class ChapterContentV4 extends ChapterContent {
}
