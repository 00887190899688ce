/*
 * Part of the stand-in for the app's own server (see AppServer): the make-money calls
 * (getEarnMoneyInfo, earnMoney, getInstallAppAdvert, installAppGetKb). Coins are kept per account;
 * each feed ad, link ad and app pays once a day, by the amounts in stubs/data/earn.json (links) and
 * the app wall's azIntegral (apps).
 */
package com.ixneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class Earnings {

    private Earnings() {
    }

    private static JsonObject refused(String code, String msg) {
        return AppServer.obj("code", code, "data", AppServer.obj("msg", msg));
    }

    /** The app wall (no code envelope) with the caller's earn log. */
    static JsonObject installWall(AppServer s, AppServer.Req r) {
        JsonArray log = new JsonArray();
        if (r.account != null) {
            int n = 1;
            for (String[] e : r.account.earnLog) {
                log.add(AppServer.obj("id", n++, "uid", Integer.parseInt(r.account.uid), "earnId", Integer.parseInt(e[0]),
                        "type", Integer.parseInt(e[1]), "earnApkName", e[2], "etype", 3,
                        "createTime", AppServer.now()));
            }
        }
        return AppServer.obj("dataTime", AppServer.now(), "listObj", s.earnConfig().get("listObj").deepCopy(), "listLog", log);
    }

    static JsonObject info(AppServer s, AppServer.Req r) {
        if (r.account == null) {
            return refused("1", "Please log in");
        }
        Accounts.Account a = r.account;
        a.rollDay();
        JsonObject c = s.earnConfig();
        return AppServer.obj("code", 0, "data", AppServer.obj("msg", "", "todayEarn", String.valueOf(a.todayCoins), "totalEarn", String.valueOf(a.totalCoins),
                "appHeader", c.get("appHeader").getAsString(), "appFooter", c.get("appFooter").getAsString(),
                "linkHeader", c.get("linkHeader").getAsString(), "linkFooter", c.get("linkFooter").getAsString(),
                "clickedAderts", a.clickedAderts, "clickedApp", a.clickedApp, "clickedLink", a.clickedLink));
    }

    /** earnMoney?adertIndex=N: a click on the N-th feed ad. */
    static JsonObject feedClick(AppServer s, AppServer.Req r) {
        if (r.account == null) {
            return refused("1", "Please log in");
        }
        String index = r.get("adertIndex");
        if (index == null || !index.matches("\\d+")) {
            return refused("1", "adertIndex must be a number");
        }
        Accounts.Account a = r.account;
        int coins = s.earnConfig().get("feedReward").getAsInt();
        boolean paid = a.earn(a.clickedAderts, index, index, coins, 2, "feed");
        return AppServer.obj("code", paid ? 0 : 2, "data", AppServer.obj("msg", paid ? "+" + coins + " K coins" : "Already paid today",
                "todayEarn", String.valueOf(a.todayCoins), "totalEarn", String.valueOf(a.totalCoins), "clickedAderts", a.clickedAderts));
    }

    /** installAppGetKb?earnInfo=DES("id,type,name"): type 0 a link ad (id = its weight), 1 an app of the wall (name = its package). */
    static JsonObject installOrLink(AppServer s, AppServer.Req r) {
        if (r.account == null) {
            return refused("1", "Please log in");
        }
        String raw = r.raw("earnInfo");
        String info = raw == null ? null
                : AppServer.desDecrypt(raw.contains("%") ? URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8) : raw);
        String[] parts = info == null ? new String[0] : info.split(",", 3);
        if (parts.length < 3 || !parts[0].matches("\\d+")) {
            return refused("1", "Bad earnInfo");
        }
        Accounts.Account a = r.account;
        int coins = "0".equals(parts[1]) ? linkReward(s, parts[0]) : "1".equals(parts[1]) ? appReward(s, parts[0]) : -1;
        if (coins < 0) {
            return refused("1", "No such offer");
        }
        // The app leaves clicked links out by id and clicked apps by package name.
        boolean link = "0".equals(parts[1]);
        boolean paid = a.earn(link ? a.clickedLink : a.clickedApp, link ? parts[0] : parts[2], parts[0], coins, Integer.parseInt(parts[1]), parts[2]);
        if (!paid) {
            return refused("2", "Already paid today");
        }
        return AppServer.obj("code", "0", "data", AppServer.obj("datatime", AppServer.now(), "packagename", parts[2],
                "todayEarn", String.valueOf(a.todayCoins), "totalEarn", String.valueOf(a.totalCoins), "msg", "+" + coins + " K coins",
                "clickedApp", a.clickedApp, "clickedLink", a.clickedLink));
    }

    private static int linkReward(AppServer s, String id) {
        for (JsonElement ad : s.advertConfig().getAsJsonArray("data")) {
            JsonArray urls = ad.getAsJsonObject().getAsJsonArray("urlsdata");
            for (JsonElement u : urls == null ? new JsonArray() : urls) {
                if (u.getAsJsonObject().get("weight").getAsString().equals(id) && !"0".equals(id)) {
                    return s.earnConfig().get("linkReward").getAsInt();
                }
            }
        }
        return -1;
    }

    private static int appReward(AppServer s, String id) {
        for (JsonElement group : s.earnConfig().getAsJsonArray("listObj")) {
            for (String list : new String[]{"listZT", "listSDK"}) {
                for (JsonElement app : group.getAsJsonObject().getAsJsonArray(list)) {
                    if (app.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return app.getAsJsonObject().get("azIntegral").getAsInt();
                    }
                }
            }
        }
        return -1;
    }
}
