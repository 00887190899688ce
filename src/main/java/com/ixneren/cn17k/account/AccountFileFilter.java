/*
 * Accepts only regular files when the account directory is listed, so subdirectories are never
 * read as account files; accept does not use the held manager.
 */
package com.ixneren.cn17k.account;

import java.io.File;
import java.io.FileFilter;

class AccountFileFilter implements FileFilter {
    final AccountManager manager;

    AccountFileFilter(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}
