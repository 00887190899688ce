/*
 * Round-trips a text with URL punctuation and a non-ASCII character through DES encrypt and
 * decrypt. It also checks that decrypting with another key, or decrypting a string that is not
 * Base64, throws IOException.
 */
package com.ixneren.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DESTest {

    @Test
    public void encryptedTextDecryptsBackWithTheSameKey() throws IOException {
        DES des = new DES("DES_KEY_PLACEHOLDER");
        String plain = "3,0,http://example.com/a?b=1&c=书";
        String secret = des.encrypt(plain);
        assertNotEquals(plain, secret);
        // A new DES object with the same key decrypts the text, so decryption needs no state from
        // the instance that encrypted it.
        assertEquals(plain, new DES("DES_KEY_PLACEHOLDER").decrypt(secret));
    }

    @Test
    public void wrongKeyOrDamagedTextFailsWithIOException() throws IOException {
        String secret = new DES("DES_KEY_PLACEHOLDER").encrypt("weight,0,url");
        // Each row holds a key and a text to decrypt. Reaching fail means decrypt returned
        // normally instead of throwing.
        for (String[] c : new String[][]{{"OTHERKEY", secret}, {"DES_KEY_PLACEHOLDER", "not base64 !"}}) {
            try {
                new DES(c[0]).decrypt(c[1]);
                fail("no failure for key " + c[0]);
            } catch (IOException expected) {
            }
        }
    }
}
