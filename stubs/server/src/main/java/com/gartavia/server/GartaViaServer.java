// Stand-in for the app's backend, which can't be reached: serves the calls of net/GartaViaApiService and
// net/AuthenticationService with real in-memory state seeded from stubs/server/data.json.
package com.gartavia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GartaViaServer {

    private static final long ACCESS_TOKEN_MS = 60 * 60 * 1000;
    private static final int CREDITS_PER_PROFILE_FIELD = 10;
    private static final Set<String> ANSWER_KEYS = Set.of("text", "htmlContainer", "takePicture", "check", "radio",
            "rating", "scanQR", "actionTask");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    public static class User {
        public String id, name, email, picture = "", salt, hash, currency, paypalEmail = "", lord;
        public long cash;
        public int credits, cashQuestNum, creditsQuestNum;
        public Set<String> contacts = new LinkedHashSet<>(), invited = new LinkedHashSet<>(), regIds = new LinkedHashSet<>();
        public JsonObject profile = new JsonObject();
    }

    public static class Participation {
        public User user;
        public String questId, state, startedAt, pictureName;
        public JsonArray answers;
        public JsonObject geo;
        public byte[] picture;
        public int seq;
    }

    public static class Payment {
        public String email, paypalEmail, amount, currency;
        public long time;
    }

    private static class Fail extends RuntimeException {
        final int status;
        final String err;

        Fail(int status, String err, String des) {
            super(des);
            this.status = status;
            this.err = err;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>(), refresh = new HashMap<>(), external = new HashMap<>();
    private final Map<String, Object[]> access = new HashMap<>();
    private final Map<String, JsonObject> quests = new LinkedHashMap<>();
    private final Map<String, String> vipRedeemed = new HashMap<>();
    private final List<Participation> participations = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<JsonObject> stats = new ArrayList<>();
    private final List<String> recoveries = new ArrayList<>();
    private static GartaViaServer shared;
    private HttpServer http;
    private int seq;

    private GartaViaServer(String dataFile) throws IOException {
        reset(dataFile);
    }

    /** Drops all state and seeds it again from a data file (tests start each case from one). */
    public synchronized void reset(String dataFile) throws IOException {
        for (Map<?, ?> m : List.of(users, refresh, external, access, quests, vipRedeemed)) m.clear();
        for (List<?> l : List.of(participations, payments, stats, recoveries)) l.clear();
        seq = 0;
        data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("name").getAsString(), o.get("email").getAsString(), o.get("password").getAsString());
            u.cash = o.has("cash") ? cents(o.get("cash").getAsString()) : 0;
            u.credits = o.has("credits") ? o.get("credits").getAsInt() : 0;
            u.cashQuestNum = o.has("cashQuestNum") ? o.get("cashQuestNum").getAsInt() : 0;
            u.creditsQuestNum = o.has("creditsQuestNum") ? o.get("creditsQuestNum").getAsInt() : 0;
            if (o.has("contacts")) o.getAsJsonArray("contacts").forEach(c -> u.contacts.add(c.getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("quests")) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("timestamp", Instant.parse(q.get("endsAt").getAsString()).toEpochMilli());
            quests.put(q.get("_id").getAsString(), q);
        }
    }

    public static GartaViaServer start(int port, String dataFile) throws IOException {
        GartaViaServer s = new GartaViaServer(dataFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /**
     * One running server per class loader, with the endpoint property pointing at it. The app reads the endpoint once
     * per (Robolectric sandbox) class loader, so tests share this one and never stop it.
     */
    public static synchronized GartaViaServer shared() throws IOException {
        if (shared == null) {
            shared = start(0, "stubs/server/data.json");
        }
        System.setProperty("gartavia.api.endpoint", shared.url());
        return shared;
    }

    public static void main(String[] args) throws IOException {
        GartaViaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("GartaVia server stand-in at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // Read access and the one hook for tests.
    public synchronized User user(String email) { return users.get(email.trim().toLowerCase()); }
    public synchronized List<Participation> participations() { return new ArrayList<>(participations); }
    public synchronized List<Payment> payments() { return new ArrayList<>(payments); }
    public synchronized List<JsonObject> stats() { return new ArrayList<>(stats); }
    public synchronized List<String> recoveries() { return new ArrayList<>(recoveries); }
    public synchronized JsonObject quest(String id) { return quests.get(id); }

    /** Makes an access token expired, as if its lifetime had passed. */
    public synchronized boolean expire(String accessToken) {
        Object[] session = access.get(accessToken);
        if (session != null) session[1] = 0L;
        return session != null;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pictures/")) {
                picture(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                out = gson.toJson(route(ex, ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body));
            }
        } catch (Fail f) {
            status = f.status;
            out = gson.toJson(Map.of("err", f.err, "des", f.getMessage()));
        } catch (RuntimeException e) {
            status = 400;
            out = gson.toJson(Map.of("err", "bad_request", "des", String.valueOf(e.getMessage())));
        }
        send(ex, status, "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private Object route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
        String call = method + " " + path;
        switch (call) {
            case "POST /auth/login": {
                JsonObject b = json(body);
                User u = users.get(email(b, "email"));
                if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, str(b, "password")))) {
                    throw new Fail(400, "invalid_credentials", "Wrong email or password");
                }
                return tokens(u);
            }
            case "POST /auth/signup": {
                JsonObject b = json(body);
                String email = email(b, "email");
                if (str(b, "name").isEmpty() || !EMAIL.matcher(email).matches() || str(b, "password").isEmpty()) {
                    throw new Fail(400, "invalid_request", "Name, email and password are required");
                }
                if (users.containsKey(email)) throw new Fail(409, "user_already_exists", "This email is already registered");
                return Map.of("userId", newUser(str(b, "name"), email, str(b, "password")).id);
            }
            case "POST /auth/password/recovery": {
                String email = email(json(body), "email");
                if (!users.containsKey(email)) throw new Fail(404, "user_not_found", "No user with this email");
                recoveries.add(email);
                return Map.of();
            }
            case "GET /auth/token/google": {
                // Each log-in brings a new code (google-token:<account>:<n>); the account in it is the identity.
                String code = q.get("code");
                return tokens(external("google", code == null ? null : code.replaceFirst(":\\d+$", "")));
            }
            case "GET /auth/token/facebook":
                return tokens(external("facebook", q.get("access_token")));
            case "POST /auth/renew": {
                String refreshToken = str(json(body), "refreshToken");
                User u = refresh.get(refreshToken);
                if (u == null) throw new Fail(401, "invalid_refresh_token", "Please log in again");
                return Map.of("accessToken", newAccess(u), "refreshToken", refreshToken);
            }
            case "GET /app/android/checkversion":
                return Map.of("valid", Integer.parseInt(q.get("version")) >= data.get("minVersion").getAsInt());
            default:
        }
        if (!path.startsWith("/api/")) throw new Fail(404, "not_found", "Unknown call " + call);
        User u = bearer(ex);
        switch (call) {
            case "GET /api/me/account":
                return account(u);
            case "POST /api/stats/quest": {
                JsonObject s = new JsonObject();
                s.addProperty("user", u.email);
                s.addProperty("at", now());
                s.add("payload", json(body));
                stats.add(s);
                return Map.of();
            }
            case "GET /api/me/quest": {
                JsonObject r = new JsonObject();
                JsonArray available = new JsonArray(), pendings = new JsonArray();
                for (JsonObject quest : quests.values()) {
                    Participation p = find(u, quest.get("_id").getAsString());
                    if (p == null && !expired(quest)) available.add(view(quest, null));
                    else if (p != null && !p.state.equals("completed")) pendings.add(view(quest, p));
                }
                r.add("quests", available);
                r.add("pendings", pendings);
                return r;
            }
            case "POST /api/me/quest": {
                JsonObject b = json(body);
                return join(u, questFor(str(b, "questId")), str(b, "action"));
            }
            case "GET /api/me/history": {
                JsonArray r = new JsonArray();
                for (Participation p : participations) {
                    if (p.user == u && p.state.equals("completed")) r.add(view(quests.get(p.questId), p));
                }
                return r;
            }
            case "POST /api/_igz/reset/user/quests": {
                User target = users.get(email(json(body), "email"));
                if (target == null) throw new Fail(404, "user_not_found", "No user with this email");
                participations.removeIf(p -> {
                    if (p.user != target) return false;
                    JsonObject quest = quests.get(p.questId);
                    quest.addProperty("freeSlots", quest.get("freeSlots").getAsInt() + 1);
                    return true;
                });
                return Map.of();
            }
            case "GET /api/me/profile":
                return profile(u);
            case "PUT /api/me/profile": {
                JsonObject b = json(body);
                int value = 0;
                for (String key : b.keySet()) {
                    if (!key.equals("screenName") && filled(b.get(key)) && !filled(u.profile.get(key))) {
                        value += CREDITS_PER_PROFILE_FIELD;
                    }
                }
                b.remove("screenName");
                u.profile = b;
                u.credits += value;
                return Map.of("value", value);
            }
            case "GET /api/termsofservice":
                return data.get("terms").getAsString();
            case "GET /api/privacy":
                return data.get("privacy").getAsString();
            case "GET /api/help/faq":
                return data.get("faq");
            case "POST /api/me/contact": {
                List<String> invalid = new ArrayList<>();
                for (JsonElement e : json(body).getAsJsonArray("invitedContacts")) {
                    String email = e.getAsString().trim().toLowerCase();
                    if (!EMAIL.matcher(email).matches() || email.equals(u.email) || users.containsKey(email)) {
                        invalid.add(e.getAsString());
                    } else {
                        u.invited.add(email);
                    }
                }
                return Map.of("invalidEmails", invalid);
            }
            case "POST /api/me/contact/list": {
                u.contacts.clear();
                json(body).getAsJsonArray("contactList").forEach(e -> u.contacts.add(e.getAsString().trim().toLowerCase()));
                JsonArray friends = new JsonArray(), followers = new JsonArray();
                for (User v : contactUsers(u)) {
                    JsonObject a = publicAccount(v);
                    boolean friend = v.contacts.contains(u.email);
                    a.addProperty("friend", friend);
                    a.addProperty("follower", !friend);
                    (friend ? friends : followers).add(a);
                }
                JsonObject r = new JsonObject();
                r.add("friendsEmails", friends);
                r.add("followersEmails", followers);
                return r;
            }
            case "PUT /api/me/gcm/regid":
                u.regIds.add(required(json(body), "regId"));
                return account(u);
            case "POST /api/me/payment":
                return pay(u, q.get("fp"));
            case "PUT /api/me/fp/paypal/email": {
                JsonElement email = data.getAsJsonObject("paypalCodes").get(str(json(body), "paypalAuthCode"));
                if (email == null) throw new Fail(400, "invalid_paypal_code", "PayPal did not accept this login");
                u.paypalEmail = email.getAsString();
                return account(u);
            }
            case "POST /api/me/vipcode": {
                String code = str(json(body), "VIPCode");
                JsonElement credits = data.getAsJsonObject("vipCodes").get(code);
                if (credits == null) throw new Fail(404, "invalid_vip_code", "This VIP code does not exist");
                if (vipRedeemed.containsKey(code)) throw new Fail(409, "vip_code_used", "This VIP code was already used");
                vipRedeemed.put(code, u.email);
                u.lord = code;
                u.credits += credits.getAsInt();
                return account(u);
            }
            default:
        }
        Matcher m;
        if (method.equals("GET") && (m = Pattern.compile("/api/(me/)?quest/([^/]+)").matcher(path)).matches()) {
            JsonObject quest = questFor(m.group(2));
            return view(quest, find(u, m.group(2)));
        }
        if (method.equals("PUT") && (m = Pattern.compile("/api/me/quest/([^/]+)/answers").matcher(path)).matches()) {
            return answers(u, questFor(m.group(1)), ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        if (method.equals("PUT") && (m = Pattern.compile("/api/user/([^/]*)/gcm/remove").matcher(path)).matches()) {
            String id = m.group(1);
            User owner = users.values().stream().filter(v -> v.id.equals(id)).findFirst()
                    .orElseThrow(() -> new Fail(404, "user_not_found", "No user with this id"));
            owner.regIds.remove(str(json(body), "regId"));
            return Map.of();
        }
        throw new Fail(404, "not_found", "Unknown call " + call);
    }

    private Object join(User u, JsonObject quest, String action) {
        if (!action.equals("startQuest") && !action.equals("reserveSlot")) {
            throw new Fail(400, "invalid_action", "Unknown action " + action);
        }
        if (expired(quest)) throw new Fail(400, "quest_expired", "This quest has ended");
        Participation p = find(u, quest.get("_id").getAsString());
        if (p != null && p.state.equals("completed")) throw new Fail(409, "quest_completed", "You already did this quest");
        if (p != null && !(p.state.equals("reserved") && action.equals("startQuest"))) {
            throw new Fail(409, "already_joined", "You already joined this quest");
        }
        if (p == null) {
            int free = quest.get("freeSlots").getAsInt();
            if (free <= 0) throw new Fail(409, "no_free_slots", "There are no free slots left");
            quest.addProperty("freeSlots", free - 1);
            p = new Participation();
            p.user = u;
            p.questId = quest.get("_id").getAsString();
            p.seq = ++seq;
            participations.add(p);
        }
        p.state = action.equals("startQuest") ? "started" : "reserved";
        p.startedAt = now();
        return view(quest, p);
    }

    private Object answers(User u, JsonObject quest, String contentType, byte[] body) {
        Participation p = find(u, quest.get("_id").getAsString());
        if (p == null) throw new Fail(409, "not_joined", "Join the quest first");
        if (p.state.equals("completed")) throw new Fail(409, "quest_completed", "You already did this quest");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!b.find()) throw new Fail(400, "invalid_answers", "Multipart body expected");
        Map<String, Object[]> parts = multipart(body, b.group(1));
        JsonArray answers = parts.containsKey("answers") ? JsonParser.parseString(text(parts.get("answers"))).getAsJsonArray() : null;
        if (answers == null || answers.size() != quest.getAsJsonArray("tasks").size()) {
            throw new Fail(400, "invalid_answers", "One answer per task is expected");
        }
        p.answers = answers;
        p.geo = parts.containsKey("geo") ? JsonParser.parseString(text(parts.get("geo"))).getAsJsonObject() : null;
        if (parts.containsKey("picture")) {
            p.pictureName = (String) parts.get("picture")[0];
            p.picture = (byte[]) parts.get("picture")[1];
        }
        p.state = "completed";
        JsonObject reward = quest.getAsJsonObject("reward");
        u.cash += cents(reward.getAsJsonObject("cash").get("amountFormatted").getAsString());
        u.credits += Integer.parseInt(reward.get("credits").getAsString());
        if (quest.get("type").getAsString().equals("credit")) u.creditsQuestNum++;
        else u.cashQuestNum++;
        return Map.of();
    }

    private Object pay(User u, String fp) {
        if (!"paypal".equals(fp)) throw new Fail(400, "unsupported_fp", "Unknown payment method " + fp);
        if (u.paypalEmail.isEmpty()) throw new Fail(400, "no_paypal_email", "Link your PayPal account first");
        if (u.cash <= 0) throw new Fail(400, "no_cash", "There is no cash to transfer");
        Payment p = new Payment();
        p.email = u.email;
        p.paypalEmail = u.paypalEmail;
        p.amount = money(u.cash);
        p.currency = u.currency;
        p.time = System.currentTimeMillis();
        payments.add(p);
        u.cash = 0;
        return Map.of("userCash", money(u.cash), "amount", p.amount, "currency", p.currency);
    }

    /** The quest as this user sees it: flags, join time and the stored answers (picture served by this server). */
    private JsonObject view(JsonObject quest, Participation p) {
        JsonObject v = quest.deepCopy();
        v.addProperty("inProgress", p != null && !p.state.equals("completed"));
        v.addProperty("inReserve", p != null && p.state.equals("reserved"));
        v.addProperty("completed", p != null && p.state.equals("completed"));
        if (p != null) v.addProperty("startedAt", p.startedAt);
        JsonArray tasks = v.getAsJsonArray("tasks");
        for (int i = 0; p != null && p.answers != null && i < tasks.size(); i++) {
            JsonObject task = tasks.get(i).getAsJsonObject(), answer = new JsonObject();
            p.answers.get(i).getAsJsonObject().entrySet().stream().filter(e -> ANSWER_KEYS.contains(e.getKey()))
                    .forEach(e -> answer.add(e.getKey(), e.getValue()));
            if ((task.get("_id").getAsString() + ".jpg").equals(p.pictureName)) {
                answer.addProperty("takePicture", url() + "/pictures/" + p.seq + "/" + p.pictureName);
            }
            task.add("answer", answer);
            task.addProperty("completed", true);
        }
        return v;
    }

    private void picture(HttpExchange ex, String path) throws IOException {
        synchronized (this) {
            for (Participation p : participations) {
                if (p.picture != null && path.equals("/pictures/" + p.seq + "/" + p.pictureName)) {
                    send(ex, 200, "image/jpeg", p.picture);
                    return;
                }
            }
        }
        send(ex, 404, "application/json", "{\"err\":\"not_found\",\"des\":\"No such picture\"}".getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject publicAccount(User u) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", u.id);
        a.addProperty("name", u.name);
        a.addProperty("email", u.email);
        a.addProperty("picture", u.picture);
        return a;
    }

    private JsonObject account(User u) {
        JsonObject a = publicAccount(u);
        a.addProperty("cash", money(u.cash));
        a.addProperty("credits", String.valueOf(u.credits));
        a.addProperty("currency", u.currency);
        a.addProperty("cashQuestNum", u.cashQuestNum);
        a.addProperty("creditsQuestNum", u.creditsQuestNum);
        List<User> contacts = contactUsers(u);
        long friends = contacts.stream().filter(v -> v.contacts.contains(u.email)).count();
        a.addProperty("numFriends", friends);
        a.addProperty("numFollowers", contacts.size() - friends);
        a.addProperty("peopleInvited", u.invited.size());
        a.addProperty("invitedNotFriends", u.invited.stream().filter(e -> !users.containsKey(e)).count());
        a.addProperty("cashPercentile", percentile(u, v -> v.cash));
        a.addProperty("shurikenPercentile", percentile(u, v -> v.credits));
        a.addProperty("paypalEmail", u.paypalEmail);
        a.addProperty("lord", u.lord);
        return a;
    }

    /** Friends: registered users in the user's contact list who have the user in theirs; followers: the other registered ones. */
    private List<User> contactUsers(User u) {
        List<User> r = new ArrayList<>();
        for (String email : u.contacts) {
            if (users.containsKey(email) && !email.equals(u.email)) r.add(users.get(email));
        }
        return r;
    }

    private String percentile(User u, ToLongFunction<User> f) {
        long below = users.values().stream().filter(v -> f.applyAsLong(v) <= f.applyAsLong(u)).count();
        return String.valueOf(below * 100 / users.size());
    }

    private JsonObject profile(User u) {
        JsonObject p = u.profile.deepCopy();
        p.addProperty("screenName", u.name);
        return p;
    }

    private User newUser(String name, String email, String password) {
        User u = new User();
        u.id = "u" + (users.size() + 1);
        u.name = name;
        u.email = email.trim().toLowerCase();
        u.currency = data.get("currency").getAsString();
        if (password != null) {
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            u.salt = hex(salt);
            u.hash = hash(u.salt, password);
        }
        users.put(u.email, u);
        return u;
    }

    /** Google code / Facebook token taken as an opaque identity: the same value finds the same user. */
    private User external(String provider, String token) {
        if (token == null || token.isEmpty()) throw new Fail(400, "invalid_token", "No " + provider + " token given");
        String key = provider + ":" + token;
        if (!external.containsKey(key)) {
            String id = hash("", key).substring(0, 12);
            external.put(key, newUser(provider + " user " + id.substring(0, 4), provider + "-" + id + "@users.questapp.example", null));
        }
        return external.get(key);
    }

    private Map<String, String> tokens(User u) {
        String refreshToken = token();
        refresh.put(refreshToken, u);
        return Map.of("accessToken", newAccess(u), "refreshToken", refreshToken);
    }

    private String newAccess(User u) {
        String t = token();
        access.put(t, new Object[]{u, System.currentTimeMillis() + ACCESS_TOKEN_MS});
        return t;
    }

    private User bearer(HttpExchange ex) {
        String h = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Object[] session = access.get(h.startsWith("Bearer ") ? h.substring(7) : h);
        if (session == null || (Long) session[1] < System.currentTimeMillis()) {
            throw new Fail(401, "invalid_token", "The access token is missing or expired");
        }
        return (User) session[0];
    }

    private Participation find(User u, String questId) {
        return participations.stream().filter(p -> p.user == u && p.questId.equals(questId)).findFirst().orElse(null);
    }

    private JsonObject questFor(String id) {
        JsonObject quest = quests.get(id);
        if (quest == null) throw new Fail(404, "quest_not_found", "No quest with id " + id);
        return quest;
    }

    private static boolean expired(JsonObject quest) {
        return quest.get("timestamp").getAsLong() < System.currentTimeMillis();
    }

    private static boolean filled(JsonElement e) {
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty())
                && !(e.isJsonArray() && e.getAsJsonArray().isEmpty());
    }

    /** Parts of a multipart/form-data body: name -> {filename, content}. */
    private static Map<String, Object[]> multipart(byte[] body, String boundary) {
        Map<String, Object[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, delimiter, 0);
        while (i >= 0 && i + delimiter.length + 1 < body.length && body[i + delimiter.length] != '-') {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            int next = indexOf(body, delimiter, head + 4);
            if (head < 0 || next < 0) break;
            String headers = new String(body, i, head - i, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null,
                        Arrays.copyOfRange(body, head + 4, next - 2)});
            }
            i = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(Object[] part) {
        return new String((byte[]) part[1], StandardCharsets.UTF_8);
    }

    private static JsonObject json(byte[] body) {
        return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String email(JsonObject o, String key) {
        return str(o, key).trim().toLowerCase();
    }

    private static String required(JsonObject o, String key) {
        if (str(o, key).isEmpty()) throw new Fail(400, "invalid_request", key + " is required");
        return str(o, key);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static long cents(String amount) {
        return new BigDecimal(amount).movePointRight(2).longValueExact();
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String now() {
        return ISO.format(Instant.now());
    }
}
