package com.ixneren.cn17k.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = new AppServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitForLogin(AccountManager manager) throws InterruptedException {
        for (int i = 0; i < 100 && (manager.loggingIn || !manager.loggedIn); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manager.loggedIn);
    }

    @Test
    public void visitorLoginIsKeptEncryptedAndReadBackAtTheNextStart() throws Exception {
        AccountManager.getInstance().logout();
        File[] old = new File(StoragePaths.userDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }

        AccountManager manager = AccountManager.getInstance();
        assertFalse(manager.isLoggedIn());
        manager.login();
        waitForLogin(manager);
        String uid = manager.getUid();
        File file = new File(StoragePaths.userDir, uid);
        assertTrue(file.isFile());
        assertFalse(new String(Files.readAllBytes(file.toPath()), "utf-8").contains(manager.getToken()));

        // The next start reads the account back and logs in with it.
        manager.logout();
        AccountManager restarted = AccountManager.getInstance();
        assertNotSame(manager, restarted);
        assertEquals(uid, restarted.getUid());
        assertTrue(restarted.isLoggedIn());
        restarted.login();
        waitForLogin(restarted);
        assertEquals(uid, restarted.getUid());
    }
}
