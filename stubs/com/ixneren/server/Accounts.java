/*
 * Part of the stand-in for the app's own server (see AppServer): the accounts. A login creates an
 * account for a user name it has not seen and afterwards recognises it by name and password; each
 * login hands out a token. Per account it keeps the chapters a test has marked bought (billing is a
 * stand-in: nothing else buys), the auto-buy flags and the K coins of the make-money pages.
 */
package com.ixneren.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    static final class Account {
        final String uid, uname, pwd;
        final Set<String> bought = new LinkedHashSet<>();
        final Map<String, String> autoBuy = new HashMap<>();
        final List<String[]> earnLog = new ArrayList<>();
        int totalCoins, todayCoins;
        LocalDate day = LocalDate.now();
        final Set<String> clickedAderts = new LinkedHashSet<>();
        final Set<String> clickedApp = new LinkedHashSet<>();
        final Set<String> clickedLink = new LinkedHashSet<>();

        Account(String uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }

        boolean hasBought(long bid, long cid) {
            return bought.contains(bid + ":" + cid);
        }

        /** Today's counters and click lists start afresh on a new day. */
        void rollDay() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                todayCoins = 0;
                clickedAderts.clear();
                clickedApp.clear();
                clickedLink.clear();
            }
        }

        /** Adds coins once per key a day (logged under id); false when today's click was already paid. */
        boolean earn(Set<String> clicked, String key, String id, int coins, int type, String name) {
            rollDay();
            if (!clicked.add(key)) {
                return false;
            }
            todayCoins += coins;
            totalCoins += coins;
            earnLog.add(new String[]{id, String.valueOf(type), name, String.valueOf(System.currentTimeMillis())});
            return true;
        }
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private int nextUid = 10001;

    /** The account and a fresh token, or null when the name is known with another password. */
    synchronized Object[] login(String uname, String pwd) {
        Account a = byName.get(uname);
        if (a == null) {
            a = new Account(String.valueOf(nextUid++), uname, pwd);
            byName.put(uname, a);
            byUid.put(a.uid, a);
        } else if (!a.pwd.equals(pwd)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return new Object[]{a, token};
    }

    /** The account a request names: by its token first, else by its uid. */
    synchronized Account find(String token, String uid) {
        Account a = token == null ? null : byToken.get(token);
        return a != null ? a : uid == null ? null : byUid.get(uid);
    }

    synchronized Account byUid(String uid) {
        return byUid.get(uid);
    }
}
