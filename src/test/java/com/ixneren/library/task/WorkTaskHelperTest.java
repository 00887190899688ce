/*
 * Runs a WorkAsyncTask with a String and an Integer argument. It checks that doInBackground
 * receives both unchanged and that their array reaches onPostExecute.
 */
package com.ixneren.library.task;

import static org.junit.Assert.assertArrayEquals;

import com.ixneren.cn17k.ui.BookChaptersActivityTest;
import com.ixneren.library.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WorkTaskHelperTest {

    @Test
    public void aTaskGetsArgumentsOfDifferentTypes() throws Exception {
        // A one-element array lets the anonymous task hand back its result. The local variable is
        // final, but its slot can still be written.
        final Object[][] got = new Object[1][];
        new WorkAsyncTask<Object, Void, Object[]>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object[] doInBackground(Object... args) {
                return args;
            }

            @Override
            protected void onPostExecute(Object[] result) {
                got[0] = result;
            }
        }.execute("book", 3);
        BookChaptersActivityTest.waitFor(() -> got[0] != null);
        assertArrayEquals(new Object[] {"book", 3}, got[0]);
    }
}
