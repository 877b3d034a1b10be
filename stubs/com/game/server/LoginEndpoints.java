/*
 * Registers the login, SMS, phone-binding, small-account and real-name handlers in the server's
 * handler map. Issued SMS codes, small accounts and the gid counter are kept only in this object's
 * memory, and each handler answers with a map built by map().
 */
package com.game.server;

import com.game.server.ChannelServer.Account;
import com.game.server.ChannelServer.Fail;
import com.game.server.ChannelServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The login side of the channel server stand-in: init, accounts (name, phone + SMS code, carrier
 * one-click token, box openid, token re-login), SMS codes, phone binding, password reset, small
 * accounts and real-name state.
 */
public class LoginEndpoints {
    /** A game's small account of a channel account; the game sees gid as its user. */
    public static class SmallAccount {
        String gid;
        String uid;
        String gameid;
        String nickname;
        long logintime;
    }

    /** Whether games ask for real-name authentication before a login completes. */
    public boolean realNameRequired = false;
    /** Whether the real-name page may be closed without authenticating ("1") or not ("0"). */
    public String realNameSkip = "0";
    /** Whether the box-client login is offered. */
    public boolean boxLoginOpen = true;

    private final ChannelServer server;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<SmallAccount> smallAccounts = new ArrayList<>();
    private final Random random = new Random();
    private int nextGid = 1;

    LoginEndpoints(ChannelServer server) {
        this.server = server;
        Map<String, ChannelServer.Endpoint> h = server.handlers;
        h.put("/api/getSdkInit", this::init);
        h.put("/api/getGameMsg", r -> gameMsg(r));
        h.put("/api/postUserScreenTime", r -> {
            server.accountByToken(r.get("token"));
            return null;
        });
        h.put("/api/getGameTTBText", r -> map("ttb_record", r.base + "/h5/ttb_record.html",
                "ttb_pwd", r.base + "/h5/ttb_pwd.html", "version", 1));
        h.put("/api/getIndexCal", r -> map("is_open", boxLoginOpen ? "1" : "0"));
        h.put("/api/postGameUserLogin", this::userLogin);
        h.put("/api/postGameTokenLogin", this::tokenLogin);
        h.put("/api/getGameVerificationCode", this::sendCode);
        h.put("/api/getGameUserName", r -> map("username", freeUsername()));
        h.put("/api/postGameUserRegister", this::register);
        h.put("/api/postMemberFp", this::resetPassword);
        h.put("/api/isGameBangdingPhone", this::bindPhone);
        h.put("/api/postMemberOp", this::carrierLogin);
        h.put("/api/postMemberAl", this::boxLogin);
        h.put("/api/postMemberA", r -> {
            server.accountByToken(r.get("token"));
            return null;
        });
        h.put("/api/getTrumpetTl", this::smallAccountList);
        h.put("/api/postTrumpetAt", this::addSmallAccount);
        h.put("/api/postTrumpetUn", this::renameSmallAccount);
        h.put("/api/getTrumpetGti", r -> map("introduce",
                "每个账号在每个游戏最多可建10个小号，小号之间数据互不相通。"));
        h.put("/api/postTrumpetTct", this::enterSmallAccount);
        h.put("/api/isGameRealName", this::gameRealName);
        h.put("/api/isUserRealName", r -> map("birthday", server.accountByToken(r.get("token")).birthday));
    }

    /** The SMS code last sent to this number for this purpose (type), as the phone got it. */
    public synchronized String smsCode(String type, String countryCode, String mobile) {
        return smsCodes.get(type + "/" + countryCode + "/" + mobile);
    }

    private Object init(Request r) throws Fail {
        if (r.get("gameid").isEmpty()) {
            throw new Fail(1001, "游戏不存在");
        }
        return null;
    }

    private Object gameMsg(Request r) throws Fail {
        server.accountByToken(r.get("token"));
        return map("service_qq", "800000000", "service_tel", "400-000-0000", "notice", "");
    }

    private Object userLogin(Request r) throws Fail {
        Account a;
        if ("1".equals(r.get("is_mobile"))) {
            checkCode("3", r.get("country_code"), r.get("username"), r.get("password"));
            a = server.findAccount(r.get("username"));
            if (a == null) {
                a = server.newAccount(r.get("username"), "");
                a.mobile = r.get("username");
                a.countryCode = r.get("country_code");
            }
        } else {
            a = server.findAccount(r.get("username"));
            if (a == null || a.password.isEmpty() || !a.password.equals(r.get("password"))) {
                throw new Fail(1003, "用户名或密码错误");
            }
        }
        return signedIn(a);
    }

    private Object tokenLogin(Request r) throws Fail {
        return signedIn(server.accountByToken(r.get("token")));
    }

    private Object sendCode(Request r) throws Fail {
        String type = r.get("type");
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{5,15}")) {
            throw new Fail(1004, "手机号格式不正确");
        }
        Account a = server.findAccount(mobile);
        if (("0".equals(type) || "1".equals(type)) && a != null) {
            throw new Fail(1005, "该手机号已注册");
        }
        if ("2".equals(type) && a == null) {
            throw new Fail(1006, "该手机号未注册");
        }
        // The code is not delivered to any phone here. It is only stored in smsCodes, where
        // smsCode and checkCode read it, even though the reply says it was sent.
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (this) {
            smsCodes.put(type + "/" + r.get("country_code") + "/" + mobile, code);
        }
        return map("msg", "验证码已发送");
    }

    private Object register(Request r) throws Fail {
        String password = r.get("password");
        if (!password.matches("[A-Za-z0-9]{6,16}")) {
            throw new Fail(1007, "密码只能由6至16位英文或数字组成");
        }
        Account a;
        if ("0".equals(r.get("type"))) {
            checkCode("0", r.get("country_code"), r.get("mobile"), r.get("code"));
            if (server.findAccount(r.get("mobile")) != null) {
                throw new Fail(1005, "该手机号已注册");
            }
            a = server.newAccount(r.get("mobile"), password);
            a.mobile = r.get("mobile");
            a.countryCode = r.get("country_code");
        } else {
            String username = r.get("username");
            if (!username.matches("[A-Za-z0-9]{6,12}")) {
                throw new Fail(1008, "账号只能由6至12位英文或数字组成");
            }
            if (server.findAccount(username) != null) {
                throw new Fail(1009, "该用户名已被注册");
            }
            a = server.newAccount(username, password);
        }
        return signedIn(a);
    }

    private Object resetPassword(Request r) throws Fail {
        checkCode("2", r.get("country_code"), r.get("mobile"), r.get("code"));
        Account a = server.findAccount(r.get("mobile"));
        if (a == null) {
            throw new Fail(1006, "该手机号未注册");
        }
        a.password = r.get("password");
        return map("result", "1", "msg", "密码修改成功，请重新登录");
    }

    private Object bindPhone(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        checkCode("1", r.get("country_code"), r.get("mobile"), r.get("code"));
        if (server.findAccount(r.get("mobile")) != null) {
            throw new Fail(1005, "该手机号已注册");
        }
        a.mobile = r.get("mobile");
        a.countryCode = r.get("country_code");
        return map("result", "1", "msg", "绑定成功");
    }

    /** The carrier's token is "<operator>.<number in URL-safe Base64>" (the carrier stand-in's form). */
    private Object carrierLogin(Request r) throws Fail {
        String token = r.get("token");
        int dot = token.indexOf('.');
        String mobile;
        try {
            mobile = dot < 0 ? "" : new String(Base64.getUrlDecoder().decode(token.substring(dot + 1)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            mobile = "";
        }
        if (dot < 0 || !token.substring(0, dot).equals(r.get("carrier")) || !mobile.matches("\\d{5,15}")
                || ("telecom".equals(r.get("carrier")) && r.get("authCode").isEmpty())) {
            throw new Fail(1010, "一键登录校验失败");
        }
        Account a = server.findAccount(mobile);
        if (a == null) {
            a = server.newAccount(mobile, "");
            a.mobile = mobile;
        }
        return signedIn(a);
    }

    private Object boxLogin(Request r) throws Fail {
        String openid = r.get("openid");
        if (openid.isEmpty()) {
            throw new Fail(1011, "授权失败");
        }
        for (Account a : server.accounts) {
            if (a.openid.equals(openid)) {
                return signedIn(a);
            }
        }
        Account a = server.newAccount("box" + openid, "");
        a.openid = openid;
        return signedIn(a);
    }

    private Object smallAccountList(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        List<SmallAccount> mine = smallAccountsOf(a, r.get("game_id"));
        if (mine.isEmpty()) {
            mine.add(newSmallAccount(a, r.get("game_id"), "小号1"));
        }
        List<Object> list = new ArrayList<>();
        for (SmallAccount s : mine) {
            list.add(map("gid", s.gid, "nickname", s.nickname,
                    "login_time", s.logintime == 0 ? "" : String.valueOf(s.logintime)));
        }
        return list;
    }

    private Object addSmallAccount(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        String nickname = checkNickname(r.get("nickname"));
        if (smallAccountsOf(a, r.get("game_id")).size() >= 10) {
            throw new Fail(1012, "小号数量已达上限");
        }
        return smallAccountData(newSmallAccount(a, r.get("game_id"), nickname));
    }

    private Object renameSmallAccount(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        SmallAccount s = smallAccount(a, r.get("game_id"), r.get("gid"));
        s.nickname = checkNickname(r.get("nickname"));
        return smallAccountData(s);
    }

    private Object enterSmallAccount(Request r) throws Fail {
        Account a = server.accountByToken(r.get("token"));
        SmallAccount s = smallAccount(a, r.get("game_id"), r.get("gid"));
        s.logintime = System.currentTimeMillis() / 1000;
        return smallAccountData(s);
    }

    private Object gameRealName(Request r) throws Fail {
        // the pay panel (flag "2") asks by username, without the token
        Account a = "2".equals(r.get("flag")) ? server.findAccount(r.get("username"))
                : server.accountByToken(r.get("token"));
        boolean ask = realNameRequired && a.birthday.isEmpty();
        return map("is_auth", ask ? "1" : "0", "is_skip", realNameSkip,
                "web", r.base + "/h5/realname.html?gameid=" + r.get("gameid") + "&flag=" + r.get("flag"),
                "auth_text", "根据国家规定，游戏用户需完成实名认证", "birthday", a.birthday);
    }

    private void checkCode(String type, String countryCode, String mobile, String code) throws Fail {
        String sent;
        synchronized (this) {
            sent = smsCodes.get(type + "/" + countryCode + "/" + mobile);
        }
        if (sent == null || !sent.equals(code)) {
            throw new Fail(1014, "验证码错误");
        }
        synchronized (this) {
            smsCodes.remove(type + "/" + countryCode + "/" + mobile);
        }
    }

    private Object signedIn(Account a) {
        server.signIn(a);
        return map("app_username", a.username, "app_uid", a.uid, "uid", a.uid, "mobile", a.mobile,
                "token", a.token, "app_sign", sign(a.uid, a.logintime), "app_logintime", a.logintime,
                "birthday", a.birthday);
    }

    private String freeUsername() {
        String name;
        do {
            name = "bz" + String.format("%08d", random.nextInt(100000000));
        } while (server.findAccount(name) != null);
        return name;
    }

    private static String checkNickname(String nickname) throws Fail {
        if (nickname.isEmpty() || nickname.length() > 12) {
            throw new Fail(1015, "小号昵称为1至12个字");
        }
        return nickname;
    }

    private synchronized List<SmallAccount> smallAccountsOf(Account a, String gameid) {
        List<SmallAccount> list = new ArrayList<>();
        for (SmallAccount s : smallAccounts) {
            if (s.uid.equals(a.uid) && s.gameid.equals(gameid)) {
                list.add(s);
            }
        }
        return list;
    }

    private SmallAccount smallAccount(Account a, String gameid, String gid) throws Fail {
        for (SmallAccount s : smallAccountsOf(a, gameid)) {
            if (s.gid.equals(gid)) {
                return s;
            }
        }
        throw new Fail(1016, "小号不存在");
    }

    private synchronized SmallAccount newSmallAccount(Account a, String gameid, String nickname) {
        SmallAccount s = new SmallAccount();
        s.gid = gameid + "_" + (nextGid++);
        s.uid = a.uid;
        s.gameid = gameid;
        s.nickname = nickname;
        smallAccounts.add(s);
        return s;
    }

    private Object smallAccountData(SmallAccount s) {
        return map("gid", s.gid, "nickname", s.nickname, "avatar", "", "sign", sign(s.gid, s.logintime),
                "logintime", s.logintime);
    }

    /** The login signature the game's server checks: MD5 of the id and the login time. */
    static String sign(String id, long logintime) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((id + "&" + logintime + "&channel")
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
