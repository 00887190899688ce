/*
 * Writes a multi-byte text to the app's files directory. It checks that both readFiletoBuffer
 * overloads, one taking the full path and one the directory plus the name, return that text
 * intact.
 */
package com.ixneren.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilsTest {

    @Test
    public void aTextLongerThanOneReadChunkKeepsItsCharacters() throws Exception {
        // 3-byte characters: one of them is split at the 8192-byte chunk end.
        byte[] bytes = "书".repeat(5000).getBytes();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "book.txt").toPath(), bytes);
        String text = new String(bytes);
        // Both calls must give back the whole 15000-byte text. Since 8192 = 3 × 2730 + 2, the
        // first chunk ends two bytes into the 2731st character.
        assertEquals(text, FileUtils.readFiletoBuffer(new File(dir, "book.txt").getPath()));
        assertEquals(text, FileUtils.readFiletoBuffer(dir.getPath(), "book.txt"));
    }
}
