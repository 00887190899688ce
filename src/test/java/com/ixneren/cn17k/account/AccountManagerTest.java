/*
 * Checks that the account singleton keeps a visitor login across restarts, using a local AppServer
 * started before each test. After a login, the account must be written under the user folder, and
 * the file's bytes must not contain the token. After logout, getInstance must return a new manager
 * that reads that file back. Each test starts and ends with freshStart, so no stored account
 * passes from one test to the next.
 */
package com.ixneren.cn17k.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server stops, so the account file a test wrote can't make the next test's
        // manager start out logged in.
        freshStart();
    }

    /** A first start: no account in memory or in the user folder. */
    private static AccountManager freshStart() {
        AccountManager.getInstance().logout();
        // listFiles gives null when the folder doesn't exist yet, and the loop then does nothing.
        File[] old = new File(StoragePaths.userDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return AccountManager.getInstance();
    }

    private static void waitForLogin(AccountManager manager) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, while a login is running or hasn't
        // succeeded. Idling the main looper runs the callbacks posted there, which Robolectric
        // doesn't run on its own.
        for (int i = 0; i < 100 && (manager.loggingIn || !manager.loggedIn); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manager.loggedIn);
    }

    @Test
    public void visitorLoginIsKeptEncryptedAndReadBackAtTheNextStart() throws Exception {
        AccountManager manager = freshStart();
        assertFalse(manager.isLoggedIn());
        manager.login();
        waitForLogin(manager);
        String uid = manager.getUid();
        File file = new File(StoragePaths.userDir, uid);
        assertTrue(file.isFile());
        // The stored bytes, read as UTF-8, must not contain the token as plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "utf-8").contains(manager.getToken()));

        // The next start reads the account back and logs in with it.
        manager.logout();
        AccountManager restarted = AccountManager.getInstance();
        assertNotSame(manager, restarted);
        // The new manager has the uid and the logged-in state from the file before any login call.
        assertEquals(uid, restarted.getUid());
        assertTrue(restarted.isLoggedIn());
        restarted.login();
        waitForLogin(restarted);
        assertEquals(uid, restarted.getUid());
    }

    @Test
    public void accountUpdateFromJsonKeepsWhatTheUpdateLeavesOut() {
        AccountManager manager = freshStart();
        manager.updateAccount(Account.fromJson(
                "{\"uid\":\"7\",\"uname\":\"u7\",\"headpic\":\"h.png\",\"tel\":\"138\",\"by\":\"e1\",\"token\":\"t1\",\"vip\":\"1\"}"));
        // The second update leaves out headpic, tel and by, so the first update's values must
        // survive while the token changes to t2.
        manager.updateAccount(Account.fromJson("{\"uid\":\"7\",\"uname\":\"u7\",\"token\":\"t2\",\"vip\":\"1\"}"));
        assertEquals("h.png", manager.account.getHeadUrl());
        assertEquals("t2", manager.getToken());

        manager.logout();
        // The manager rebuilt from the file still has the merged fields, so the merge was written
        // to storage and not only kept in memory.
        Account restored = AccountManager.getInstance().account;
        assertEquals("h.png", restored.getHeadUrl());
        assertEquals("1", restored.getVipStatus());
        assertEquals("138", restored.getTel());
        assertEquals("e1", restored.getExtra());
    }
}
