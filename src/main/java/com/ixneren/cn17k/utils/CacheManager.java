/*
 * Process-wide singleton that stores one Java-serialized object per key in the object_cache folder
 * under the app's files directory. Each key is hashed with MD5 into a file name. get, put and
 * remove are synchronized on the instance, so calls within one process do not interleave on the
 * same file.
 */
package com.ixneren.cn17k.utils;

import android.content.Context;

import com.ixneren.library.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects on disk under a key, one file each in the app's files folder, so
 * they outlive the process and are seen by every process of the app.
 */
public class CacheManager {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        // The application context is used, so the singleton does not hold an Activity.
        dir = new File(context.getApplicationContext().getFilesDir(), "object_cache");
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    private File fileOf(String key) {
        // Hashing turns any key, including ones with slashes or long text, into a valid single
        // file name; distinct keys are assumed not to share a hash.
        return new File(dir, MD5.MD5Encode(key));
    }

    /** The object kept under key, or null when there is none or it can't be read. */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        // The folder is created before each write, so the first put works and a deleted folder
        // comes back.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(String key) {
        // The result of delete is ignored, so removing a missing key is a no-op.
        fileOf(key).delete();
    }
}
