package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's endpoints of the pronunciation course: products and their lessons from
 * seed/pronunciation.json; per user which products are learned, each lesson's status, the answers
 * of a running test and the graded results, kept in User.data under "pronunciation".
 *
 * Lesson status, as the app reads it: 1 locked, 2 open, 3 introduced, 4 theory seen, 5 practising,
 * 6 practised (ready for the test), 8 test begun, 7 test passed with no miss, 9 test done with misses.
 * The theory and sound-chart replies spell the IPA key "pronnounce", as the app reads it there.
 * Items of types 9, 11 and 13 are not served: the app's fragments for them only show a layout
 * (no answer, no clock), so a test holding one could never be answered or ended.
 */
public class PronunciationApi {
    static void register(ApiServer s, Store st) {
        s.on("pronunciation/product-detail/", r -> productDetail(st, r));
        s.on("pronunciation/product-learning/", r -> productLearning(st, r));
        s.on("pronunciation/product/ranking/", r -> productRanking(st, r));
        s.on("pronunciation/learning/intro/", r -> intro(st, r));
        s.on("pronunciation/learning/theory/", r -> theory(st, r));
        s.on("pronunciation/learning/theory-data/", r -> theoryData(st, r));
        s.on("pronunciation/learning/practising/list/", r -> practisingList(st, r));
        s.on("pronunciation/learning/practising/next/", r -> practisingNext(st, r));
        s.on("pronunciation/learning/testing/list/", r -> testingList(st, r));
        s.on("pronunciation/learning/testing/check/", r -> testingCheck(st, r));
        s.on("pronunciation/learning/testing/edit/", r -> testingEdit(st, r));
        s.on("pronunciation/learning/testing/result/", r -> testingResult(st, r));
        s.on("pronunciation/lesson/ranking/", r -> lessonRanking(st, r));
    }

    // ---- seed and per-user state ----

    static JSONObject product(Store st, String link) throws Exception {
        JSONArray a = st.seed("pronunciation").getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("link").equals(link)) return a.getJSONObject(i);
        }
        return null;
    }

    /** The product holding the lesson, or null. */
    static JSONObject productOf(Store st, String lessonLink) throws Exception {
        JSONArray a = st.seed("pronunciation").getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            if (indexOf(a.getJSONObject(i), lessonLink) >= 0) return a.getJSONObject(i);
        }
        return null;
    }

    static int indexOf(JSONObject product, String lessonLink) throws Exception {
        JSONArray l = product.getJSONArray("lessons");
        for (int i = 0; i < l.length(); i++) {
            if (l.getJSONObject(i).getString("link").equals(lessonLink)) return i;
        }
        return -1;
    }

    static JSONObject lesson(Store st, String lessonLink) throws Exception {
        JSONObject p = productOf(st, lessonLink);
        return p == null ? null : p.getJSONArray("lessons").getJSONObject(indexOf(p, lessonLink));
    }

    static JSONObject state(Store.User u) throws Exception {
        JSONObject o = (JSONObject) u.data.get("pronunciation");
        if (o == null) {
            o = new JSONObject().put("learned", new JSONObject()).put("status", new JSONObject())
                    .put("test", new JSONObject()).put("result", new JSONObject());
            u.data.put("pronunciation", o);
        }
        return o;
    }

    static boolean learned(Store.User u, String productLink) throws Exception {
        return state(u).getJSONObject("learned").optBoolean(productLink);
    }

    /** A lesson's status: what was stored, else 2 for a learned product's first lesson, else 1. */
    static int status(Store.User u, JSONObject product, int index) throws Exception {
        String link = product.getJSONArray("lessons").getJSONObject(index).getString("link");
        JSONObject s = state(u).getJSONObject("status");
        if (s.has(link)) return s.getInt(link);
        return index == 0 && learned(u, product.getString("link")) ? 2 : 1;
    }

    /** Moves a lesson's status forward to at least the given step (a finished lesson stays finished). */
    static void advance(Store.User u, JSONObject product, String lessonLink, int step) throws Exception {
        int now = status(u, product, indexOf(product, lessonLink));
        if (now == 7 || now == 9 || now >= step) return;
        state(u).getJSONObject("status").put(lessonLink, step);
    }

    static String sound(Store st, String name) {
        return name.isEmpty() ? "" : st.abs("api/pronunciation/sound/" + name);
    }

    static JSONObject lessonInfo(JSONObject product, JSONObject lesson) throws Exception {
        return new JSONObject().put("name_en", lesson.getString("name_en"))
                .put("product_name", product.getString("name")).put("product_link", product.getString("link"));
    }

    // ---- products ----

    static JSONObject productDetail(Store st, ApiServer.Req r) throws Exception {
        Store.User u = r.user();
        JSONObject p = product(st, r.segs().length > 0 ? r.segs()[0] : r.p("product_link"));
        if (u == null) return ApiServer.fail("login");
        if (p == null) return ApiServer.fail("no product");
        JSONObject o = ApiServer.ok().put("is_learned", learned(u, p.getString("link")));
        JSONArray lessons = p.getJSONArray("lessons");
        o.put("product_info", new JSONObject().put("link", p.getString("link")).put("name", p.getString("name"))
                .put("quantity", lessons.length()));
        if (!learned(u, p.getString("link"))) return o;
        JSONArray out = new JSONArray();
        int done = 0, remember = 0, miss = 0, current = 0, remind = 0;
        JSONObject results = state(u).getJSONObject("result");
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject l = lessons.getJSONObject(i);
            int status = status(u, p, i);
            JSONObject res = results.optJSONObject(l.getString("link"));
            int rem = res == null ? 0 : res.getInt("remember");
            int mis = res == null ? 0 : res.getInt("miss");
            if (status == 7 || status == 9) done++;
            if (status == 9) remind++;
            if (status != 1) current = i;
            remember += rem;
            miss += mis;
            out.put(new JSONObject().put("name_en", l.getString("name_en")).put("name_vi", l.getString("name_vi"))
                    .put("description", l.getString("description")).put("image", sound(st, l.getString("image")))
                    .put("lesson_position", i + 1).put("lesson_link", l.getString("link")).put("lesson_type", 1)
                    .put("remember_quantity", rem).put("question_quantity", rem + mis).put("status", status));
        }
        int expired = p.getInt("expired");
        return o.put("user_learning", new JSONObject().put("lesson_quantity", done).put("miss", miss)
                        .put("remember", remember).put("current_position", current))
                .put("is_trial", expired).put("is_expired", expired).put("is_has_package", false)
                .put("product_lessons", out).put("remind_quantity", remind);
    }

    /** learning-now / learning-trial: the product becomes learned; answers the lesson to go on with. */
    static JSONObject productLearning(Store st, ApiServer.Req r) throws Exception {
        Store.User u = r.user();
        JSONObject p = product(st, r.segs().length > 0 ? r.segs()[0] : r.p("product_link"));
        if (u == null) return ApiServer.fail("login");
        if (p == null) return ApiServer.fail("no product");
        state(u).getJSONObject("learned").put(p.getString("link"), true);
        JSONArray lessons = p.getJSONArray("lessons");
        int at = 0;
        for (int i = 0; i < lessons.length(); i++) {
            int s = status(u, p, i);
            if (s != 1 && s != 7 && s != 9) {
                at = i;
                break;
            }
        }
        return ApiServer.ok().put("lesson_link", lessons.getJSONObject(at).getString("link"));
    }

    /** One ranking row per user with a graded test in the given lessons, best first. */
    static JSONArray ranking(Store st, List<String> lessonLinks) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : st.users) {
            JSONObject results = state(u).getJSONObject("result");
            int lessons = 0, remember = 0, time = 0;
            for (String l : lessonLinks) {
                JSONObject res = results.optJSONObject(l);
                if (res == null) continue;
                lessons++;
                remember += res.getInt("remember");
                time += res.getInt("time");
            }
            if (lessons == 0) continue;
            rows.add(new JSONObject().put("user_id", u.id).put("user_name", u.fullName().isEmpty() ? u.email : u.fullName())
                    .put("lesson_quantity", lessons).put("remember_quantity", remember)
                    .put("user_avatar", st.avatarLink(u)).put("right_answer_time", time));
        }
        rows.sort((a, b) -> a.optInt("remember_quantity") != b.optInt("remember_quantity")
                ? b.optInt("remember_quantity") - a.optInt("remember_quantity")
                : a.optInt("right_answer_time") - b.optInt("right_answer_time"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) out.put(rows.get(i).put("ranking", i + 1));
        return out;
    }

    static JSONObject rankingReply(Store.User u, JSONArray rows) throws Exception {
        JSONObject o = ApiServer.ok().put("ranking_quantity", rows.length()).put("users_ranking", rows);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("user_id").equals(u.id)) o.put("user_ranking", rows.getJSONObject(i));
        }
        return o;
    }

    static JSONObject productRanking(Store st, ApiServer.Req r) throws Exception {
        Store.User u = r.user();
        JSONObject p = product(st, r.segs().length > 0 ? r.segs()[0] : r.p("product_link"));
        if (u == null) return ApiServer.fail("login");
        if (p == null) return ApiServer.fail("no product");
        List<String> links = new ArrayList<>();
        JSONArray lessons = p.getJSONArray("lessons");
        for (int i = 0; i < lessons.length(); i++) links.add(lessons.getJSONObject(i).getString("link"));
        return rankingReply(u, ranking(st, links));
    }

    static JSONObject lessonRanking(Store st, ApiServer.Req r) throws Exception {
        Store.User u = r.user();
        if (u == null) return ApiServer.fail("login");
        List<String> links = new ArrayList<>();
        links.add(r.p("lesson_link"));
        return rankingReply(u, ranking(st, links));
    }

    // ---- a lesson ----

    interface LessonHandler {
        JSONObject handle(Store.User u, JSONObject product, JSONObject lesson) throws Exception;
    }

    /** Checks the user and finds the lesson named by lesson_link (the study path's part link when sent so). */
    static JSONObject withLesson(Store st, ApiServer.Req r, LessonHandler h) throws Exception {
        Store.User u = r.user();
        if (u == null) return ApiServer.fail("login");
        String link = r.p("lesson_link").isEmpty() ? r.p("part_link") : r.p("lesson_link");
        JSONObject p = productOf(st, link);
        if (p == null) return ApiServer.fail("no lesson");
        return h.handle(u, p, p.getJSONArray("lessons").getJSONObject(indexOf(p, link)));
    }

    static JSONObject intro(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            advance(u, p, l.getString("link"), 3);
            return ApiServer.ok().put("lesson", lessonInfo(p, l));
        });
    }

    /** Theory card i as the app reads it; its token names the lesson and the card. */
    static JSONObject theoryCard(Store st, JSONObject lesson, int i) throws Exception {
        JSONObject c = lesson.getJSONArray("theory").getJSONObject(i);
        JSONObject o = new JSONObject().put("token", lesson.getString("link") + "-t-" + i)
                .put("type", c.getString("type")).put("question", c.getString("question"));
        if (c.getString("type").equals("pronounce")) {
            JSONArray answers = new JSONArray();
            JSONArray a = c.getJSONArray("answer");
            for (int j = 0; j < a.length(); j++) {
                JSONObject x = a.getJSONObject(j);
                answers.put(new JSONObject().put("is_right", x.getInt("is_right"))
                        .put("pronnounce", x.getString("pronnounce")).put("sound_url", sound(st, x.getString("sound"))));
            }
            return o.put("answer", answers);
        }
        o.put("title", c.getJSONArray("title")).put("answer", c.getJSONArray("answer"))
                .put("right_answer", c.getInt("right_answer"));
        JSONArray ps = new JSONArray();
        JSONArray a = c.getJSONArray("pronounce_sound");
        for (int j = 0; j < a.length() && j < 3; j++) {
            ps.put(new JSONObject().put("pronounce", a.getJSONObject(j).getString("pronounce"))
                    .put("sound", sound(st, a.getJSONObject(j).getString("sound"))));
        }
        JSONArray voc = new JSONArray();
        JSONArray v = c.getJSONArray("vocabularies");
        for (int j = 0; j < v.length(); j++) {
            voc.put(new JSONObject().put("word", v.getJSONObject(j).getString("word"))
                    .put("pronounce", v.getJSONObject(j).getString("pronounce"))
                    .put("sound_url", sound(st, v.getJSONObject(j).getString("sound"))));
        }
        o.put("pronounce_sound", ps).put("vocabularies", voc);
        if (c.has("videos")) o.put("videos", c.getJSONArray("videos"));
        return o;
    }

    /** The card index a token names for this lesson and kind ("t", "p"), or -1. */
    static int tokenIndex(JSONObject lesson, String kind, String token) throws Exception {
        String prefix = lesson.getString("link") + "-" + kind + "-";
        if (!token.startsWith(prefix)) return -1;
        try {
            return Integer.parseInt(token.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject theory(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            advance(u, p, l.getString("link"), 4);
            JSONArray chart = new JSONArray();
            JSONArray a = st.seed("pronunciation").getJSONArray("pronunciations");
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.getJSONObject(i);
                chart.put(new JSONObject().put("title", x.getString("title")).put("pronnounce", x.getString("pronnounce"))
                        .put("sound_url", sound(st, x.getString("sound"))));
            }
            JSONObject o = ApiServer.ok().put("lesson", lessonInfo(p, l)).put("list_pronunciations", chart)
                    .put("video_summary", new JSONObject().put("id", l.getString("video")))
                    .put("summary", l.getString("summary")).put("quantity", l.getJSONArray("theory").length());
            if (l.getJSONArray("theory").length() > 0) o.put("learning_data", theoryCard(st, l, 0));
            return o;
        });
    }

    /** The card after the one the token names; no learning_data after the last. */
    static JSONObject theoryData(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            int i = tokenIndex(l, "t", r.p("token"));
            if (i < 0) return ApiServer.fail("token");
            JSONObject o = ApiServer.ok();
            if (i + 1 < l.getJSONArray("theory").length()) o.put("learning_data", theoryCard(st, l, i + 1));
            return o;
        });
    }

    /** A practising or test item as the app reads it; sound names become links. */
    static JSONObject item(Store st, JSONObject lesson, String kind, int i) throws Exception {
        JSONObject c = lesson.getJSONArray(kind.equals("p") ? "practising" : "testing").getJSONObject(i);
        JSONObject q = c.getJSONObject("question_content");
        return new JSONObject().put("token", lesson.getString("link") + "-" + kind + "-" + i)
                .put("question", c.getString("question")).put("type", c.getInt("type")).put("time", c.getInt("time"))
                .put("question_content", new JSONObject().put("sound_url", sound(st, q.getString("sound")))
                        .put("pronounce", q.getString("pronounce")).put("content", q.getJSONArray("content")))
                .put("answer_content", c.getJSONObject("answer_content"));
    }

    static JSONObject practisingList(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            advance(u, p, l.getString("link"), 5);
            JSONArray items = l.getJSONArray("practising");
            JSONObject o = ApiServer.ok().put("lesson", lessonInfo(p, l)).put("quantity", items.length())
                    .put("summary", l.getString("summary")).put("video_summary", new JSONObject().put("id", l.getString("video")));
            if (items.length() > 0) o.put("learning_data", item(st, l, "p", 0));
            if (items.length() == 1) advance(u, p, l.getString("link"), 6);
            return o;
        });
    }

    /** The item after the one the token names; serving the last one marks the lesson practised. */
    static JSONObject practisingNext(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            int i = tokenIndex(l, "p", r.p("token"));
            if (i < 0) return ApiServer.fail("token");
            JSONArray items = l.getJSONArray("practising");
            JSONObject o = ApiServer.ok();
            if (i + 1 < items.length()) o.put("learning_data", item(st, l, "p", i + 1));
            if (i + 2 >= items.length()) advance(u, p, l.getString("link"), 6);
            return o;
        });
    }

    static JSONObject testingList(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            advance(u, p, l.getString("link"), 8);
            // A new test starts with no answers.
            state(u).getJSONObject("test").put(l.getString("link"), new JSONArray());
            JSONArray items = l.getJSONArray("testing");
            JSONObject o = ApiServer.ok().put("lesson", lessonInfo(p, l)).put("quantity", items.length());
            if (items.length() > 0) o.put("learning_data", item(st, l, "x", 0));
            return o;
        });
    }

    /** The strings of a, joined by sep. */
    static String joined(JSONArray a, String sep) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < a.length(); j++) sb.append(j > 0 ? sep : "").append(a.getString(j));
        return sb.toString();
    }

    /**
     * An answer to item c as the result lists it, from the form the app sends or the seed holds:
     * a choice's option number gives its words, multi-select flags the flagged options joined by
     * "+"; ordered words, speech and writing stay as they are.
     */
    static String words(JSONObject c, Object answer) throws Exception {
        int type = c.getInt("type");
        String s = answer instanceof JSONArray ? joined((JSONArray) answer, type == 18 ? "," : "_") : answer.toString();
        if (type == 12 || type == 14 || type == 18) return s;
        JSONArray options = type == 7 || type == 8 ? new JSONArray().put("True").put("False")
                : c.getJSONObject("answer_content").getJSONArray("answer");
        if (type == 3 || type == 4) {
            String[] flags = s.split("_");
            List<String> picked = new ArrayList<>();
            for (int j = 0; j < options.length() && j < flags.length; j++) {
                if (flags[j].equals("1")) picked.add(options.getString(j));
            }
            return String.join("+", picked);
        }
        for (int j = 0; j < options.length(); j++) {
            if (s.equals(String.valueOf(j + 1))) return options.getString(j);
        }
        return s;
    }

    /**
     * Grades one answer of the running test as the app sends it: a 1-based option for choices
     * (answered with the right option's number), "1"/"0" flags joined by "_" for multi-select
     * (answered with the flag array), the words joined by "," for ordering, the recognised or typed
     * text for speak and write (letters and digits compared, case ignored).
     */
    static JSONObject testingCheck(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            JSONArray items = l.getJSONArray("testing");
            JSONArray answers = state(u).getJSONObject("test").optJSONArray(l.getString("link"));
            int i = tokenIndex(l, "x", r.p("token"));
            if (answers == null || i < 0 || i >= items.length() || i != answers.length()) return ApiServer.fail("token");
            JSONObject c = items.getJSONObject(i);
            JSONObject ac = c.getJSONObject("answer_content");
            int type = c.getInt("type");
            String user = r.p("user_answer");
            Object right;
            boolean isRight;
            if (type == 3 || type == 4) {
                JSONArray flags = ac.getJSONArray("right_answer");
                isRight = joined(flags, "_").equals(user);
                right = flags.toString();
            } else if (type == 18) {
                JSONArray words = ac.getJSONArray("right_answer");
                right = joined(words, ",");
                isRight = right.equals(user);
            } else if (type == 12 || type == 14) {
                String word = ac.getString("right_answer");
                isRight = !user.isEmpty() && word.replaceAll("[^a-zA-Z0-9]", "")
                        .equalsIgnoreCase(user.replaceAll("[^a-zA-Z0-9]", ""));
                right = word;
            } else {
                JSONArray options = type == 7 || type == 8 ? new JSONArray().put("True").put("False") : ac.getJSONArray("answer");
                int at = 0;
                for (int j = 0; j < options.length(); j++) {
                    if (options.getString(j).equalsIgnoreCase(ac.getString("right_answer"))) at = j + 1;
                }
                isRight = String.valueOf(at).equals(user);
                right = at;
            }
            int spent = Math.max(0, c.getInt("time") - r.pInt("time", c.getInt("time")));
            answers.put(new JSONObject().put("index", i).put("right", isRight).put("user_answer", user).put("time", spent));
            return ApiServer.ok().put("is_right", isRight ? 1 : 0).put("right_answer", right)
                    .put("learning_data", i + 1 < items.length() ? item(st, l, "x", i + 1).toString() : "[]");
        });
    }

    /** Ends the running test: grades it, stores the result, finishes the lesson and opens the next. */
    static JSONObject testingEdit(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            JSONArray answers = state(u).getJSONObject("test").optJSONArray(l.getString("link"));
            if (answers == null) return ApiServer.fail("no test");
            JSONArray items = l.getJSONArray("testing");
            int remember = 0, time = 0;
            JSONArray detail = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject c = items.getJSONObject(i);
                JSONObject a = i < answers.length() ? answers.getJSONObject(i) : null;
                boolean right = a != null && a.getBoolean("right");
                if (right) {
                    remember++;
                    time += a.getInt("time");
                }
                // One row per item as the result list reads it: 3 missed (with the user's answer), 4 remembered.
                Object ra = c.getJSONObject("answer_content").get("right_answer");
                detail.put(new JSONObject().put("result_type", right ? 4 : 3)
                        .put("type_id", c.getInt("type")).put("type", 1)
                        .put("question", c.getString("question"))
                        .put("user_answer", a == null ? "" : words(c, a.getString("user_answer")))
                        .put("right_answer", words(c, ra).replace("+", " + "))
                        .put("sound_url", sound(st, c.getJSONObject("question_content").getString("sound"))));
            }
            int miss = items.length() - remember;
            JSONObject results = state(u).getJSONObject("result");
            JSONObject before = results.optJSONObject(l.getString("link"));
            // Coins are paid once per newly remembered item.
            int coin = Math.max(0, remember - (before == null ? 0 : before.getInt("remember")));
            u.coins += coin;
            results.put(l.getString("link"), new JSONObject().put("remember", remember).put("miss", miss)
                    .put("time", time).put("coin", coin).put("detail", detail));
            state(u).getJSONObject("test").remove(l.getString("link"));
            state(u).getJSONObject("status").put(l.getString("link"), miss == 0 ? 7 : 9);
            int next = indexOf(p, l.getString("link")) + 1;
            if (next < p.getJSONArray("lessons").length() && status(u, p, next) == 1) {
                state(u).getJSONObject("status").put(p.getJSONArray("lessons").getJSONObject(next).getString("link"), 2);
            }
            return ApiServer.ok();
        });
    }

    static JSONObject testingResult(Store st, ApiServer.Req r) throws Exception {
        return withLesson(st, r, (u, p, l) -> {
            JSONObject res = state(u).getJSONObject("result").optJSONObject(l.getString("link"));
            if (res == null) {
                res = new JSONObject().put("remember", 0).put("miss", 0).put("time", 0).put("coin", 0).put("detail", new JSONArray());
            }
            // The missed answers under a header with their count, then the remembered ones.
            JSONArray rows = res.getJSONArray("detail"), wrong = new JSONArray(), right = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                (rows.getJSONObject(i).getInt("result_type") == 3 ? wrong : right).put(rows.getJSONObject(i));
            }
            JSONArray detail = new JSONArray();
            if (rows.length() > 0) {
                detail.put(new JSONObject().put("result_type", 1).put("content", "Câu trả lời sai").put("value", wrong.length()));
                for (int i = 0; i < wrong.length(); i++) detail.put(wrong.get(i));
                detail.put(new JSONObject().put("result_type", 2).put("content", "Câu trả lời đúng").put("value", right.length()));
                for (int i = 0; i < right.length(); i++) detail.put(right.get(i));
            }
            return ApiServer.ok().put("lesson", lessonInfo(p, l))
                    .put("testing_info", new JSONObject().put("remember_quantity", res.getInt("remember"))
                            .put("miss_quantity", res.getInt("miss")).put("right_answer_time", res.getInt("time")))
                    .put("coin", res.getInt("coin")).put("detail_content", detail);
        });
    }
}
