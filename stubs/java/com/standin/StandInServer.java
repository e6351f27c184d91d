package com.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's servers, on 127.0.0.1: the account and platform API (/api, the
 * "mobile.*" methods), the log server (/log), the translation service (/trans) and files for
 * download (/files/NAME). Accounts and orders live in memory, seeded from stubs/data/server.json;
 * each API request's appid and hashkey are checked. Nothing here reaches another host.
 */
public class StandInServer {
    private final HttpServer http;
    private final String appId, secret;
    private final JSONObject seed;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> socialAccounts = new HashMap<>();
    private final Map<String, JSONObject> webOrders = new LinkedHashMap<>();
    private final List<String> claimedOrders = new ArrayList<>();
    /** Every log event the log server accepted, in order. */
    public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());
    /** Every API method called and every translation asked for, with its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The address's query of every API request, as sent. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    private int refuseLogs;
    private int nextId = 100001;

    static class Account {
        String id, name, password, token;
        final List<JSONObject> voidOrders = new ArrayList<>();
    }

    public StandInServer(int port, String appId, String secret, File seedFile) throws IOException, JSONException {
        this.appId = appId;
        this.secret = secret;
        this.seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Account acc = newAccount(a.getString("id"), a.getString("name"), a.getString("password"));
            JSONArray orders = a.optJSONArray("void_orders");
            for (int j = 0; orders != null && j < orders.length(); j++) acc.voidOrders.add(orders.getJSONObject(j));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", ex -> {
            queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            respond(ex, 200, "application/json", api(params(ex)));
        });
        http.createContext("/log", this::log);
        http.createContext("/trans", ex -> respond(ex, 200, "application/json", translate(formParams(ex))));
        http.createContext("/files/", this::file);
    }

    public StandInServer start() { http.start(); return this; }
    public void stop() { http.stop(0); }

    /** The log server answers the next n events with 500, so the SDK must send them again. */
    public synchronized void refuseLogs(int n) { refuseLogs = n; }

    // ---------------------------------------------------------------- HTTP plumbing

    /** The SDK does not encode every value it posts to the API, so only '%' escapes are decoded there, and '+' stays. */
    private static Map<String, String> params(HttpExchange ex) throws IOException { return params(ex, false); }

    /** A form posted with every value encoded, '+' for a space (the translation service's). */
    private static Map<String, String> formParams(HttpExchange ex) throws IOException { return params(ex, true); }

    private static Map<String, String> params(HttpExchange ex, boolean plusIsSpace) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p, plusIsSpace);
        if ("POST".equals(ex.getRequestMethod())) parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p, plusIsSpace);
        return p;
    }

    private static void parse(String query, Map<String, String> into, boolean plusIsSpace) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(k, URLDecoder.decode(plusIsSpace ? v : v.replace("+", "%2B"), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void respond(HttpExchange ex, int code, String type, String body) throws IOException {
        respond(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private void log(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        int code;
        synchronized (this) {
            code = refuseLogs > 0 ? 500 : 200;
            if (refuseLogs > 0) refuseLogs--;
        }
        if (code == 200) {
            try {
                logs.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                code = 400;
            }
        }
        respond(ex, code, "application/json", "{}");
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        if (!name.matches("[A-Za-z0-9_.-]+")) { respond(ex, 404, "text/plain", "not found"); return; }
        // Every file is its own name repeated, so a download can be checked.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) b.append(name).append('\n');
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        respond(ex, 200, "application/octet-stream", b.toString());
    }

    // ---------------------------------------------------------------- translation

    /** No translator here: the text comes back marked with the language asked for. */
    private String translate(Map<String, String> p) {
        requests.add(p);
        try {
            if (p.containsKey("key")) {
                JSONObject t = new JSONObject().put("translatedText", "[" + p.get("target") + "] " + p.get("q")).put("detectedSourceLanguage", "und");
                return new JSONObject().put("data", new JSONObject().put("translations", new JSONArray().put(t))).toString();
            }
            if (!appId.equals(p.get("appid")) || p.get("content") == null) return "{\"status\":-1}";
            return new JSONObject().put("status", 1).put("content", "[" + p.get("lang") + "] " + p.get("content")).toString();
        } catch (JSONException e) {
            return "{\"status\":-1}";
        }
    }

    // ---------------------------------------------------------------- API

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                String h = Integer.toHexString(0xFF & b);
                hex.append(h.length() == 1 ? "0" + h : h);
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String api(Map<String, String> p) {
        requests.add(p);
        try {
            String method = p.getOrDefault("method", "");
            String signed = "appid=" + p.get("appid") + "&method=" + method + "&rp_data_type=json";
            if (!appId.equals(p.get("appid")) || !md5(signed + "&secret=" + secret).equals(p.get("hashkey"))) return status("-10001");
            switch (method) {
                case "mobile.create_account": return createAccount(p);
                case "mobile.create_account_quickly": return ok(newAccount(null, "", randomPassword()), 1);
                case "mobile.account_login": return login(p);
                case "mobile.social_login": return socialLogin(p);
                case "mobile.create_account_mapping": return mapAccount(p);
                case "mobile.social_mapping": return mapSocial(p);
                case "mobile.push_token": return status("1");
                case "mobile.fold": return seed.getJSONObject("fold").toString();
                case "mobile.redir": return "<html><body>redir " + p.get("target") + "</body></html>";
                case "mobile.pay_prepare": return payPrepare(p);
                case "mobile.pay_success": return paySuccess(p);
                case "mobile.pay_unfinish": return payUnfinish(p);
                case "mobile.pay_check": return payCheck(p);
                case "mobile.order_void_list": return voidList(p);
                case "mobile.pay_check_return": return payCheckReturn(p);
                default: return status("-10001");
            }
        } catch (JSONException e) {
            return status("-10999");
        }
    }

    private static String status(String s) { return "{\"status\":\"" + s + "\"}"; }

    private Account newAccount(String id, String name, String password) {
        Account a = new Account();
        a.id = id != null ? id : String.valueOf(nextId++);
        a.name = name;
        a.password = password;
        accounts.put(a.id, a);
        return a;
    }

    private static String randomPassword() { return UUID.randomUUID().toString().substring(0, 12); }

    private Account byName(String name) {
        for (Account a : accounts.values()) if (!a.name.isEmpty() && a.name.equals(name)) return a;
        return null;
    }

    /** A successful login answer: the account with a fresh token, and isfirst for a new one. */
    private String ok(Account a, int isFirst) throws JSONException {
        a.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject().put("id", a.id).put("account_name", a.name).put("password", a.password)
                .put("token", a.token).put("age_list", seed.getString("age_list")).put("default_server", seed.getString("default_server"))
                .put("iap_list", seed.getJSONArray("iap_list")).put("isfirst", isFirst);
        return new JSONObject().put("status", "1").put("data", data).toString();
    }

    private static boolean validName(String s) { return s != null && s.matches("[A-Za-z0-9]{6,20}"); }

    private String createAccount(Map<String, String> p) throws JSONException {
        String name = p.get("mid"), pwd = p.get("pwd");
        if (!validName(name)) return status("-11012");
        if (!validName(pwd)) return status("-11013");
        if (byName(name) != null) return status("-11011");
        return ok(newAccount(null, name, pwd), 1);
    }

    private String login(Map<String, String> p) throws JSONException {
        Account a = p.containsKey("mid") ? byName(p.get("mid")) : accounts.get(p.get("id"));
        if (a == null) return status("-11001");
        if (!a.password.equals(p.get("pwd"))) return status("-11002");
        if (!a.voidOrders.isEmpty()) {
            return new JSONObject().put("status", "-11036").put("data", new JSONObject().put("id", a.id)).toString();
        }
        return ok(a, 0);
    }

    private String socialLogin(Map<String, String> p) throws JSONException {
        String key = p.get("provider") + ":" + p.get("fbid");
        if (p.get("fbid") == null || p.get("fbid").isEmpty() || p.get("accesstoken") == null || p.get("accesstoken").isEmpty()) return status("-11023");
        String id = socialAccounts.get(key);
        if (id != null) return ok(accounts.get(id), 0);
        Account a = newAccount(null, "", randomPassword());
        a.name = p.get("provider") + a.id;
        socialAccounts.put(key, a.id);
        return ok(a, 1);
    }

    private Account owner(Map<String, String> p) {
        Account a = accounts.get(p.get("id"));
        return a != null && a.password.equals(p.get("pwd")) ? a : null;
    }

    private String mapAccount(Map<String, String> p) throws JSONException {
        Account a = owner(p);
        if (a == null) return status("-11002");
        if (!a.name.isEmpty()) return status("-11035");
        if (!validName(p.get("mid"))) return status("-11012");
        if (!validName(p.get("new_pwd"))) return status("-11013");
        if (byName(p.get("mid")) != null) return status("-11011");
        a.name = p.get("mid");
        a.password = p.get("new_pwd");
        return ok(a, 0);
    }

    private String mapSocial(Map<String, String> p) throws JSONException {
        Account a = owner(p);
        if (a == null) return status("-11002");
        String key = p.get("provider") + ":" + p.get("socialid");
        if (p.get("socialid") == null || p.get("socialid").isEmpty()) return status("-11023");
        if (socialAccounts.containsKey(key)) return status("-11024");
        socialAccounts.put(key, a.id);
        return ok(a, 0);
    }

    private String payPrepare(Map<String, String> p) throws JSONException {
        if (!accounts.containsKey(p.get("id"))) return status("-11001");
        String quota = seed.getJSONObject("quota").optString(p.get("ppv1"), "");
        if (quota.isEmpty()) return status("-11076");
        String key = "OK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        webOrders.put(key, new JSONObject().put("aid", p.get("id")).put("productid", p.get("productId")).put("done", false));
        return new JSONObject().put("status", "1").put("order_key", key).put("quota", quota).put("age_list", seed.getString("age_list")).toString();
    }

    private String paySuccess(Map<String, String> p) throws JSONException {
        JSONObject order = webOrders.get(p.get("orderkey"));
        if (order == null || !order.getString("aid").equals(p.get("id"))) return status("-11061");
        order.put("done", true);
        return status("1");
    }

    /** The oldest paid web order of this account that the game has not finished. */
    private String payUnfinish(Map<String, String> p) throws JSONException {
        for (Map.Entry<String, JSONObject> e : webOrders.entrySet()) {
            JSONObject o = e.getValue();
            if (o.getString("aid").equals(p.get("aid")) && o.has("xlpay_orderid") && !o.getBoolean("done")) {
                return new JSONObject().put("status", "1").put("productid", o.getString("productid"))
                        .put("xlpay_orderid", o.getString("xlpay_orderid")).put("order_key", e.getKey())
                        .put("payload", o.optString("payload")).put("receipt", o.optString("receipt")).toString();
            }
        }
        return status("0");
    }

    /** Marks a web order as paid, as the payment page's server would; a test's own call. */
    public synchronized void payWebOrder(String orderKey, String payload) throws JSONException {
        JSONObject o = webOrders.get(orderKey);
        o.put("xlpay_orderid", "XL" + orderKey).put("payload", payload).put("receipt", "receipt-" + orderKey);
    }

    /** "1" for an order seen first, "-2" for one already granted; refused without an order or a product, or for a web order nobody paid. */
    private String payCheck(Map<String, String> p) throws JSONException {
        String orderId = p.getOrDefault("orderId", "");
        String product = p.getOrDefault("productId", "");
        if (!accounts.containsKey(p.get("id"))) return status("-11001");
        if (p.containsKey("receipt") && orderId.isEmpty()) return checkReceipt(p.get("receipt"));
        if ("google".equals(p.get("payment")) && (orderId.isEmpty() || product.isEmpty() || p.getOrDefault("purchaseToken", "").isEmpty())) {
            return new JSONObject().put("status", "-11071").put("product_id", product).put("payload", p.getOrDefault("payload", "")).toString();
        }
        JSONObject webOrder = webOrders.get(p.get("order_key"));
        if (!"google".equals(p.get("payment")) && (webOrder == null || !webOrder.has("xlpay_orderid"))) return status("-11079");
        String status = claimedOrders.contains(orderId) ? "-2" : "1";
        claimedOrders.add(orderId);
        return new JSONObject().put("status", status).put("orderid", orderId).put("product_id", product)
                .put("payload", p.getOrDefault("payload", "")).toString();
    }

    /** A receipt sent on its own is the answer of an earlier check: "-2" when it granted an order this server knows. */
    private String checkReceipt(String receipt) throws JSONException {
        JSONObject r;
        try {
            r = new JSONObject(receipt);
        } catch (JSONException e) {
            return status("-11071");
        }
        boolean granted = "1".equals(r.optString("status")) || "-2".equals(r.optString("status"));
        if (!granted || !claimedOrders.contains(r.optString("orderid"))) return status("-11071");
        return new JSONObject().put("status", "-2").put("product_id", r.optString("product_id")).put("payload", r.optString("payload")).toString();
    }

    private String voidList(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("aid"));
        JSONArray items = new JSONArray();
        if (a != null) for (JSONObject o : a.voidOrders) items.put(o);
        return new JSONObject().put("status", "1").put("nums", String.valueOf(items.length())).put("items", items).toString();
    }

    private String payCheckReturn(Map<String, String> p) throws JSONException {
        Account a = accounts.get(p.get("id"));
        if (a == null) return status("-11001");
        for (JSONObject o : a.voidOrders) {
            if (o.getString("orderid").equals(p.get("orderId_org"))) {
                if (p.getOrDefault("orderId", "").isEmpty()) return status("-11071");
                a.voidOrders.remove(o);
                return new JSONObject().put("status", "1").put("product_id", o.getString("product_id")).toString();
            }
        }
        return status("-11061");
    }
}
