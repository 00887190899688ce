/*
 * Part of the stand-in for the app's own server (see AppServer): the book store's catalogue. Books,
 * volumes and chapters are read from stubs/data/books.json, chapter texts from
 * stubs/data/chapters/<bookId>/<chapterId>.txt. It writes the two binary streams the app's readers
 * parse (VolumeRepository.readVolumes / ChaptersHelper.stream2Volumes and
 * VolumeRepository.fetchChapterContents / ChaptersHelper.getContentByChapters).
 */
package com.ixneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Catalog {

    /** The readers take chapters in blocks; the app's own cache writer uses 100 a block too. */
    private static final int BLOCK = 100;

    static final class Chapter {
        final long id;
        final String name;
        final boolean vip;
        final int price;
        final long time;
        final File text;
        final Book book;

        Chapter(Book book, JsonObject o, File dir) {
            this.book = book;
            id = o.get("id").getAsLong();
            name = o.get("name").getAsString();
            vip = o.has("vip") && o.get("vip").getAsBoolean();
            price = o.has("price") ? o.get("price").getAsInt() : 0;
            time = Instant.parse(o.get("time").getAsString()).toEpochMilli();
            text = new File(dir, "chapters/" + book.bid + "/" + id + ".txt");
        }

        byte[] content() throws IOException {
            return Files.readAllBytes(text.toPath());
        }
    }

    static final class Volume {
        final long id;
        final String name;
        final List<Chapter> chapters = new ArrayList<>();

        Volume(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Book {
        final long bid;
        final String name, author, category, cover, intro;
        final List<Volume> volumes = new ArrayList<>();
        final List<Chapter> chapters = new ArrayList<>();
        long ntime;

        Book(JsonObject o) {
            bid = o.get("bid").getAsLong();
            name = o.get("name").getAsString();
            author = o.get("author").getAsString();
            category = o.get("category").getAsString();
            cover = o.get("cover").getAsString();
            intro = o.get("intro").getAsString();
        }

        Chapter chapter(long id) {
            for (Chapter c : chapters) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }

        boolean hasVip() {
            for (Chapter c : chapters) {
                if (c.vip) {
                    return true;
                }
            }
            return false;
        }
    }

    final Map<String, Book> books = new LinkedHashMap<>();

    Catalog(File dir) throws IOException {
        String json = new String(Files.readAllBytes(new File(dir, "books.json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Book book = new Book(o);
            for (JsonElement v : o.getAsJsonArray("volumes")) {
                JsonObject vo = v.getAsJsonObject();
                Volume volume = new Volume(vo.get("vd").getAsLong(), vo.get("vn").getAsString());
                for (JsonElement c : vo.getAsJsonArray("chapters")) {
                    Chapter chapter = new Chapter(book, c.getAsJsonObject(), dir);
                    volume.chapters.add(chapter);
                    book.chapters.add(chapter);
                    book.ntime = Math.max(book.ntime, chapter.time);
                }
                book.volumes.add(volume);
            }
            books.put(String.valueOf(book.bid), book);
        }
    }

    Book book(String bid) {
        return bid == null ? null : books.get(bid.trim());
    }

    /** A non-zero code, then the UTF-8 message: what both binary readers expect on failure. */
    static byte[] binaryError(String message) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] text = message.getBytes(StandardCharsets.UTF_8);
            out.writeInt(1);
            out.writeInt(text.length);
            out.write(text);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The chapter list: int 0, long book id, int chapter count, and when that is positive an int
     * volume count, per volume a length-prefixed JSON {vd,vn}, an int block count and per block a
     * length-prefixed JSON array [{n,id,isred}], then the book's long update time. Chapters from
     * start (count of them, when given) are listed; isred marks those newer than since.
     */
    static byte[] volumeList(Book book, long since, int start, int count) throws IOException {
        int end = count >= 0 ? start + count : Integer.MAX_VALUE;
        List<Volume> volumes = new ArrayList<>();
        int index = 0, listed = 0;
        for (Volume v : book.volumes) {
            Volume part = new Volume(v.id, v.name);
            for (Chapter c : v.chapters) {
                if (index >= start && index < end) {
                    part.chapters.add(c);
                }
                index++;
            }
            if (!part.chapters.isEmpty() || count < 0) {
                volumes.add(part);
                listed += part.chapters.size();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeLong(book.bid);
        out.writeInt(listed);
        if (listed > 0) {
            out.writeInt(volumes.size());
            for (Volume v : volumes) {
                JsonObject head = new JsonObject();
                head.addProperty("vd", v.id);
                head.addProperty("vn", v.name);
                writeBlock(out, AppServer.toJson(head));
                int blocks = (v.chapters.size() + BLOCK - 1) / BLOCK;
                out.writeInt(blocks);
                for (int b = 0; b < blocks; b++) {
                    JsonArray array = new JsonArray();
                    for (Chapter c : v.chapters.subList(b * BLOCK, Math.min(v.chapters.size(), (b + 1) * BLOCK))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("n", c.name);
                        o.addProperty("id", c.id);
                        o.addProperty("isred", since > 0 && c.time > since ? 1 : 0);
                        array.add(o);
                    }
                    writeBlock(out, AppServer.toJson(array));
                }
            }
            out.writeLong(book.ntime);
        }
        return bytes.toByteArray();
    }

    /**
     * Chapter contents: int 0, int count, then per asked id a long id, an int state (0 text, 1 pay
     * page URL, 2 error message), an int length and the bytes. payUrl gives null for a chapter the
     * reader may read and the pay page URL for one that is not bought.
     */
    static byte[] contents(Book book, List<Long> ids, Function<Chapter, String> payUrl) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeInt(ids.size());
        for (Long id : ids) {
            Chapter c = book.chapter(id);
            out.writeLong(id);
            String url = c == null ? null : payUrl.apply(c);
            if (c == null) {
                out.writeInt(2);
                writeBlock(out, "No chapter " + id + " in book " + book.bid);
            } else if (url != null) {
                out.writeInt(1);
                writeBlock(out, url);
            } else {
                byte[] text = c.content();
                out.writeInt(0);
                out.writeInt(text.length);
                out.write(text);
            }
        }
        return bytes.toByteArray();
    }

    private static void writeBlock(DataOutputStream out, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
    }
}
