package com.game.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the channel's sign-in (and billing) server, which can't be had here: a small HTTP
 * server on loopback that answers the endpoints the channel SDK calls from its own in-memory
 * state. Every answer is {"code": 1, "msg": "", "data": ...} on success and {"code": n, "msg":
 * "..."} on failure (the rule TCallback reads). Endpoint groups register their paths in
 * `handlers` (LoginEndpoints for the login side); a group for other endpoints adds itself in the
 * constructor the same way.
 */
public class ChannelServer {

    /** An endpoint: the request's parameters in, the "data" of a successful answer out. */
    public interface Endpoint {
        Object handle(Request request) throws Fail;
    }

    /** A refused request: its code and message go into the answer. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Request {
        public final Map<String, String> params;
        /** "http://host:port" as the client addressed this server. */
        public final String base;

        Request(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** An account of the channel (one per player, shared by every game of the channel). */
    public static class Account {
        public String uid;
        public String username;
        public String password;
        public String mobile = "";
        public String countryCode = "86";
        public String openid = "";
        public String token;
        public long logintime;
        public String birthday = "";
    }

    public final Map<String, Endpoint> handlers = new HashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    /** The path of every request received, in order. */
    public final List<String> requests = new ArrayList<>();
    public final LoginEndpoints login;
    public final PayEndpoints pay;

    private final Gson gson = new Gson();
    private HttpServer http;
    private int nextUid = 10001;

    public ChannelServer() {
        login = new LoginEndpoints(this);
        pay = new PayEndpoints(this);
    }

    /** Starts on loopback; port 0 picks a free one. Returns "127.0.0.1:port" (the host setting). */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/download/", pay::download);
        // requests are answered side by side (a download runs while the API answers), each API
        // answer under the server's lock
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public synchronized Account newAccount(String username, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        accounts.add(a);
        return a;
    }

    public synchronized Account findAccount(String usernameOrMobile) {
        for (Account a : accounts) {
            if (a.username.equals(usernameOrMobile) || a.mobile.equals(usernameOrMobile)) {
                return a;
            }
        }
        return null;
    }

    /** The account a login token belongs to, or a Fail asking to log in again. */
    public synchronized Account accountByToken(String token) throws Fail {
        for (Account a : accounts) {
            if (a.token != null && a.token.equals(token)) {
                return a;
            }
        }
        throw new Fail(1002, "登录已失效，请重新登录");
    }

    /** A new login of the account: a fresh token and login time. */
    public synchronized void signIn(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.logintime = System.currentTimeMillis() / 1000;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        requests.add(exchange.getRequestURI().getPath());
        Endpoint endpoint = handlers.get(exchange.getRequestURI().getPath());
        int status = 200;
        if (endpoint == null) {
            status = 404;
        } else {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(readBody(exchange.getRequestBody()), params);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            try {
                Object data = endpoint.handle(new Request(params, base));
                answer.put("code", 1);
                answer.put("msg", "");
                answer.put("data", data == null ? new HashMap<String, Object>() : data);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
