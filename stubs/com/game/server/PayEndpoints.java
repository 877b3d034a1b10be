package com.game.server;

import static com.game.server.LoginEndpoints.map;

import com.game.server.ChannelServer.Account;
import com.game.server.ChannelServer.Fail;
import com.game.server.ChannelServer.Request;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The billing side of the channel server stand-in: pay channels, vouchers, the coin (奇币) balance
 * and its pay password, coin pay, orders handed to outside billing (they stay unpaid), and the
 * client update (newest client and its APK download, with Range).
 */
public class PayEndpoints {
    /** Coins per yuan, as the client's TTWAppService.ttbrate. */
    static final int TTB_RATE = 10;

    static class Voucher {
        String code;
        String name;
        int money;
        /** The least order amount the voucher may be used for. */
        int condition;
        boolean used;
    }

    static class Order {
        String id;
        String uid;
        String orderid;
        int money;
        String key;
        boolean paid;
    }

    private final ChannelServer server;
    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, String> coinPasswords = new HashMap<>();
    private final Map<String, List<Voucher>> vouchers = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextId = 1;

    /** The newest client the server offers: none until one is published. */
    private int clientVersion;
    private String clientVersionName;
    private String[] clientNotes;
    private byte[] clientApk;
    /** False: the download answers a Range request with the whole file (200), as a server without Range does. */
    public volatile boolean ranges = true;
    /**
     * A slow network, when above 0: a ranged download sends this many bytes, then one more piece of
     * that size for each permit released on pieces.
     */
    public volatile int piece;
    public final Semaphore pieces = new Semaphore(0, true);

    PayEndpoints(ChannelServer server) {
        this.server = server;
        Map<String, ChannelServer.Endpoint> h = server.handlers;
        h.put("/api/getPayChannel", this::payChannels);
        h.put("/api/getGameVoucher", this::voucherList);
        h.put("/api/getGameTTB", r -> map("ttb", balance(server.accountByToken(r.get("token")))));
        h.put("/api/postQibiPsd", r -> map("isset",
                coinPasswords.containsKey(server.accountByToken(r.get("token")).uid) ? "1" : "0"));
        h.put("/api/postQibiPay", this::coinPay);
        h.put("/api/postPayOrder", this::outsideOrder);
        h.put("/api/getAppUpdate", this::update);
    }

    /** Adds coins to the account's balance (what a top-up would do). */
    public void credit(String username, int amount) {
        synchronized (server) {
            Account a = server.findAccount(username);
            coins.put(a.uid, balance(a) + amount);
        }
    }

    public int balance(String username) {
        synchronized (server) {
            return balance(server.findAccount(username));
        }
    }

    /** Sets the account's coin pay password (what the channel's password page does). */
    public void setCoinPassword(String username, String password) {
        synchronized (server) {
            coinPasswords.put(server.findAccount(username).uid, password);
        }
    }

    /** Gives the account a voucher worth money yuan, for orders of at least condition yuan. */
    public void giveVoucher(String username, String name, int money, int condition) {
        synchronized (server) {
            Voucher v = new Voucher();
            v.code = "V" + nextId++;
            v.name = name;
            v.money = money;
            v.condition = condition;
            vouchers.computeIfAbsent(server.findAccount(username).uid, k -> new ArrayList<>()).add(v);
        }
    }

    /** Offers a new client: its versionCode, versionName, update notes and APK. */
    public void publishClient(int version, String versionName, byte[] apk, String... notes) {
        synchronized (server) {
            clientVersion = version;
            clientVersionName = versionName;
            clientApk = apk;
            clientNotes = notes;
        }
    }

    private int balance(Account a) {
        Integer n = coins.get(a.uid);
        return n == null ? 0 : n;
    }

    private List<Voucher> vouchers(Account a) {
        List<Voucher> list = vouchers.get(a.uid);
        return list == null ? new ArrayList<Voucher>() : list;
    }

    private Object payChannels(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        List<Object> list = new ArrayList<>();
        list.add(channel("奇币支付", "ttb", "ttb", "0", ""));
        list.add(channel("支付宝", "alipay", "alipay", "0", ""));
        list.add(channel("微信支付", "wxpay", "wxpay", "0", ""));
        list.add(channel("现在支付", "nowpay_weixin", "nowpay", "0", ""));
        list.add(channel("网页支付", "h5pay", "h5", "1", r.base + "/h5/cashier.html"));
        int usable = 0;
        for (Voucher v : vouchers(a)) {
            if (!v.used) {
                usable++;
            }
        }
        return map("list", list, "usable_num", usable);
    }

    private static Object channel(String name, String key, String parentKey, String clentFlag, String callbackurl) {
        return map("name", name, "key", key, "parent_key", parentKey, "icon", "", "clent_flag", clentFlag,
                "callbackurl", callbackurl);
    }

    private Object voucherList(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        int money = Integer.parseInt(r.get("money"));
        List<Object> list = new ArrayList<>();
        for (Voucher v : vouchers(a)) {
            if (!v.used && money >= v.condition) {
                list.add(map("code", v.code, "name", v.name, "money", v.money, "deadline", "长期有效"));
            }
        }
        return list;
    }

    /** An order of the account, its amount after the voucher (not below 0). */
    private Order order(Account a, Request r, Voucher voucher) {
        Order o = new Order();
        o.id = "BZ" + nextId++;
        o.uid = a.uid;
        o.orderid = r.get("orderid");
        o.key = r.get("key");
        o.money = Math.max(Integer.parseInt(r.get("money")) - (voucher == null ? 0 : voucher.money), 0);
        orders.add(o);
        return o;
    }

    private Voucher voucher(Account a, String code) throws Fail {
        if (code.isEmpty()) {
            return null;
        }
        for (Voucher v : vouchers(a)) {
            if (v.code.equals(code) && !v.used) {
                return v;
            }
        }
        throw new Fail(1031, "代金券不可用");
    }

    private Object coinPay(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        String password = coinPasswords.get(a.uid);
        if (password != null && !password.equals(r.get("password"))) {
            throw new Fail(1032, "支付密码错误");
        }
        Voucher voucher = voucher(a, r.get("voucher_code"));
        int due = Math.max(Integer.parseInt(r.get("money")) - (voucher == null ? 0 : voucher.money), 0) * TTB_RATE;
        if (balance(a) < due) {
            throw new Fail(1033, "奇币余额不足");
        }
        Order o = order(a, r, voucher);
        coins.put(a.uid, balance(a) - due);
        if (voucher != null) {
            voucher.used = true;
        }
        o.paid = true;
        return map("ttb", balance(a), "data", o.id);
    }

    /** An order to be paid through outside billing; nothing here pays it, so it stays unpaid. */
    private Object outsideOrder(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        return map("data", order(a, r, voucher(a, r.get("voucher_code"))).id);
    }

    private Object update(Request r) {
        if (clientApk == null) {
            return map("version", 0);
        }
        return map("version", clientVersion, "versionName", clientVersionName,
                "url", r.base + "/download/client_V" + clientVersionName + ".apk",
                "size", String.valueOf(clientApk.length), "description", clientNotes);
    }

    /** The newest client's APK; a "Range: bytes=n-" request gets the rest from n (206). */
    void download(HttpExchange exchange) throws IOException {
        byte[] apk;
        synchronized (server) {
            apk = clientApk;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the start of the range is read, so a "bytes=n-m" request still gets everything from
        // n to the end, where an HTTP server honouring Range would send only n to m.
        int from = ranges && range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (apk == null || from >= apk.length && from > 0) {
            exchange.sendResponseHeaders(apk == null ? 404 : 416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            exchange.sendResponseHeaders(206, apk.length - from);
        } else {
            exchange.sendResponseHeaders(200, apk.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int n; range != null && (n = piece) > 0 && from + n < apk.length; from += n) {
                out.write(apk, from, n);
                out.flush();
                pieces.acquireUninterruptibly();
            }
            out.write(apk, from, apk.length - from);
        } catch (IOException e) {
            // the client stopped reading (a length probe, or a paused download)
        }
    }
}
