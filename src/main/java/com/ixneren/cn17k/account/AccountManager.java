/*
 * Keeps the single current Account in memory, loading it at construction from the most recently
 * modified file in the user directory. updateAccount merges an account from the server into the
 * held one under a lock, broadcasts whether the user changed or was only updated, and then
 * rewrites that user's DES-encrypted file, named after the uid. login starts at most one LoginTask
 * at a time; the task reads and sets the loggingIn and loggedIn flags directly. logout drops both
 * the account and the singleton, so the next getInstance builds a fresh manager from disk.
 */
package com.ixneren.cn17k.account;

import android.os.Message;
import android.text.TextUtils;

import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.DES;
import com.ixneren.library.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountManager {

    static final String TAG = AccountManager.class.getSimpleName();
    private static AccountManager instance;
    private static final String accountDir = StoragePaths.userDir;
    /**
     * Static and shared by every instance, so a manager created after logout serializes merges and
     * writes with the old one; plain getters read account without it.
     */
    private static Object lock = new Object();
    public Account account;
    /**
     * Set by login and cleared by LoginTask.onLoginFinished after every attempt; it is the only
     * guard against starting a second task.
     */
    boolean loggingIn = false;
    /**
     * Set only by LoginTask after a successful login; once true, later tasks skip the network
     * login.
     */
    boolean loggedIn = false;
    /**
     * The same cipher decrypts in readAccountFile and encrypts in writeAccountFile, so the stored
     * files are readable only with this key.
     */
    private DES cipher = new DES("DES_KEY_PLACEHOLDER");


    /**
     * Synchronized so that concurrent first calls share one instance; after logout clears
     * instance, the next call builds a new manager and reloads from disk.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The account stays null when the directory is missing or empty or when the chosen file does
     * not parse. The scan keeps the file with the greatest lastModified, and on a tie the one
     * listed first; for example, modification times A=100, B=300, C=200 select B.
     */
    private AccountManager() {
        File accountDir = new File(AccountManager.accountDir);
        if (accountDir.exists() && accountDir.isDirectory()) {
            File[] accountFiles = accountDir.listFiles(new AccountFileFilter(this));
            if (accountFiles != null && accountFiles.length > 0) {
                // pick the most recently modified account file
                File accountFile = accountFiles[0];
                if (accountFiles.length > 1) {
                    for (int i = 1; i < accountFiles.length; i++) {
                        if (accountFiles[i].lastModified() > accountFile.lastModified()) {
                            accountFile = accountFiles[i];
                        }
                    }
                }
                account = readAccountFile(accountFile);
                if(account != null){
                }
            }
        }
    }

    /**
     * Reads the whole file in a single read sized by available(), decodes it as UTF-8, decrypts it
     * and parses it. The result is null on an IOException or when fromJson rejects the data.
     */
    private Account readAccountFile(File accountFile) {
        Account loadAccount = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(accountFile);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            String savedData = new String(bytes,"utf-8");
            savedData = cipher.decrypt(savedData);
            LogUtil.d(TAG,"file2Account:" + (TextUtils.isEmpty(savedData) ? "empty" : "loaded"));
            loadAccount = Account.fromJson(savedData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return loadAccount;
    }

    /**
     * Does nothing for a null account or an empty uid. When the uid matches the held one, only
     * non-empty values (and a level above 0) overwrite the first group of fields. A different uid
     * replaces them all, even with empty values. Because getNickName falls back to userName, a
     * same-uid update with nname "" and uname "bob" stores the nickname "bob".
     */
    private void mergeAccount(Account newAccount) {
        if (newAccount != null && !TextUtils.isEmpty(newAccount.getUid())) {
            synchronized (lock) {
                if (this.account == null) {
                    // A fresh Account has a null uid, so the equals check below fails and the
                    // first update is always handled as a change of user.
                    this.account = new Account();
                }
                Message msg = Message.obtain();
                boolean accountChanged = false;
                if (newAccount.getUid().equals(account.getUid())) {
                    if (!TextUtils.isEmpty(newAccount.getUid())) {
                        this.account.setUid(newAccount.getUid());
                    }
                    if (!TextUtils.isEmpty(newAccount.getPassword())){
                        this.account.setPassword(newAccount.getPassword());
                    }
                    if(!TextUtils.isEmpty(newAccount.getNickName())){
                        this.account.setNickName(newAccount.getNickName());
                    }
                    if(!TextUtils.isEmpty(newAccount.getHeadUrl())){
                        this.account.setHeadUrl(newAccount.getHeadUrl());
                    }
                    if(newAccount.getLevel() > 0){
                        this.account.setLevel(newAccount.getLevel());
                    }

                    if (!TextUtils.isEmpty(newAccount.getExtra())){
                        this.account.setExtra(newAccount.getExtra());
                    }
                } else {
                    accountChanged = true;

                    this.account.setUid(newAccount.getUid());
                    this.account.setPassword(newAccount.getPassword());
                    this.account.setNickName(newAccount.getNickName());
                    this.account.setHeadUrl(newAccount.getHeadUrl());
                    this.account.setLevel(newAccount.getLevel());
                    this.account.setExtra(newAccount.getExtra());
                }
                this.account.setUid(newAccount.getUid());
                // keep lets empty values from a new user overwrite the previous user's data, while
                // an update for the same user keeps the stored value.
                this.account.setUserName(keep(accountChanged, newAccount.getUserName(), account.getUserName()));
                this.account.setTel(keep(accountChanged, newAccount.getTel(), account.getTel()));
                this.account.setEmail(keep(accountChanged, newAccount.getEmail(), account.getEmail()));
                // Token, download flag and VIP status are always taken as given; a same-uid update
                // without a token clears it, and isLoggedIn then returns false.
                this.account.setToken(newAccount.getToken());
                this.account.setExtra(keep(accountChanged, newAccount.getExtra(), account.getExtra()));
                this.account.setDownloadFlag(newAccount.getDownloadFlag());
                this.account.setVipStatus(newAccount.getVipStatus());
                
                // MSG_USER_CHANGED: another account took over, MSG_USER_UPDATED: the same account was
                // updated
                if (accountChanged) {
                    msg.what = MsgConstants.MSG_USER_CHANGED;
                } else {
                    msg.what = MsgConstants.MSG_USER_UPDATED;
                }
                // The broadcast goes out inside the lock and before the file is written.
                MessageCenter.broadcast(msg);
                writeAccountFile();
            }
        }
    }

    /** The new value, or for the same account the stored one when the update leaves it empty. */
    private static String keep(boolean accountChanged, String newValue, String storedValue) {
        // For example, with accountChanged false, a new value "" and a stored value "x" give "x";
        // with accountChanged true they give "".
        return accountChanged || !TextUtils.isEmpty(newValue) ? newValue : storedValue;
    }

    /**
     * Writes the held account to a file named after its uid (a null uid becomes "null" through the
     * string concatenation). It returns without writing when the name would fall outside the
     * directory or when toJson returns null because the user name is empty.
     */
    private void writeAccountFile() {
        synchronized (lock) {
            if (account != null) {
                FileOutputStream fos = null;
                try {
                    File accountDir = new File(AccountManager.accountDir);
                    if (!accountDir.exists() && !accountDir.isDirectory()) {
                        accountDir.mkdirs();
                    }
                    File accountFile = new File(accountDir, account.getUid() + "");
                    // Rejects a uid such as "../x" or one containing a separator, which would
                    // otherwise place the file outside the account directory.
                    if (!isDirectChild(accountDir, accountFile)) {
                        LogUtil.d(TAG, "saveAccount2File: invalid uid");
                        return;
                    }
                    if (!accountFile.exists() && !accountFile.isFile()) {
                        accountFile.createNewFile();
                    }
                    String accountJson = account.toJson();
                    LogUtil.d(TAG, "saveAccount2File:" + account.getUid());
                    if(TextUtils.isEmpty(accountJson)){
                        return;
                    }
                    // The encrypted text is written as UTF-8, matching the decoding in
                    // readAccountFile.
                    accountJson = cipher.encrypt(accountJson);
                    fos = new FileOutputStream(accountFile);
                    fos.write(accountJson.getBytes("utf-8"));
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check;
     * canonicalization failures surface as an IOException, which the caller catches.
     */
    private static boolean isDirectChild(File dir, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    /**
     * A null account is ignored, just as mergeAccount ignores an account with an empty uid.
     */
    public void updateAccount(Account newAccount) {
        if (newAccount != null) {
            mergeAccount(newAccount);
        }
    }

    public String getUid() {
        return account != null ? account.getUid() : null;
    }

    public String getToken(){
        return account == null ? null : account.getToken();
    }
    public String getExtra(){
        return account == null ? null : account.getExtra();
    }

    /**
     * Depends only on a non-empty token, not on the loggedIn flag.
     */
    public boolean isLoggedIn() {
        return account != null && !TextUtils.isEmpty(account.getToken());
    }

    /**
     * Account files are not removed here, so a later getInstance builds a manager that reads the
     * newest file again.
     */
    public void logout() {
        this.account = null;
        instance = null;
    }

    /**
     * The flag check and the assignment are not synchronized; the flag is cleared only when the
     * task finishes, so a repeated call in the meantime does nothing.
     */
    public void login() {
        LogUtil.d(TAG, "mIsLoging:" + loggingIn + " isLogined:" + loggedIn);
        if (!loggingIn) {
            loggingIn = true;
            new LoginTask(this).execute(new Void[0]);
        }
    }
}
