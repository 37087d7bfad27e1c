package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's endpoints of the sentence course under sentence/: product-detail,
 * product-learning, product/ranking, lesson, learning/theory, learning/exercise(+/answer),
 * testing(+/answer, /finish), result(+/ranking); and learning-feedback, shared by every course
 * (sentence type 7, pronunciation 5, natural 4): it stores any type's report.
 * Products, lessons, sentences, exercise and test items come from seed/sentence.json; each user's
 * progress (joined products, lesson states, exercise sessions, test attempts, results) is kept in
 * Store.User.data under "sentence", and reports under "feedback".
 *
 * Lesson status as the app routes it: 1 locked, 2 open (introduction), 3 introduction seen,
 * 4 theory learned, 6 exercises done (learn or test), 8 test started, 7 test passed, 9 test failed.
 */
public class SentenceApi {
    static final String EXPIRED = "Phiên đăng nhập đã hết hạn.";

    /** One user's sentence progress. */
    static class Progress {
        final Set<String> joined = new HashSet<>();
        final Map<String, Integer> status = new HashMap<>();
        final Set<String> exercised = new HashSet<>();
        /** lesson → the item ids of the exercise session in progress. */
        final Map<String, List<Integer>> session = new HashMap<>();
        /** lesson → item id → tries so far in the session. */
        final Map<String, Map<Integer, Integer>> tries = new HashMap<>();
        /** lesson → the test attempt in progress; lesson → the last finished one; lesson → the best. */
        final Map<String, Attempt> testing = new HashMap<>(), result = new HashMap<>(), best = new HashMap<>();
    }

    /** One test attempt: its items in order and each answer given. */
    static class Attempt {
        final List<Integer> items = new ArrayList<>();
        final Map<Integer, JSONObject> answers = new LinkedHashMap<>();
        int remember, miss, time, coin;
    }

    static Progress progress(Store st, Store.User u) throws Exception {
        Progress p = (Progress) u.data.get("sentence");
        if (p == null) {
            p = new Progress();
            JSONArray seeded = st.seed("sentence").getJSONObject("joined").optJSONArray(u.id);
            for (int i = 0; seeded != null && i < seeded.length(); i++) p.joined.add(seeded.getString(i));
            u.data.put("sentence", p);
        }
        return p;
    }

    static JSONObject find(Store st, String list, String key, Object value) throws Exception {
        JSONArray a = st.seed("sentence").getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.getJSONObject(i).get(key)).equals(String.valueOf(value))) return a.getJSONObject(i);
        }
        return null;
    }

    static JSONObject productOf(Store st, String lessonLink) throws Exception {
        JSONArray a = st.seed("sentence").getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONArray lessons = a.getJSONObject(i).getJSONArray("lessons");
            for (int j = 0; j < lessons.length(); j++) if (lessons.getString(j).equals(lessonLink)) return a.getJSONObject(i);
        }
        return null;
    }

    /** The lesson's state: what the user reached, else open for a product's first lesson, else locked. */
    static int status(Store st, Progress p, String lessonLink) throws Exception {
        Integer s = p.status.get(lessonLink);
        if (s != null) return s;
        JSONObject product = productOf(st, lessonLink);
        return product != null && product.getJSONArray("lessons").getString(0).equals(lessonLink) ? 2 : 1;
    }

    /** Moves a lesson on to a later state; passing and failing a test may go either way. */
    static void advance(Store st, Progress p, String lessonLink, int to) throws Exception {
        int now = status(st, p, lessonLink);
        if (now == 7 || now == 9) return;
        if (to > now || now == 1) p.status.put(lessonLink, to);
    }

    static String image(Store st, int sentenceId) {
        return st.abs("api/image/sentence/" + sentenceId + ".png");
    }

    static String sound(Store st, String kind, int sentenceId, String soundType) {
        return st.abs("api/sound/sentence/" + ("2".equals(soundType) ? "uk" : "us") + "/" + kind + "/" + sentenceId + ".mp3");
    }

    /** A theory card as TheoryActivity reads it. */
    static JSONObject card(Store st, String lessonLink, JSONObject s, String soundType) throws Exception {
        int id = s.getInt("id");
        return new JSONObject()
                .put("token", "c." + lessonLink + "." + id)
                .put("learning_type", 1)
                .put("sentence_id", id)
                .put("sentence", s.getString("en"))
                .put("transcript", s.getString("vi"))
                .put("image", image(st, id))
                .put("pronounce", s.getString("pronounce"))
                .put("usage", s.getString("usage"))
                .put("sound_sentence", sound(st, "sentence", id, soundType))
                .put("sound_phrasae", sound(st, "phrase", id, soundType))
                .put("sound_word", sound(st, "word", id, soundType))
                .put("sound_context", sound(st, "context", id, soundType))
                .put("context_en", s.getString("context_en"))
                .put("context_vi", s.getString("context_vi"))
                .put("word", s.getJSONArray("word"))
                .put("phrase", s.getJSONArray("phrase"))
                .put("context_quantity", s.getJSONArray("context").length())
                .put("context", s.getJSONArray("context"));
    }

    /** An exercise ("e") or test ("t") item as the exercise and testing screens read it: its sentence's card plus the question. */
    static JSONObject item(Store st, String kind, String lessonLink, JSONObject it, String soundType) throws Exception {
        JSONObject s = find(st, "sentences", "id", it.getInt("sentence"));
        JSONObject c = card(st, lessonLink, s, soundType);
        JSONObject o = new JSONObject()
                .put("token", kind + "." + lessonLink + "." + it.getInt("id"))
                .put("type", it.getInt("type"))
                .put("question_title", it.getString("question_title"))
                .put("sentence_id", s.getInt("id"))
                .put("exercise_id", it.getInt("id"))
                .put("exercise_explain", s.getString("usage"))
                .put("answer_time", it.optInt("answer_time", 0))
                .put("sentence_en", s.getString("en"))
                .put("sentence_vi", s.getString("vi"))
                .put("image_url", c.getString("image"));
        for (String k : new String[]{"pronounce", "usage", "sound_sentence", "sound_phrasae", "sound_word", "sound_context",
                "context_en", "context_vi", "word", "phrase", "context_quantity", "context"}) {
            o.put(k, c.get(k));
        }
        if (it.has("answer_content")) o.put("answer_content", it.getJSONArray("answer_content"));
        return o;
    }

    /** The item a token names: [kind, lesson link, the seed item], or null. */
    static Object[] byToken(Store st, String token) throws Exception {
        String[] t = token.split("\\.");
        if (t.length != 3 || !(t[0].equals("e") || t[0].equals("t"))) return null;
        JSONObject lesson = find(st, "lessons", "link", t[1]);
        if (lesson == null) return null;
        JSONObject it = find(lesson, t[0].equals("e") ? "exercise" : "testing", t[2]);
        return it == null ? null : new Object[]{t[0], t[1], it};
    }

    static JSONObject find(JSONObject lesson, String list, String id) throws Exception {
        JSONArray a = lesson.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.getJSONObject(i).getInt("id")).equals(id)) return a.getJSONObject(i);
        return null;
    }

    static String norm(String s) {
        return s.trim().toLowerCase().replaceAll("[.,!?;:]", "").replaceAll("\\s+", " ");
    }

    /** Grades an answer: choices and typed text against the answer; order pieces joined by "+". */
    static boolean grade(JSONObject it, String userAnswer) throws Exception {
        int type = it.getInt("type");
        if (type == 7 || type == 10) {
            return norm(userAnswer.replace("+", " ")).equals(norm(it.getString("answer")));
        }
        return norm(userAnswer).equals(norm(it.getString("answer")));
    }

    /** Speaking: each word of the sentence, r 1 when the phrase said has it in place. */
    static JSONArray spokenWords(JSONObject it, String said) throws Exception {
        String[] want = it.getString("answer").split(" "), got = norm(said).split(" ");
        JSONArray a = new JSONArray();
        for (int i = 0; i < want.length; i++) {
            a.put(new JSONObject().put("w", want[i]).put("r", i < got.length && norm(want[i]).equals(got[i]) ? 1 : 0));
        }
        return a;
    }

    static JSONObject lessonInfo(Store st, Progress p, JSONObject lesson) throws Exception {
        JSONObject product = productOf(st, lesson.getString("link"));
        return new JSONObject()
                .put("name_en", lesson.getString("name_en"))
                .put("name_vi", lesson.getString("name_vi"))
                .put("product_name", product == null ? "" : product.getString("name"))
                .put("product_link", product == null ? "" : product.getString("link"))
                .put("exercise", p.exercised.contains(lesson.getString("link")) ? 1 : 0);
    }

    /** Ranking rows of one lesson (or of every lesson of a product): seeded learners plus the users' best attempts. */
    static List<JSONObject> ranking(Store st, Set<String> lessons) throws Exception {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        JSONArray seeded = st.seed("sentence").getJSONArray("rankings");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject r = seeded.getJSONObject(i);
            if (lessons.contains(r.getString("lesson"))) {
                add(rows, "seed:" + r.getString("user_name"), r.getString("user_name"), "", r.getInt("remember"), r.getInt("time"));
            }
        }
        for (Store.User u : st.users) {
            Progress p = (Progress) u.data.get("sentence");
            if (p == null) continue;
            for (Map.Entry<String, Attempt> e : p.best.entrySet()) {
                if (lessons.contains(e.getKey())) {
                    add(rows, "user:" + u.id, u.fullName().isEmpty() ? u.email : u.fullName(), st.avatarLink(u),
                            e.getValue().remember, e.getValue().time);
                }
            }
        }
        List<JSONObject> list = new ArrayList<>(rows.values());
        Collections.sort(list, (a, b) -> a.optInt("remember_quantity") != b.optInt("remember_quantity")
                ? b.optInt("remember_quantity") - a.optInt("remember_quantity")
                : a.optInt("right_answer_time") - b.optInt("right_answer_time"));
        for (int i = 0; i < list.size(); i++) list.get(i).put("ranking", i + 1);
        return list;
    }

    static void add(Map<String, JSONObject> rows, String key, String name, String avatar, int remember, int time) throws Exception {
        JSONObject r = rows.get(key);
        if (r == null) {
            r = new JSONObject().put("key", key).put("user_name", name).put("user_avatar", avatar)
                    .put("lesson_quantity", 0).put("remember_quantity", 0).put("right_answer_time", 0);
            rows.put(key, r);
        }
        r.put("lesson_quantity", r.getInt("lesson_quantity") + 1)
                .put("remember_quantity", r.getInt("remember_quantity") + remember)
                .put("right_answer_time", r.getInt("right_answer_time") + time);
    }

    /** users_ranking (top ten) and user_ranking (the user's own row, ranked after everyone when absent). */
    static JSONObject putRanking(JSONObject o, List<JSONObject> list, Store.User u, Store st) throws Exception {
        JSONArray top = new JSONArray();
        JSONObject mine = null;
        for (JSONObject r : list) {
            if (top.length() < 10) top.put(r);
            if (r.getString("key").equals("user:" + u.id)) mine = r;
        }
        if (mine == null) {
            mine = new JSONObject().put("ranking", list.size() + 1).put("user_name", u.fullName())
                    .put("user_avatar", st.avatarLink(u)).put("lesson_quantity", 0)
                    .put("remember_quantity", 0).put("right_answer_time", 0);
        }
        return o.put("ranking_quantity", list.size()).put("users_ranking", top).put("user_ranking", mine);
    }

    static void register(ApiServer s, Store st) {
        // sentence/product-detail {user_id, login_token, product_link}
        s.on("sentence/product-detail", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = find(st, "products", "link", r.p("product_link"));
            if (product == null) return ApiServer.fail("Khoá học không tồn tại.");
            Progress p = progress(st, u);
            JSONArray lessons = new JSONArray(), links = product.getJSONArray("lessons");
            int passed = 0, remember = 0, miss = 0, current = 0, remind = 0;
            for (int i = 0; i < links.length(); i++) {
                JSONObject l = find(st, "lessons", "link", links.getString(i));
                int status = status(st, p, l.getString("link"));
                Attempt best = p.best.get(l.getString("link"));
                if (status == 7) passed++;
                if (status == 9) remind++;
                if (status != 1) current = i;
                if (best != null) {
                    remember += best.remember;
                    miss += best.miss;
                }
                lessons.put(new JSONObject()
                        .put("lesson_link", l.getString("link"))
                        .put("name_en", l.getString("name_en"))
                        .put("name_vi", l.getString("name_vi"))
                        .put("description", l.getString("description"))
                        .put("image", st.abs("api/image/lesson/" + l.getString("link") + ".png"))
                        .put("lesson_position", i + 1)
                        .put("lesson_type", l.getInt("lesson_type"))
                        .put("status", status)
                        .put("question_quantity", l.getJSONArray("testing").length())
                        .put("remember_quantity", best == null ? 0 : best.remember));
            }
            return ApiServer.ok()
                    .put("is_learned", p.joined.contains(product.getString("link")))
                    .put("product_info", new JSONObject().put("link", product.getString("link"))
                            .put("name", product.getString("name")).put("quantity", links.length()))
                    .put("user_learning", new JSONObject().put("lesson_quantity", passed).put("miss", miss)
                            .put("remember", remember).put("current_position", current))
                    .put("is_trial", product.getInt("is_trial"))
                    .put("is_expired", product.getInt("is_expired"))
                    .put("is_has_package", product.getBoolean("is_has_package"))
                    .put("remind_quantity", remind)
                    .put("product_lessons", lessons);
        });

        // sentence/product-learning {user_id, login_token, product_link}: joins, answers the lesson to learn next
        s.on("sentence/product-learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = find(st, "products", "link", r.p("product_link"));
            if (product == null) return ApiServer.fail("Khoá học không tồn tại.");
            Progress p = progress(st, u);
            p.joined.add(product.getString("link"));
            JSONArray links = product.getJSONArray("lessons");
            String next = links.getString(0);
            for (int i = 0; i < links.length(); i++) {
                int status = status(st, p, links.getString(i));
                if (status != 1) next = links.getString(i);
                if (status != 1 && status != 7) break;
            }
            return ApiServer.ok().put("lesson_link", next);
        });

        // sentence/product/ranking {user_id, login_token, product_link}
        s.on("sentence/product/ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = find(st, "products", "link", r.p("product_link"));
            if (product == null) return ApiServer.fail("Khoá học không tồn tại.");
            Set<String> lessons = new HashSet<>();
            for (int i = 0; i < product.getJSONArray("lessons").length(); i++) lessons.add(product.getJSONArray("lessons").getString(i));
            return putRanking(ApiServer.ok(), ranking(st, lessons), u, st);
        });

        // sentence/lesson {user_id, login_token, lesson_link, course_link, part_link, system_type}
        s.on("sentence/lesson", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject lesson = find(st, "lessons", "link", r.p("lesson_link"));
            if (lesson == null) return ApiServer.fail("Bài học không tồn tại.");
            Progress p = progress(st, u);
            advance(st, p, lesson.getString("link"), 3);
            return ApiServer.ok().put("lesson", lessonInfo(st, p, lesson));
        });

        // sentence/learning/theory {…, lesson_link, sound_type}: every card of the lesson at once
        s.on("sentence/learning/theory", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("status_code", 1).put("is_robot", 1);
            JSONObject lesson = find(st, "lessons", "link", r.p("lesson_link"));
            if (lesson == null) return ApiServer.fail("Bài học không tồn tại.");
            Progress p = progress(st, u);
            JSONArray ids = lesson.getJSONArray("theory"), cards = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                cards.put(card(st, lesson.getString("link"), find(st, "sentences", "id", ids.getInt(i)), r.p("sound_type")));
            }
            advance(st, p, lesson.getString("link"), 4);
            return ApiServer.ok().put("is_robot", 0).put("lesson", lessonInfo(st, p, lesson))
                    .put("quantity", cards.length()).put("learning_data", cards);
        });

        // sentence/learning/exercise {…, lesson_link, learning_type (0 all, 1–3 one set), speaking, sound_type}
        s.on("sentence/learning/exercise", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("status_code", 1).put("is_robot", 1);
            JSONObject lesson = find(st, "lessons", "link", r.p("lesson_link"));
            if (lesson == null) return ApiServer.fail("Bài học không tồn tại.");
            Progress p = progress(st, u);
            int set = r.pInt("learning_type", 0);
            boolean speaking = !"false".equalsIgnoreCase(r.p("speaking"));
            List<Integer> items = new ArrayList<>();
            JSONArray a = lesson.getJSONArray("exercise");
            JSONObject first = null;
            for (int pass = 0; pass < 2 && items.isEmpty(); pass++) {
                // a lesson without items of the chosen set gives all of its items
                for (int i = 0; i < a.length(); i++) {
                    JSONObject it = a.getJSONObject(i);
                    if (pass == 0 && set > 0 && it.getInt("set") != set) continue;
                    if (!speaking && it.getInt("type") == 11) continue;
                    if (first == null) first = it;
                    items.add(it.getInt("id"));
                }
            }
            p.session.put(lesson.getString("link"), items);
            p.tries.put(lesson.getString("link"), new HashMap<>());
            JSONObject o = ApiServer.ok().put("is_robot", 0).put("lesson", lessonInfo(st, p, lesson)).put("quantity", items.size());
            if (first != null) o.put("exercise", item(st, "e", lesson.getString("link"), first, r.p("sound_type")));
            return o;
        });

        // sentence/learning/exercise/answer {…, lesson_link, answer_token, user_answer, times}
        s.on("sentence/learning/exercise/answer", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Object[] t = byToken(st, r.p("answer_token"));
            if (t == null || !t[0].equals("e")) return ApiServer.fail("Câu hỏi không tồn tại.");
            String lessonLink = (String) t[1];
            JSONObject it = (JSONObject) t[2];
            Progress p = progress(st, u);
            List<Integer> items = p.session.get(lessonLink);
            if (items == null || !items.contains(it.getInt("id"))) return ApiServer.fail("Câu hỏi không tồn tại.");
            Map<Integer, Integer> tries = p.tries.get(lessonLink);
            int tried = tries.getOrDefault(it.getInt("id"), 0) + 1;
            tries.put(it.getInt("id"), tried);
            JSONObject o = ApiServer.ok();
            int isRight;
            if (it.getInt("type") == 11) {
                JSONArray words = spokenWords(it, r.p("user_answer"));
                int right = 0;
                for (int i = 0; i < words.length(); i++) right += words.getJSONObject(i).getInt("r");
                isRight = right == words.length() ? 1 : right * 2 >= words.length() ? 2 : 0;
                o.put("right_answer", words);
            } else {
                isRight = grade(it, r.p("user_answer")) ? 1 : 0;
                int type = it.getInt("type");
                o.put("right_answer", type == 7 || type == 10
                        ? new JSONArray(it.getString("answer").split(" ")) : it.getString("answer"));
            }
            boolean next = isRight > 0 || tried >= st.seed("sentence").getInt("exercise_tries");
            o.put("is_right", isRight).put("is_next", next);
            if (next) {
                int i = items.indexOf(it.getInt("id"));
                if (i + 1 < items.size()) {
                    JSONObject following = find(find(st, "lessons", "link", lessonLink), "exercise", String.valueOf(items.get(i + 1)));
                    o.put("exercise_data", item(st, "e", lessonLink, following, r.p("sound_type")));
                } else {
                    p.exercised.add(lessonLink);
                    advance(st, p, lessonLink, 6);
                }
            }
            return o;
        });

        // sentence/testing {…, lesson_link, mobile_app, sound_type}: starts an attempt
        s.on("sentence/testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("status_code", 1).put("is_robot", 1);
            JSONObject lesson = find(st, "lessons", "link", r.p("lesson_link"));
            if (lesson == null) return ApiServer.fail("Bài học không tồn tại.");
            Progress p = progress(st, u);
            Attempt a = new Attempt();
            JSONArray items = lesson.getJSONArray("testing");
            for (int i = 0; i < items.length(); i++) a.items.add(items.getJSONObject(i).getInt("id"));
            p.testing.put(lesson.getString("link"), a);
            advance(st, p, lesson.getString("link"), 8);
            return ApiServer.ok().put("is_robot", 0).put("lesson", lessonInfo(st, p, lesson)).put("quantity", items.length())
                    .put("exercise", item(st, "t", lesson.getString("link"), items.getJSONObject(0), r.p("sound_type")));
        });

        // sentence/testing/answer {…, lesson_link, answer_token, user_answer, answer_time (seconds used)}
        s.on("sentence/testing/answer", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Object[] t = byToken(st, r.p("answer_token"));
            if (t == null || !t[0].equals("t")) return ApiServer.fail("Câu hỏi không tồn tại.");
            String lessonLink = (String) t[1];
            JSONObject it = (JSONObject) t[2];
            Attempt a = progress(st, u).testing.get(lessonLink);
            if (a == null || a.answers.containsKey(it.getInt("id"))) return ApiServer.fail("Câu hỏi đã được trả lời.");
            boolean right = grade(it, r.p("user_answer"));
            a.answers.put(it.getInt("id"), new JSONObject().put("user_answer", r.p("user_answer"))
                    .put("is_right", right ? 1 : 0).put("answer_time", Math.max(0, r.pInt("answer_time", 0))));
            int type = it.getInt("type");
            JSONObject o = ApiServer.ok().put("is_right", right ? 1 : 0).put("right_answer", type == 7 || type == 10
                    ? new JSONArray(it.getString("answer").split(" ")).toString() : it.getString("answer"));
            int i = a.items.indexOf(it.getInt("id"));
            JSONObject lesson = find(st, "lessons", "link", lessonLink);
            o.put("exercise_data", i + 1 < a.items.size()
                    ? item(st, "t", lessonLink, find(lesson, "testing", String.valueOf(a.items.get(i + 1))), r.p("sound_type")).toString()
                    : "[]");
            return o;
        });

        // sentence/testing/finish {…, lesson_link}: scores the attempt; a pass unlocks the next lesson
        s.on("sentence/testing/finish", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Progress p = progress(st, u);
            String lessonLink = r.p("lesson_link");
            Attempt a = p.testing.remove(lessonLink);
            if (a == null) return ApiServer.fail("Bài kiểm tra chưa bắt đầu.");
            for (JSONObject ans : a.answers.values()) {
                if (ans.getInt("is_right") == 1) {
                    a.remember++;
                    a.time += ans.getInt("answer_time");
                }
            }
            a.miss = a.items.size() - a.remember;
            a.coin = a.remember;
            u.coins += a.coin;
            p.result.put(lessonLink, a);
            Attempt best = p.best.get(lessonLink);
            if (best == null || a.remember > best.remember || a.remember == best.remember && a.time < best.time) p.best.put(lessonLink, a);
            boolean pass = a.remember * 100 >= st.seed("sentence").getInt("pass_percent") * a.items.size();
            p.status.put(lessonLink, pass ? 7 : 9);
            JSONObject product = productOf(st, lessonLink);
            if (pass && product != null) {
                JSONArray links = product.getJSONArray("lessons");
                for (int i = 0; i + 1 < links.length(); i++) {
                    if (links.getString(i).equals(lessonLink) && status(st, p, links.getString(i + 1)) == 1) {
                        p.status.put(links.getString(i + 1), 2);
                    }
                }
            }
            return ApiServer.ok().put("remember_quantity", a.remember).put("miss_quantity", a.miss);
        });

        // sentence/result {…, lesson_link, sound_type}: the last finished attempt
        s.on("sentence/result", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("status_code", 1).put("is_robot", 1);
            JSONObject lesson = find(st, "lessons", "link", r.p("lesson_link"));
            if (lesson == null) return ApiServer.fail("Bài học không tồn tại.");
            Progress p = progress(st, u);
            Attempt a = p.result.get(lesson.getString("link"));
            if (a == null) a = new Attempt();
            JSONArray wrong = new JSONArray(), right = new JSONArray();
            for (int id : a.items) {
                JSONObject it = find(lesson, "testing", String.valueOf(id));
                JSONObject s2 = find(st, "sentences", "id", it.getInt("sentence"));
                JSONObject ans = a.answers.get(id);
                boolean ok = ans != null && ans.getInt("is_right") == 1;
                JSONObject row = new JSONObject().put("result_type", ok ? 4 : 3).put("type_id", it.getInt("type"))
                        .put("is_right", ok ? 1 : 0).put("question_title", it.getString("question_title"))
                        .put("question_content", s2.getString("vi"))
                        .put("user_answer", ans == null ? "" : ans.getString("user_answer"))
                        .put("right_answer", it.getString("answer"));
                (ok ? right : wrong).put(row);
            }
            JSONArray detail = new JSONArray();
            detail.put(new JSONObject().put("result_type", 1).put("content", "Câu trả lời sai").put("value", wrong.length()));
            for (int i = 0; i < wrong.length(); i++) detail.put(wrong.get(i));
            detail.put(new JSONObject().put("result_type", 2).put("content", "Câu trả lời đúng").put("value", right.length()));
            for (int i = 0; i < right.length(); i++) detail.put(right.get(i));
            int total = a.items.size();
            return ApiServer.ok().put("is_robot", 0).put("lesson", lessonInfo(st, p, lesson))
                    .put("testing_info", new JSONObject().put("remember_quantity", a.remember)
                            .put("miss_quantity", a.miss).put("right_answer_time", a.time))
                    .put("coin", a.coin)
                    .put("right_rate", total == 0 ? 0 : a.remember * 100 / total)
                    .put("detail_content", detail);
        });

        // sentence/result/ranking {…, lesson_link}
        s.on("sentence/result/ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Set<String> lessons = new HashSet<>();
            lessons.add(r.p("lesson_link"));
            return putRanking(ApiServer.ok(), ranking(st, lessons), u, st);
        });

        // learning-feedback {user_id, login_token, lesson_link, feedback_content, type, feedback_device,
        // user_agent, current_link, learning_token, ref_id?, course_link, part_link, system_type}:
        // shared by the sentence (7), pronunciation (5) and natural (4) screens; stores any type's report
        s.on("learning-feedback", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.p("feedback_content").trim().isEmpty()) return ApiServer.fail("Vui lòng nhập nội dung.");
            JSONArray reports = (JSONArray) u.data.get("feedback");
            if (reports == null) {
                reports = new JSONArray();
                u.data.put("feedback", reports);
            }
            JSONObject report = new JSONObject(r.params);
            report.remove("login_token");
            reports.put(report.put("time", System.currentTimeMillis()));
            return ApiServer.ok().put("message", "Cảm ơn bạn đã báo lỗi.");
        });
    }
}
