package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the backend's database: the users with their tokens and profile, and per user a map
 * where each part keeps what the app tells it. In memory, seeded from stubs/server/seed/*.json.
 * Requests are served one at a time (the HTTP server's single dispatcher thread).
 */
public class Store {
    /** Guarded requests per minute before a user is asked for a captcha. */
    public static final int ROBOT_HITS = 30;
    /** Wrong captcha taps before the account is suspended. */
    public static final int CAPTCHA_TRIES = 3;

    public static class User {
        public String id, email, password = "", loginToken, firstName = "", lastName = "", phone = "",
                career = "", province = "", district = "", avatar = "", facebookId = "";
        public int level, coins, difficulty = 1, popupStatus, captchaFails;
        public boolean robot, suspended;
        /** What the other parts keep for this user, under keys of their choosing. */
        public final Map<String, Object> data = new HashMap<>();
        final ArrayDeque<Long> hits = new ArrayDeque<>();

        public String fullName() {
            return (firstName + " " + lastName).trim();
        }

        /** Size of a list (Collection or JSONArray) kept in data, a Number's value, else 0. */
        public int count(String key) {
            Object v = data.get(key);
            if (v instanceof Collection) return ((Collection<?>) v).size();
            if (v instanceof JSONArray) return ((JSONArray) v).length();
            if (v instanceof Number) return ((Number) v).intValue();
            return 0;
        }
    }

    public final List<User> users = new ArrayList<>();
    /** The server's own http://127.0.0.1:PORT/, for links to the images it serves. */
    public String base = "http://127.0.0.1/";
    private final Map<String, JSONObject> seeds = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public Store() throws Exception {
        JSONArray a = seed("account").getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.email = o.getString("email");
            u.password = o.optString("password");
            u.loginToken = o.getString("login_token");
            u.firstName = o.optString("first_name");
            u.lastName = o.optString("last_name");
            u.phone = o.optString("phone_number");
            u.career = o.optString("career_id");
            u.province = o.optString("province_id");
            u.district = o.optString("district_id");
            u.avatar = o.optString("avatar");
            u.level = o.optInt("level");
            u.coins = o.optInt("coins");
            u.difficulty = o.optInt("difficulty_level", 1);
            u.popupStatus = o.optInt("popup_status");
            users.add(u);
        }
    }

    /** The seed file stubs/server/seed/<part>.json (directory: -Dvoca.seed), read once. */
    public synchronized JSONObject seed(String part) throws Exception {
        JSONObject o = seeds.get(part);
        if (o == null) {
            byte[] b = Files.readAllBytes(Paths.get(System.getProperty("voca.seed", "stubs/server/seed"), part + ".json"));
            o = new JSONObject(new String(b, StandardCharsets.UTF_8));
            seeds.put(part, o);
        }
        return o;
    }

    public User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User byEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public User byFacebook(String facebookId) {
        for (User u : users) if (!facebookId.isEmpty() && u.facebookId.equals(facebookId)) return u;
        return null;
    }

    /** The user whose id and login token both match, or null. */
    public User byToken(String id, String token) {
        User u = byId(id);
        return u != null && !token.isEmpty() && u.loginToken.equals(token) ? u : null;
    }

    public User addUser(String email, String password) {
        int max = 0;
        for (User u : users) max = Math.max(max, Integer.parseInt(u.id));
        User u = new User();
        u.id = String.valueOf(max + 1);
        u.email = email.trim();
        u.password = password;
        u.loginToken = newToken();
        users.add(u);
        return u;
    }

    public static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Absolute link to something this server serves, e.g. abs("api/image/avatar/cat.png"). */
    public String abs(String path) {
        return base + path;
    }

    public String avatarLink(User u) {
        return u.avatar.isEmpty() ? "" : abs("api/image/avatar/" + u.avatar + ".png");
    }

    /**
     * The user_info object as the app stores it (HelperFunction.storeDataUserInfo reads every
     * field with getString except popup_status, an int) plus user_name and coin, which the
     * settings and main screens read.
     */
    public JSONObject userInfo(User u) throws JSONException {
        return new JSONObject()
                .put("id", u.id)
                .put("email", u.email)
                .put("first_name", u.firstName)
                .put("last_name", u.lastName)
                .put("user_name", u.fullName())
                .put("login_token", u.loginToken)
                .put("popup_status", u.popupStatus)
                .put("province_id", u.province)
                .put("district_id", u.district)
                .put("career_id", u.career)
                .put("phone_number", u.phone)
                .put("facebook_id", u.facebookId)
                .put("date_of_birth", "")
                .put("avatar", avatarLink(u))
                .put("user_coin", String.valueOf(u.coins))
                .put("coin", String.valueOf(u.coins))
                .put("user_level_id", String.valueOf(u.level))
                .put("difficulty_level", String.valueOf(u.difficulty));
    }
}
