// Stand-in for the rewards API server, which can't be had here: a small working replacement on
// the JDK's HttpServer that keeps accounts, credits, clicks, offers and history in memory. What an
// operator would set (offers, texts, sponsors, reward costs, versions, profiles, blocked ids) comes
// from one JSON data file, api-server.json beside it unless another is named.
package com.ixletro.rewards.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final int OK = 0, INVALID_CODE = 2, UNDER_400 = 3, UNKNOWN_ACCOUNT = 4, BLOCKED = 30,
            OLD_APP = 31, BAD_PARAMS = 60, NOT_ENOUGH = 191;
    private static final int DAILY_BONUS = 20, INVITE_BONUS = 200, REDEEM_MINIMUM = 400;
    private static final int TYPE_OWN_OFFER = 17, TYPE_DAILY = 18, TYPE_INVITED = 20, TYPE_REFERRAL = 21;

    /** An account and its bookkeeping. */
    static final class Account {
        final String id;
        final String verifyingCode;
        final String type;
        final String socialToken;
        final String invitationCode;
        String pushId;
        String paypal = "";
        String redeemEmail = "";
        boolean usedInvitationCode;
        boolean rated;
        int credits;
        int totalReward;
        int referrals;
        LocalDate lastBonusDay;
        long lastOnline;
        long lastTimestamp;
        final Set<String> clicks = new HashSet<String>();
        final Map<String, Integer> paidStages = new HashMap<String, Integer>();
        final List<JSONObject> history = new ArrayList<JSONObject>();

        Account(String id, String verifyingCode, String type, String socialToken, String invitationCode) {
            this.id = id;
            this.verifyingCode = verifyingCode;
            this.type = type;
            this.socialToken = socialToken;
            this.invitationCode = invitationCode;
        }
    }

    /** A refusal that ends a call with its status. */
    private static final class Refusal extends Exception {
        final JSONObject reply;

        Refusal(JSONObject reply) {
            this.reply = reply;
        }
    }

    private final JSONObject data;
    private final Map<String, JSONObject> offers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int nextId = 1000;

    /** Reads the data file and listens on the port (0 picks a free one) of 127.0.0.1. */
    public ApiServer(int port, String dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/photos/", this::photo);
        String text = dataFile == null
                ? readAll(ApiServer.class.getResourceAsStream("/api-server.json"))
                : new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        try {
            // Image addresses in the data file name this server as {server}
            data = new JSONObject(text.replace("{server}", url().substring(0, url().length() - 1)));
            JSONArray list = data.getJSONArray("offers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject offer = list.getJSONObject(i);
                offers.put(offer.getString("offer_id"), offer);
            }
        } catch (JSONException e) {
            throw new IOException("bad data file", e);
        }
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Any image under /photos/: a plain orange square. */
    private void photo(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : readAll(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply;
        int code = 200;
        try {
            synchronized (this) {
                reply = answer(call, form);
            }
        } catch (Refusal refusal) {
            reply = refusal.reply;
        } catch (JSONException | RuntimeException e) {
            code = 500;
            reply = new JSONObject();
        }
        if (reply == null) {
            code = 404;
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return status(OK).put("data", payload);
    }

    private static String required(Map<String, String> form, String name) throws Refusal, JSONException {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(status(BAD_PARAMS));
        }
        return value;
    }

    /** Dotted versions compared part by part: 1.2 is below 1.10. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JSONObject answer(String call, Map<String, String> form) throws Refusal, JSONException {
        String version = form.get("current_app_version");
        if (version != null && !version.isEmpty() && compareVersions(version, data.getString("minimum_app_version")) < 0) {
            throw new Refusal(status(OLD_APP).put("data", new JSONObject()
                    .put("message", data.getString("new_app_message")).put("link", data.getString("new_app_link"))));
        }
        if (call.equals("joy_register")) {
            return register(form);
        }
        if (call.equals("check_proxy_before_reg")) {
            return ok(new JSONObject().put("proxy", data.getInt("proxy")));
        }
        Account account = accounts.get(required(form, "id"));
        if (account == null || !account.verifyingCode.equals(required(form, "verifying_code"))) {
            throw new Refusal(status(UNKNOWN_ACCOUNT).put("errorMessage", "Your session has ended. Please sign in again."));
        }
        JSONArray blocked = data.getJSONArray("blocked_account_ids");
        for (int i = 0; i < blocked.length(); i++) {
            if (blocked.getString(i).equals(account.id)) {
                // A blocked account still reads its settings, proxy answer, texts and history
                boolean keepsData = call.equals("get_settings") || call.equals("tracking_country")
                        || call.equals("get_text") || call.equals("get_credits_history");
                return keepsData ? accountCall(call, account, form).put("status", BLOCKED) : status(BLOCKED);
            }
        }
        return accountCall(call, account, form);
    }

    private JSONObject accountCall(String call, Account account, Map<String, String> form) throws Refusal, JSONException {
        switch (call) {
            case "get_settings":
                return settings(account, form.get("current_app_version"));
            case "get_own_offers": {
                JSONArray list = new JSONArray();
                for (JSONObject offer : offers.values()) {
                    if (offer.getInt("count_left") > 0) {
                        list.put(offer);
                    }
                }
                return ok(list);
            }
            case "set_click_counter":
                account.clicks.add(offer(form).getString("offer_id"));
                return ok(new JSONObject());
            case "own_offer_callback":
                return payOffer(account, offer(form));
            case "tracking_country":
                return ok(new JSONObject().put("proxy", data.getInt("proxy")));
            case "set_settings":
                if (form.containsKey("paypal_acc")) {
                    account.paypal = form.get("paypal_acc");
                }
                if (form.containsKey("redeem_email")) {
                    account.redeemEmail = form.get("redeem_email");
                }
                return ok(new JSONObject());
            case "set_stars": {
                int reward = 0;
                if (!account.rated) {
                    account.rated = true;
                    reward = data.getInt("rating_reward");
                    earn(account, reward, -1);
                }
                return ok(new JSONObject().put("total_credits", account.credits).put("reward_amount", reward));
            }
            case "set_invitation_code":
                return invitationCode(account, required(form, "invitation_code"));
            case "get_credits_history":
                return history(account, Long.parseLong(required(form, "timestamp")), Integer.parseInt(required(form, "history_type")));
            case "get_text": {
                JSONObject texts = data.getJSONObject("texts");
                String type = required(form, "type");
                if (!texts.has(type)) {
                    throw new Refusal(status(BAD_PARAMS));
                }
                return ok(new JSONObject().put("text", texts.getString(type)));
            }
            case "redeem":
                return redeem(account, required(form, "type"), required(form, "content"));
            case "online_callback":
                account.lastOnline = System.currentTimeMillis();
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private String newCode(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private JSONObject register(Map<String, String> form) throws Refusal, JSONException {
        String type = required(form, "type");
        String token = required(form, "social_access_token");
        Account account = null;
        for (Account known : accounts.values()) {
            if (known.type.equals(type) && known.socialToken.equals(token)) {
                account = known;
            }
        }
        if (account == null) {
            String code;
            do {
                code = newCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            } while (findByCode(code) != null);
            account = new Account(String.valueOf(nextId++), newCode(16, "0123456789abcdef"), type, token, code);
            accounts.put(account.id, account);
        }
        account.pushId = form.get("push_id");
        return ok(new JSONObject().put("id", account.id).put("verifying_code", account.verifyingCode));
    }

    private Account findByCode(String code) {
        for (Account account : accounts.values()) {
            if (account.invitationCode.equalsIgnoreCase(code)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject settings(Account account, String version) throws JSONException {
        JSONObject profile = data.getJSONObject("profiles").optJSONObject(account.socialToken);
        if (profile == null) {
            profile = new JSONObject();
        }
        boolean dayBonus = !LocalDate.now().equals(account.lastBonusDay);
        if (dayBonus) {
            account.lastBonusDay = LocalDate.now();
            earn(account, DAILY_BONUS, TYPE_DAILY);
        }
        boolean needUpdate = version != null && !version.isEmpty()
                && compareVersions(version, data.getString("latest_app_version")) < 0;
        return ok(new JSONObject()
                .put("total_credits", account.credits)
                .put("invitation_code", account.invitationCode)
                .put("paypal_acc", account.paypal)
                .put("user_name", profile.optString("name"))
                .put("user_email", profile.optString("email"))
                .put("user_photo_url", profile.optString("photo_url"))
                .put("redeem_email", account.redeemEmail)
                .put("used_invitation_code", account.usedInvitationCode)
                .put("set_stars", account.rated ? 1 : 0)
                .put("gift_card_reward", data.getInt("gift_card_reward"))
                .put("referrals", account.referrals)
                .put("total_reward", account.totalReward)
                .put("need_update", needUpdate ? 1 : 0)
                .put("sponsors", data.getJSONObject("sponsors"))
                .put("day_bonus", dayBonus));
    }

    private JSONObject offer(Map<String, String> form) throws Refusal, JSONException {
        JSONObject offer = offers.get(required(form, "offer_id"));
        if (offer == null) {
            throw new Refusal(status(BAD_PARAMS));
        }
        return offer;
    }

    /** Type 1 pays once, type 2 once per stage (two stages), and only after a click. */
    private JSONObject payOffer(Account account, JSONObject offer) throws JSONException {
        String offerId = offer.getString("offer_id");
        int stages = offer.getInt("type") == 2 ? 2 : 1;
        int paid = account.paidStages.containsKey(offerId) ? account.paidStages.get(offerId) : 0;
        int reward = 0;
        if (account.clicks.contains(offerId) && paid < stages && offer.getInt("count_left") > 0) {
            reward = offer.getInt("credits");
            account.paidStages.put(offerId, paid + 1);
            offer.put("count_left", offer.getInt("count_left") - 1);
            earn(account, reward, TYPE_OWN_OFFER);
        }
        return ok(new JSONObject().put("total_credits", account.credits).put("reward_amount", reward));
    }

    private JSONObject invitationCode(Account account, String code) throws Refusal, JSONException {
        Account owner = findByCode(code.trim());
        if (owner == null || owner == account || account.usedInvitationCode) {
            throw new Refusal(status(INVALID_CODE));
        }
        account.usedInvitationCode = true;
        earn(account, INVITE_BONUS, TYPE_INVITED);
        owner.referrals++;
        earn(owner, INVITE_BONUS, TYPE_REFERRAL);
        return ok(new JSONObject().put("total_credits", account.credits));
    }

    private JSONObject redeem(Account account, String type, String content) throws Refusal, JSONException {
        JSONObject reward = data.getJSONObject("rewards").optJSONObject(type);
        if (reward == null) {
            throw new Refusal(status(BAD_PARAMS));
        }
        if (account.totalReward < REDEEM_MINIMUM) {
            throw new Refusal(status(UNDER_400));
        }
        int cost = reward.getInt("cost");
        if (account.credits < cost) {
            throw new Refusal(status(NOT_ENOUGH));
        }
        account.credits -= cost;
        addHistory(account, cost, reward.getInt("code"), false, true);
        return ok(new JSONObject().put("total_credits", account.credits));
    }

    /** Adds earned credits; a history type below 0 records no row. */
    private void earn(Account account, int amount, int historyType) throws JSONException {
        account.credits += amount;
        account.totalReward += amount;
        if (historyType >= 0) {
            addHistory(account, amount, historyType, true, false);
        }
    }

    private void addHistory(Account account, int amount, int type, boolean done, boolean reward) throws JSONException {
        // Seconds that rise with every row, so that paging by timestamp skips none
        account.lastTimestamp = Math.max(System.currentTimeMillis() / 1000, account.lastTimestamp + 1);
        account.history.add(0, new JSONObject().put("amount", amount).put("status", done ? 1 : 0)
                .put("timestamp", account.lastTimestamp).put("type", type).put("reward", reward));
    }

    /** history_type 0 all, 1 rewards, 2 tasks; newest first, older than timestamp when above 0. */
    private JSONObject history(Account account, long timestamp, int historyType) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : account.history) {
            boolean kind = historyType == 0 || (historyType == 1) == row.getBoolean("reward");
            if (kind && (timestamp <= 0 || row.getLong("timestamp") < timestamp)) {
                rows.add(row);
            }
        }
        int size = Math.min(rows.size(), data.getInt("history_page_size"));
        JSONArray page = new JSONArray();
        for (int i = 0; i < size; i++) {
            JSONObject row = rows.get(i);
            page.put(new JSONObject().put("amount", row.get("amount")).put("status", row.get("status"))
                    .put("timestamp", row.get("timestamp")).put("type", row.get("type")));
        }
        long last = size < rows.size() ? rows.get(size - 1).getLong("timestamp") : -1;
        return ok(page).put("last_timestamp", last);
    }
}
