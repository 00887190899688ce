/*
 * Part of the stand-in for the app's own server (see AppServer): the web pages the app shows in its
 * WebViews (book store tabs, search, user centre, help, subscription and pay pages), made from the
 * catalogue; the store's five home pages carry the titles the app knows them by. Buttons talk to
 * the app through its JS bridge (JsAndJava.js2Client, registered by WebViewController under the
 * name JsAndJava). Paying is not possible here: billing is a stand-in.
 */
package com.ixneren.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Pages {

    private Pages() {
    }

    static String page(AppServer s, AppServer.Req r) {
        List<Catalog.Book> books = new ArrayList<>(s.catalog.books.values());
        switch (r.path) {
            case "/bookmall/channel":
                return list("精品", books);
            case "/bookmall/channelmf":
                books.removeIf(Catalog.Book::hasVip);
                return list("免费", books);
            case "/bookmall/channelsingle":
                books.sort(Comparator.comparingLong((Catalog.Book b) -> b.ntime).reversed());
                return list("排行", books);
            case "/book/bookCategoryList":
                books.sort(Comparator.comparing((Catalog.Book b) -> b.category));
                return list("分类", books);
            case "/user/toSearch":
                return search(r, books);
            case "/bookmallinterface/finishedReading":
                books.removeIf(b -> String.valueOf(b.bid).equals(r.get("bookid")));
                return list("Readers of this book also read", books);
            case "/user/userIndex":
                return userIndex(r);
            case "/user/userDetail":
                return userDetail(r);
            case "/user/shiyongbangzhu":
                return html("Help", "<p>Add books to the shelf from the store, open them to read, and turn pages by"
                        + " tapping the sides of the screen.</p><p>Free chapters can be read at once. Paid chapters"
                        + " show a pay page first.</p>");
            case "/user/baoyue":
                return html("Monthly subscription", "<p>Monthly subscription is not available. Paid chapters stay"
                        + " locked until they are bought.</p>");
            case "/user/payChapter":
                return payChapter(s, r);
            case "/dx17k!dxSuccess.xhtml":
                return html("Payment", "<p>No payment was made.</p>");
            default:
                return null;
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"><script>"
                + "function send(fun,data){if(window.JsAndJava)JsAndJava.js2Client(JSON.stringify({fun:fun,data:data}));}"
                + "</script></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String button(String label, String fun, String data) {
        return "<button onclick='send(\"" + fun + "\"," + esc(data) + ")'>" + esc(label) + "</button> ";
    }

    private static String list(String title, List<Catalog.Book> books) {
        StringBuilder sb = new StringBuilder();
        for (Catalog.Book b : books) {
            String book = AppServer.toJson(AppServer.obj("bid", String.valueOf(b.bid), "bn", b.name, "bname", b.name,
                    "author", b.author, "cover", b.cover, "uptime", String.valueOf(b.ntime)));
            sb.append("<div><img src=\"http://cdn.bookapp.example/211/images/").append(b.cover)
                    .append("\" width=\"45\" height=\"60\" align=\"left\"><b>").append(esc(b.name)).append("</b> ")
                    .append(esc(b.author)).append(" | ").append(esc(b.category)).append(b.hasVip() ? "" : " | free")
                    .append("<br>").append(esc(b.intro)).append("<br>")
                    .append(button("Read", "read", book)).append(button("Add to shelf", "addToShelf", book))
                    .append(button("Download", "download", book)).append("</div><hr>");
        }
        return html(title, books.isEmpty() ? "<p>Nothing found.</p>" : sb.toString());
    }

    private static String search(AppServer.Req r, List<Catalog.Book> books) {
        String kw = r.get("kw");
        if (kw != null) {
            String k = kw.toLowerCase(Locale.ROOT);
            books.removeIf(b -> !(b.name + " " + b.author).toLowerCase(Locale.ROOT).contains(k));
        }
        String form = "<form action=\"/user/toSearch\"><input name=\"kw\" value=\"" + esc(kw == null ? "" : kw)
                + "\"><input type=\"submit\" value=\"Search\"></form>";
        return kw == null ? html("搜索", form) : list("搜索", books).replace("<h2>搜索</h2>", "<h2>搜索</h2>" + form);
    }

    private static String userIndex(AppServer.Req r) {
        Accounts.Account a = r.account;
        String who = a == null ? "<p>Not logged in.</p>"
                : "<p>User " + esc(a.uname) + " (uid " + a.uid + ")</p><p>K coins: " + a.totalCoins + "</p>";
        return html("User centre", who + button("Details", "goDetails", "{}") + button("Make money", "toEarnReward", "{}")
                + button("Settings", "toSettings", "{}") + button("Help", "goHelpCenter", "{}")
                + button("Check version", "checkVersion", "{}"));
    }

    private static String userDetail(AppServer.Req r) {
        Accounts.Account a = r.account;
        if (a == null) {
            return html("Details", "<p>Not logged in.</p>");
        }
        return html("Details", "<p><img src=\"http://cdn.bookapp.example/211/images/head/" + a.uid + ".png\" width=\"60\""
                + " height=\"60\"></p><p>Name: " + esc(a.uname) + "</p><p>Level: 1</p><p>VIP: no</p>"
                + button("Change picture", "setHead", "{}"));
    }

    private static String payChapter(AppServer s, AppServer.Req r) {
        Catalog.Book b = s.catalog.book(r.get("bid"));
        Catalog.Chapter c = null;
        try {
            c = b == null ? null : b.chapter(Long.parseLong(r.get("cid")));
        } catch (NumberFormatException e) {
            // handled below
        }
        if (c == null) {
            return html("Pay", "<p>No such chapter.</p>");
        }
        return html("Pay", "<p>" + esc(b.name) + ": " + esc(c.name) + "</p><p>Price: " + c.price + " K coins</p>"
                + "<p>Paying is not available here; the chapter stays locked.</p>");
    }
}
