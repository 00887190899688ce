/*
 * A named volume with a numeric id and a growing chapter list. The list is final and handed out
 * live, so getChapters, addChapters and getChapterCount all work on the same storage.
 */
package com.ixneren.cn17k.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One volume of a book's table of contents, with its chapters.
 */
public class Volume {
    private final String name;
    private final long id;
    private final List<Chapter> chapters = new ArrayList<Chapter>();

    public Volume(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /**
     * Appends in the given order; a null list throws NullPointerException from addAll.
     */
    public void addChapters(List<Chapter> list) {
        chapters.addAll(list);
    }

    @Override
    public String toString() {
        return "Volume{id=" + id + ", name='" + name + "', chapters=" + chapters.size() + '}';
    }
}
