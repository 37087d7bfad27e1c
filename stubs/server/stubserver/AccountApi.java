package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's account endpoints: register, google, facebook, auth/get-password,
 * register-edit-information, choose-level, user-info, edit-user-info, avatar, edit-avatar,
 * edit-difficulty-level, vocabulary/suggest-idea, vocabulary/suggest-vocabulary. Careers, provinces,
 * districts, levels, avatars and the dictionary's words come from seed/account.json. The pin
 * endpoints (VocabularyApi) keep the lists below.
 * A user's own word lists are kept in data "community_lists", a JSONArray of
 * {id, name, cate, limit, words: [{vocabulary, word, definition, synset_id}]}, shared with
 * CommunityApi (which also reads a word entry as a bare synset id, and limit as the list's size).
 */
public class AccountApi {
    static final String EXPIRED = "Phiên đăng nhập đã hết hạn.";
    /** Words a free account may pin in all, and word lists it may make. */
    static final int PIN_LIMIT = 100, LIST_LIMIT = 5;

    static boolean isEmail(String s) {
        return s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** "Nguyen Van An" → first_name "Nguyen Van", last_name "An"; the app shows first + " " + last. */
    static void setName(Store.User u, String name) {
        name = name.trim().replaceAll("\\s+", " ");
        int i = name.lastIndexOf(' ');
        u.firstName = i < 0 ? name : name.substring(0, i);
        u.lastName = i < 0 ? "" : name.substring(i + 1);
    }

    static boolean hasId(JSONArray a, String id) throws Exception {
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.getJSONObject(i).get("id")).equals(id)) return true;
        return false;
    }

    /** list_levels as SignupLevelActivity reads it: [{id:int, name, image_url}]. */
    static JSONArray levels(Store st) throws Exception {
        JSONArray seed = st.seed("account").getJSONArray("levels"), a = new JSONArray();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject l = seed.getJSONObject(i);
            a.put(new JSONObject().put("id", l.getInt("id")).put("name", l.getString("name"))
                    .put("image_url", st.abs("api/image/level/" + l.getInt("id") + ".png")));
        }
        return a;
    }

    /** google and facebook: the account of that email (or Facebook id), made on first sign-in. */
    static JSONObject social(Store st, String email, String facebookId, String name, String token) throws Exception {
        if (token.isEmpty() || !isEmail(email)) return ApiServer.fail("Đăng nhập không thành công.");
        Store.User u = facebookId.isEmpty() ? null : st.byFacebook(facebookId);
        if (u == null) u = st.byEmail(email);
        if (u != null && u.suspended) return ApiServer.fail(FoundationApi.SUSPENDED);
        int isLogin = 1;
        if (u == null) {
            u = st.addUser(email, "");
            setName(u, name);
            isLogin = 0;
        }
        if (!facebookId.isEmpty()) u.facebookId = facebookId;
        return ApiServer.ok().put("is_login", isLogin).put("user_info", st.userInfo(u).toString());
    }

    /** The user's word lists (data "community_lists"), made empty on first use. */
    static JSONArray lists(Store.User u) {
        Object o = u.data.get("community_lists");
        if (!(o instanceof JSONArray)) {
            o = new JSONArray();
            u.data.put("community_lists", o);
        }
        return (JSONArray) o;
    }

    static JSONArray words(JSONObject list) throws Exception {
        if (!list.has("words")) list.put("words", new JSONArray());
        return list.getJSONArray("words");
    }

    static int limit(JSONObject list) {
        return list.optInt("limit", list.optInt("quantity", 20));
    }

    static int pinned(Store.User u) throws Exception {
        int n = 0;
        JSONArray a = lists(u);
        for (int i = 0; i < a.length(); i++) n += words(a.getJSONObject(i)).length();
        return n;
    }

    /** A suggestion kept for the user under data "suggestions". */
    static JSONObject suggest(Store.User u, JSONObject suggestion) throws Exception {
        Object o = u.data.get("suggestions");
        if (!(o instanceof JSONArray)) {
            o = new JSONArray();
            u.data.put("suggestions", o);
        }
        ((JSONArray) o).put(suggestion.put("time", System.currentTimeMillis()));
        return ApiServer.ok().put("message", "Cảm ơn bạn đã góp ý.");
    }

    static void register(ApiServer s, Store st) {
        // register {name, email, phone_number, password}
        s.on("register", r -> {
            if (!isEmail(r.p("email"))) return ApiServer.fail("Email không hợp lệ.");
            if (r.p("password").length() < 6) return ApiServer.fail("Mật khẩu phải có ít nhất 6 ký tự.");
            if (st.byEmail(r.p("email")) != null) return ApiServer.fail("Email này đã được đăng ký.");
            Store.User u = st.addUser(r.p("email"), r.p("password"));
            setName(u, r.p("name"));
            u.phone = r.p("phone_number").trim();
            return ApiServer.ok().put("user_info", st.userInfo(u).toString());
        });

        // google {email, name, imgUrl, token, app}
        s.on("google", r -> social(st, r.p("email"), "", r.p("name"), r.p("token")));

        // facebook {email, facebook_id, name, imgUrl, token}
        s.on("facebook", r -> social(st, r.p("email"), r.p("facebook_id"), r.p("name"), r.p("token")));

        // auth/get-password {email}: answers under isSuccess; keeps a reset code for the account
        s.on("auth/get-password", r -> {
            String error = !isEmail(r.p("email")) ? "Email không hợp lệ."
                    : st.byEmail(r.p("email")) == null ? "Email chưa được đăng ký." : null;
            if (error != null) {
                return new JSONObject().put("isSuccess", 0)
                        .put("messages", new JSONObject().put("email", new JSONArray().put(error)).toString());
            }
            st.byEmail(r.p("email")).data.put("password_reset", Store.newToken());
            return new JSONObject().put("isSuccess", 1).put("message", "Hướng dẫn lấy lại mật khẩu đã được gửi tới email của bạn.");
        });

        // register-edit-information {user_id, login_token, name, career, phone_number}
        s.on("register-edit-information", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.p("name").trim().length() < 3) return ApiServer.fail("Họ tên phải có ít nhất 3 ký tự.");
            if (!r.p("phone_number").trim().matches("[0-9]{9,}")) return ApiServer.fail("Số điện thoại không hợp lệ.");
            if (!hasId(st.seed("account").getJSONArray("careers"), r.p("career"))) return ApiServer.fail("Vui lòng chọn nghề nghiệp.");
            setName(u, r.p("name"));
            u.phone = r.p("phone_number").trim();
            u.career = r.p("career");
            return ApiServer.ok().put("user_info", st.userInfo(u).toString()).put("list_levels", levels(st).toString());
        });

        // choose-level {user_id, login_token, level}
        s.on("choose-level", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (!hasId(st.seed("account").getJSONArray("levels"), r.p("level").trim())) return ApiServer.fail("Trình độ không hợp lệ.");
            u.level = r.pInt("level", 0);
            return ApiServer.ok().put("user_info", st.userInfo(u).toString());
        });

        // user-info {user_id, login_token, province_id}: the settings screen (reads "user_info")
        s.on("user-info", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject seed = st.seed("account");
            String province = r.p("province_id").isEmpty() ? u.province : r.p("province_id");
            JSONArray districts = new JSONArray(), all = seed.getJSONArray("districts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                if (d.getString("province_id").equals(province)) districts.put(new JSONObject().put("id", d.getString("id")).put("name", d.getString("name")));
            }
            return ApiServer.ok().put("user_info", st.userInfo(u).toString())
                    .put("list_province", seed.getJSONArray("provinces").toString())
                    .put("list_district", districts.toString())
                    .put("list_career", seed.getJSONArray("careers").toString())
                    .put("term_link", seed.getJSONObject("links").getString("term_link"))
                    .put("privacy_link", seed.getJSONObject("links").getString("privacy_link"));
        });

        // edit-user-info {U, career_id, full_name, phone_number, password, password_confirm}
        // or, from InformationFragment, {U, province_id, district_id, job, full_name, phone}
        s.on("edit-user-info", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED).put("is_success", 0);
            JSONObject seed = st.seed("account");
            String name = r.p("full_name").trim();
            String phone = (r.params.containsKey("phone") ? r.p("phone") : r.p("phone_number")).trim();
            String career = r.params.containsKey("job") ? r.p("job") : r.p("career_id");
            String error = name.isEmpty() ? "Vui lòng nhập họ tên."
                    : !phone.matches("[0-9]{9,}") ? "Số điện thoại không hợp lệ."
                    : !career.isEmpty() && !hasId(seed.getJSONArray("careers"), career) ? "Nghề nghiệp không hợp lệ."
                    : !r.p("province_id").isEmpty() && !hasId(seed.getJSONArray("provinces"), r.p("province_id")) ? "Tỉnh/thành không hợp lệ."
                    : !r.p("district_id").isEmpty() && !hasId(seed.getJSONArray("districts"), r.p("district_id")) ? "Quận/huyện không hợp lệ."
                    : !r.p("password").isEmpty() && r.p("password").length() < 6 ? "Mật khẩu phải có ít nhất 6 ký tự."
                    : !r.p("password").equals(r.p("password_confirm")) ? "Mật khẩu xác nhận không khớp." : null;
            if (error != null) return ApiServer.fail(error).put("is_success", 0);
            setName(u, name);
            u.phone = phone;
            if (!career.isEmpty()) u.career = career;
            if (!r.p("province_id").isEmpty()) u.province = r.p("province_id");
            if (!r.p("district_id").isEmpty()) u.district = r.p("district_id");
            if (!r.p("password").isEmpty()) u.password = r.p("password");
            return ApiServer.ok().put("is_success", 1).put("message", "Cập nhật thành công.").put("user_info", st.userInfo(u).toString());
        });

        // avatar {user_id, login_token}: list_avatar [{name, avatar: [{name, link, avatar}]}], one group per tab
        s.on("avatar", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONArray groups = st.seed("account").getJSONArray("avatars"), list = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).getJSONArray("avatar"), out = new JSONArray();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject a = items.getJSONObject(j);
                    out.put(new JSONObject().put("name", a.getString("name")).put("avatar", a.getString("avatar"))
                            .put("link", st.abs("api/image/avatar/" + a.getString("avatar") + ".png")));
                }
                list.put(new JSONObject().put("name", groups.getJSONObject(i).getString("name")).put("avatar", out.toString()));
            }
            return ApiServer.ok().put("user_info", st.userInfo(u).toString()).put("list_avatar", list.toString());
        });

        // edit-avatar {user_id, login_token, avatar_name} (AvatarAlbumFragment: avatar=<name>.png, reads isSuccess)
        s.on("edit-avatar", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED).put("isSuccess", 0);
            if (r.robot()) return new JSONObject().put("is_robot", 1);
            String name = (r.params.containsKey("avatar_name") ? r.p("avatar_name") : r.p("avatar")).replace(".png", "");
            JSONArray groups = st.seed("account").getJSONArray("avatars");
            boolean found = false;
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).getJSONArray("avatar");
                for (int j = 0; j < items.length(); j++) found |= items.getJSONObject(j).getString("avatar").equals(name);
            }
            if (!found) return ApiServer.fail("Ảnh đại diện không tồn tại.").put("isSuccess", 0);
            u.avatar = name;
            return ApiServer.ok().put("isSuccess", 1).put("user_info", st.userInfo(u).toString());
        });

        // edit-difficulty-level {user_id, login_token, difficulty_level}: 1 or 2
        s.on("edit-difficulty-level", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            int level = r.pInt("difficulty_level", 0);
            if (level != 1 && level != 2) return ApiServer.fail("Mức độ không hợp lệ.");
            u.difficulty = level;
            return ApiServer.ok().put("user_info", st.userInfo(u).toString());
        });
    
        // vocabulary/suggest-idea {user_id, login_token, idea}
        s.on("vocabulary/suggest-idea", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.p("idea").trim().isEmpty()) return ApiServer.fail("Vui lòng nhập ý kiến.");
            return suggest(u, new JSONObject().put("idea", r.p("idea")));
        });

        // vocabulary/suggest-vocabulary {user_id, login_token, vocabulary_name, vocabulary_idea, vocabulary_document}
        s.on("vocabulary/suggest-vocabulary", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.p("vocabulary_name").isEmpty() || r.p("vocabulary_idea").isEmpty()) return ApiServer.fail("Vui lòng nhập tên và mô tả bộ từ.");
            return suggest(u, new JSONObject().put("vocabulary_name", r.p("vocabulary_name"))
                    .put("vocabulary_idea", r.p("vocabulary_idea")).put("vocabulary_document", r.p("vocabulary_document")));
        });
    }
}
