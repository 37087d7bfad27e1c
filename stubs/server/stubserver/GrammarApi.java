package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The backend's endpoints of the grammar course, all under grammar/: product-detail,
 * product-learning, product/ranking, lesson, learning/theory (+ /data), learning/exercise
 * (+ /answer, /theory), learning/feedback, testing (+ /answer, /finish), result, result/ranking.
 * Content comes from seed/grammar.json (a product flagged expired stands for a lapsed package);
 * each user's progress is kept in User.data under "grammar".
 * Tokens name the item they stand for: lesson link, kind (t theory, e exercise, q test) and index.
 * Lesson status: 1 locked, 2 open, 4 theory seen, 5 exercising, 6 exercised, 8 testing,
 * 7 tested below PASS percent, 9 passed.
 */
public class GrammarApi {
    static final int PASS = 80;

    static void register(ApiServer s, Store st) {
        // product-detail {U, product_link}
        s.on("grammar/product-detail", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject p = product(st, r.p("product_link"));
            if (p == null) return ApiServer.fail("Không tìm thấy khoá học.");
            JSONObject g = state(u);
            JSONArray lessons = p.getJSONArray("lessons");
            JSONArray rows = new JSONArray();
            int tested = 0, remember = 0, miss = 0, current = 0, remind = 0;
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject l = lessons.getJSONObject(i);
                int status = status(g, p, i);
                JSONObject res = g.getJSONObject("results").optJSONObject(l.getString("link"));
                if (status == 7 || status == 9) tested++;
                if (status == 7) remind++;
                if (status != 1) current = i;
                if (res != null) {
                    remember += res.getInt("right");
                    miss += res.getInt("miss");
                }
                rows.put(new JSONObject()
                        .put("lesson_link", l.getString("link"))
                        .put("name_en", l.getString("name_en"))
                        .put("name_vi", l.getString("name_vi"))
                        .put("description", l.getString("description"))
                        .put("image", "")
                        .put("lesson_position", i + 1)
                        .put("lesson_type", 1)
                        .put("status", status)
                        .put("question_quantity", l.getJSONArray("testing").length())
                        .put("remember_ratio", res == null ? 0 : res.getInt("right")));
            }
            return ApiServer.ok()
                    .put("is_learned", g.getJSONObject("products").has(p.getString("link")))
                    .put("product_info", new JSONObject().put("link", p.getString("link"))
                            .put("name", p.getString("name")).put("quantity", lessons.length()).toString())
                    .put("user_learning", new JSONObject().put("lesson_quantity", tested)
                            .put("miss", miss).put("remember", remember).put("current_position", current).toString())
                    .put("is_trial", 0)
                    .put("is_expired", p.optBoolean("expired") ? 1 : 0)
                    .put("is_has_package", true)
                    .put("remind_quantity", remind)
                    .put("product_lessons", rows.toString());
        });

        // product-learning {U, product_link}: the user starts the product; the lesson to go on with
        s.on("grammar/product-learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject p = product(st, r.p("product_link"));
            if (p == null) return ApiServer.fail("Không tìm thấy khoá học.");
            JSONObject g = state(u);
            g.getJSONObject("products").put(p.getString("link"), true);
            JSONArray lessons = p.getJSONArray("lessons");
            String link = lessons.getJSONObject(0).getString("link");
            for (int i = lessons.length() - 1; i >= 0; i--) {
                int status = status(g, p, i);
                if (status != 1 && status != 7 && status != 9) link = lessons.getJSONObject(i).getString("link");
            }
            return ApiServer.ok().put("lesson_link", link);
        });

        // product/ranking {U, product_link}: learners of the product by right answers, then time left
        s.on("grammar/product/ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject p = product(st, r.p("product_link"));
            if (p == null) return ApiServer.fail("Không tìm thấy khoá học.");
            List<JSONObject> rows = new ArrayList<>();
            for (Store.User x : st.users) {
                JSONObject g = state(x);
                if (!g.getJSONObject("products").has(p.getString("link"))) continue;
                int tested = 0, remember = 0, time = 0;
                JSONArray lessons = p.getJSONArray("lessons");
                for (int i = 0; i < lessons.length(); i++) {
                    int status = status(g, p, i);
                    if (status == 7 || status == 9) tested++;
                    JSONObject res = g.getJSONObject("results").optJSONObject(lessons.getJSONObject(i).getString("link"));
                    if (res != null) {
                        remember += res.getInt("right");
                        time += res.getInt("time");
                    }
                }
                rows.add(rankRow(st, x).put("lesson_quantity", tested).put("remember_quantity", remember).put("right_answer_time", time));
            }
            return ranking(u, rows);
        });

        // lesson {U, lesson_link, SP}
        s.on("grammar/lesson", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            return ApiServer.ok().put("lesson", lessonInfo(pl));
        });

        // learning/theory {U, lesson_link, sound_type, SP}: the count and the first card
        s.on("grammar/learning/theory", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.robot()) return ApiServer.ok().put("is_robot", 1);
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            advance(state(u), pl, 4);
            JSONArray cards = pl[1].getJSONArray("theory");
            return ApiServer.ok().put("lesson", lessonInfo(pl)).put("quantity", cards.length())
                    .put("learning_data", card(pl[1], 0).toString());
        });

        // learning/theory/data {U, lesson_link, token}: the card after token; none after the last
        s.on("grammar/learning/theory/data", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            Object[] t = token(st, r.p("token"), "t");
            if (t == null) return ApiServer.fail("Không tìm thấy dữ liệu.");
            JSONObject l = (JSONObject) t[1];
            int next = (int) t[2] + 1;
            JSONObject o = ApiServer.ok();
            if (next < l.getJSONArray("theory").length()) o.put("learning_data", card(l, next).toString());
            return o;
        });

        // learning/exercise {U, lesson_link, mobile_app, sound_type, SP}: the count and the first item
        s.on("grammar/learning/exercise", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.robot()) return ApiServer.ok().put("is_robot", 1);
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            advance(state(u), pl, 5);
            JSONArray items = pl[1].getJSONArray("exercise");
            return ApiServer.ok().put("lesson", lessonInfo(pl)).put("quantity", items.length())
                    .put("exercise", item(pl[1], "e", 0).toString());
        });

        // learning/exercise/answer {U, lesson_link, answer_token, user_answer, times}: a wrong first
        // try may be retried; a right answer or a second try moves on and hands out the next item
        s.on("grammar/learning/exercise/answer", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            Object[] t = token(st, r.p("answer_token"), "e");
            if (t == null) return ApiServer.fail("Không tìm thấy câu hỏi.");
            JSONObject l = (JSONObject) t[1];
            int i = (int) t[2];
            JSONObject q = l.getJSONArray("exercise").getJSONObject(i);
            boolean right = grade(q, r.p("user_answer"));
            boolean next = right || r.pInt("times", 1) >= 2;
            JSONObject o = ApiServer.ok().put("is_right", right ? 1 : 0).put("is_next", next)
                    .put("right_answer", rightAnswer(q));
            if (next && i + 1 < l.getJSONArray("exercise").length()) {
                o.put("exercise_data", item(l, "e", i + 1).toString());
            } else if (next) {
                advance(state(u), new JSONObject[]{(JSONObject) t[0], l}, 6);
            }
            return o;
        });

        // learning/exercise/theory {U, lesson_link, exercise_token, SP, sound_type}: the theory card
        // the exercise item rests on (its theory_id), else the lesson's first card
        s.on("grammar/learning/exercise/theory", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.robot()) return ApiServer.ok().put("is_robot", 1);
            Object[] t = token(st, r.p("exercise_token"), "e");
            if (t == null) return ApiServer.fail("Không tìm thấy câu hỏi.");
            JSONObject l = (JSONObject) t[1];
            String theoryId = l.getJSONArray("exercise").getJSONObject((int) t[2]).optString("theory_id");
            JSONArray cards = l.getJSONArray("theory");
            int c = 0;
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).getString("theory_id").equals(theoryId)) c = i;
            }
            return ApiServer.ok().put("quantity", cards.length()).put("learning_data", card(l, c).toString());
        });

        // learning/feedback {U, lesson_link, feedback_content, data_type, theory_type, theory_id, question_id, SP}
        s.on("grammar/learning/feedback", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.p("feedback_content").trim().isEmpty()) return ApiServer.fail("Bạn chưa nhập nội dung.");
            if (lesson(st, r.p("lesson_link")) == null) return ApiServer.fail("Không tìm thấy bài học.");
            state(u).getJSONArray("feedback").put(new JSONObject()
                    .put("lesson_link", r.p("lesson_link"))
                    .put("feedback_content", r.p("feedback_content").trim())
                    .put("data_type", r.pInt("data_type", 0))
                    .put("theory_type", r.p("theory_type"))
                    .put("theory_id", r.p("theory_id"))
                    .put("question_id", r.p("question_id")));
            return ApiServer.ok().put("message", "Cảm ơn bạn đã báo lỗi.");
        });

        // testing {U, lesson_link, mobile_app, sound_type, SP}: a new attempt, its count and first item
        s.on("grammar/testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.robot()) return ApiServer.ok().put("is_robot", 1);
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONObject g = state(u);
            g.getJSONObject("tests").put(pl[1].getString("link"), new JSONObject());
            advance(g, pl, 8);
            JSONArray items = pl[1].getJSONArray("testing");
            return ApiServer.ok().put("lesson", lessonInfo(pl)).put("quantity", items.length())
                    .put("exercise", item(pl[1], "q", 0).toString());
        });

        // testing/answer {U, lesson_link, answer_token, user_answer, answer_time (seconds left)}
        s.on("grammar/testing/answer", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            Object[] t = token(st, r.p("answer_token"), "q");
            if (t == null) return ApiServer.fail("Không tìm thấy câu hỏi.");
            JSONObject l = (JSONObject) t[1];
            int i = (int) t[2];
            JSONObject attempt = state(u).getJSONObject("tests").optJSONObject(l.getString("link"));
            if (attempt == null) return ApiServer.fail("Bài kiểm tra chưa bắt đầu.");
            JSONObject q = l.getJSONArray("testing").getJSONObject(i);
            boolean right = grade(q, r.p("user_answer"));
            attempt.put(String.valueOf(i), new JSONObject().put("user_answer", r.p("user_answer"))
                    .put("is_right", right ? 1 : 0).put("answer_time", Math.max(0, r.pInt("answer_time", 0))));
            JSONObject o = ApiServer.ok().put("is_right", right ? 1 : 0).put("right_answer", rightAnswer(q));
            if (i + 1 < l.getJSONArray("testing").length()) o.put("exercise_data", item(l, "q", i + 1).toString());
            return o;
        });

        // testing/finish {U, lesson_link, SP}: grades the attempt, keeps it as the lesson's result
        s.on("grammar/testing/finish", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONObject g = state(u);
            String link = pl[1].getString("link");
            JSONObject attempt = g.getJSONObject("tests").optJSONObject(link);
            if (attempt == null) return ApiServer.fail("Bài kiểm tra chưa bắt đầu.");
            int total = pl[1].getJSONArray("testing").length(), right = 0, time = 0;
            for (Iterator<String> it = attempt.keys(); it.hasNext(); ) {
                JSONObject a = attempt.getJSONObject(it.next());
                if (a.getInt("is_right") == 1) {
                    right++;
                    time += a.getInt("answer_time");
                }
            }
            g.getJSONObject("tests").remove(link);
            g.getJSONObject("results").put(link, new JSONObject().put("answers", attempt)
                    .put("right", right).put("miss", total - right).put("time", time).put("coin", right));
            g.getJSONObject("status").put(link, right * 100 >= PASS * total ? 9 : 7);
            u.coins += right;
            return ApiServer.ok();
        });

        // result {U, lesson_link, sound_type, SP}: the lesson's last graded attempt
        s.on("grammar/result", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (r.robot()) return ApiServer.ok().put("is_robot", 1);
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONObject res = state(u).getJSONObject("results").optJSONObject(pl[1].getString("link"));
            JSONArray qs = pl[1].getJSONArray("testing");
            int right = res == null ? 0 : res.getInt("right");
            JSONArray wrongRows = new JSONArray(), rightRows = new JSONArray();
            for (int i = 0; res != null && i < qs.length(); i++) {
                JSONObject q = qs.getJSONObject(i);
                JSONObject a = res.getJSONObject("answers").optJSONObject(String.valueOf(i));
                boolean ok = a != null && a.getInt("is_right") == 1;
                (ok ? rightRows : wrongRows).put(new JSONObject()
                        .put("result_type", ok ? 4 : 3)
                        .put("question_title", q.getString("question_title"))
                        .put("question_content", q.optString("question_content"))
                        .put("user_answer", a == null ? "" : a.getString("user_answer"))
                        .put("right_answer", rightAnswer(q))
                        .put("type_id", q.getInt("type"))
                        .put("is_right", ok ? 1 : 0));
            }
            JSONArray detail = new JSONArray();
            if (res != null) {
                detail.put(new JSONObject().put("result_type", 1).put("content", "Câu trả lời sai").put("value", wrongRows.length()));
                for (int i = 0; i < wrongRows.length(); i++) detail.put(wrongRows.get(i));
                detail.put(new JSONObject().put("result_type", 2).put("content", "Câu trả lời đúng").put("value", right));
                for (int i = 0; i < rightRows.length(); i++) detail.put(rightRows.get(i));
            }
            return ApiServer.ok().put("lesson", lessonInfo(pl))
                    .put("testing_info", new JSONObject().put("remember_quantity", right)
                            .put("miss_quantity", res == null ? qs.length() : res.getInt("miss"))
                            .put("right_answer_time", res == null ? 0 : res.getInt("time")).toString())
                    .put("coin", String.valueOf(res == null ? 0 : res.getInt("coin")))
                    .put("detail_content", detail.toString());
        });

        // result/ranking {U, lesson_link, SP}: everyone with a result for the lesson
        s.on("grammar/result/ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject[] pl = lesson(st, r.p("lesson_link"));
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            List<JSONObject> rows = new ArrayList<>();
            for (Store.User x : st.users) {
                JSONObject res = state(x).getJSONObject("results").optJSONObject(pl[1].getString("link"));
                if (res != null) {
                    rows.add(rankRow(st, x).put("remember_quantity", res.getInt("right")).put("right_answer_time", res.getInt("time")));
                }
            }
            return ranking(u, rows).put("ranking_quantity", rows.size());
        });
    }

    /** The user's grammar progress, made on first use. */
    static JSONObject state(Store.User u) throws Exception {
        JSONObject g = (JSONObject) u.data.get("grammar");
        if (g == null) {
            g = new JSONObject().put("products", new JSONObject()).put("status", new JSONObject())
                    .put("tests", new JSONObject()).put("results", new JSONObject()).put("feedback", new JSONArray());
            u.data.put("grammar", g);
        }
        return g;
    }

    static JSONObject product(Store st, String link) throws Exception {
        JSONArray ps = st.seed("grammar").getJSONArray("products");
        for (int i = 0; i < ps.length(); i++) {
            if (ps.getJSONObject(i).getString("link").equals(link)) return ps.getJSONObject(i);
        }
        return null;
    }

    /** {product, lesson} of a lesson link, or null. */
    static JSONObject[] lesson(Store st, String link) throws Exception {
        JSONArray ps = st.seed("grammar").getJSONArray("products");
        for (int i = 0; i < ps.length(); i++) {
            JSONArray ls = ps.getJSONObject(i).getJSONArray("lessons");
            for (int j = 0; j < ls.length(); j++) {
                if (ls.getJSONObject(j).getString("link").equals(link)) {
                    return new JSONObject[]{ps.getJSONObject(i), ls.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    /** {product, lesson, index} of a token "<lesson>.<kind>.<index>", or null. */
    static Object[] token(Store st, String token, String kind) throws Exception {
        String[] a = token.split("\\.");
        if (a.length != 3 || !a[1].equals(kind)) return null;
        JSONObject[] pl = lesson(st, a[0]);
        if (pl == null) return null;
        String list = kind.equals("t") ? "theory" : kind.equals("e") ? "exercise" : "testing";
        try {
            int i = Integer.parseInt(a[2]);
            if (i < 0 || i >= pl[1].getJSONArray(list).length()) return null;
            return new Object[]{pl[0], pl[1], i};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A lesson's status: kept, else open for the first lesson and after a tested one, else locked. */
    static int status(JSONObject g, JSONObject p, int i) throws Exception {
        JSONArray ls = p.getJSONArray("lessons");
        String link = ls.getJSONObject(i).getString("link");
        if (g.getJSONObject("status").has(link)) return g.getJSONObject("status").getInt(link);
        if (i == 0) return 2;
        int prev = status(g, p, i - 1);
        return prev == 7 || prev == 9 ? 2 : 1;
    }

    /** Moves a lesson on to status to, never back, and never past a test result. */
    static void advance(JSONObject g, JSONObject[] pl, int to) throws Exception {
        JSONArray ls = pl[0].getJSONArray("lessons");
        for (int i = 0; i < ls.length(); i++) {
            if (ls.getJSONObject(i) == pl[1]) {
                int now = status(g, pl[0], i);
                if (now < to && now != 7 && now != 9) g.getJSONObject("status").put(pl[1].getString("link"), to);
            }
        }
    }

    static String lessonInfo(JSONObject[] pl) throws Exception {
        return new JSONObject().put("name_en", pl[1].getString("name_en"))
                .put("product_name", pl[0].getString("name"))
                .put("product_link", pl[0].getString("link")).toString();
    }

    static JSONObject card(JSONObject l, int i) throws Exception {
        JSONArray cards = l.getJSONArray("theory");
        JSONObject c = cards.getJSONObject(i);
        int typeIndex = 0;
        for (int j = 0; j <= i; j++) {
            if (cards.getJSONObject(j).getString("type").equals(c.getString("type"))) typeIndex++;
        }
        return new JSONObject()
                .put("token", l.getString("link") + ".t." + i)
                .put("type", c.getString("type"))
                .put("type_vi", c.getString("type_vi"))
                .put("index", i + 1)
                .put("type_index", typeIndex)
                .put("title", c.getString("title"))
                .put("content", String.valueOf(c.get("content")))
                .put("explain", c.getString("explain"))
                .put("theory_id", c.getString("theory_id"))
                .put("quantity", cards.length())
                .put("image_url", "")
                .put("sample", c.getJSONArray("sample"));
    }

    /** An exercise (kind e) or test (kind q) item as the app reads it, without its right answer. */
    static JSONObject item(JSONObject l, String kind, int i) throws Exception {
        JSONObject q = l.getJSONArray(kind.equals("e") ? "exercise" : "testing").getJSONObject(i);
        JSONObject o = new JSONObject();
        for (Iterator<String> it = q.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("right")) o.put(k, q.get(k));
        }
        o.put("token", l.getString("link") + "." + kind + "." + i);
        if (q.getInt("type") == 3) o.put("select_quantity", q.getJSONArray("right").length());
        for (String k : new String[]{"question_content", "exercise_explain", "image_url", "sample_en", "sample_vi", "sound_url"}) {
            if (!o.has(k)) o.put(k, "");
        }
        return o;
    }

    /** Types 3 (several choices) and 9 (pieces in order) answer with pieces joined by "+"; the rest with one text. */
    static boolean grade(JSONObject q, String answer) throws Exception {
        Object right = q.get("right");
        if (right instanceof JSONArray) {
            JSONArray a = (JSONArray) right;
            String[] given = answer.split("\\+");
            if (given.length != a.length()) return false;
            List<String> want = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) want.add(a.getString(i).trim().toLowerCase());
            for (int i = 0; i < given.length; i++) {
                String g = given[i].trim().toLowerCase();
                if (q.getInt("type") == 9 ? !want.get(i).equals(g) : !want.remove(g)) return false;
            }
            return true;
        }
        return right.toString().trim().replaceAll("\\s+", " ")
                .equalsIgnoreCase(answer.trim().replaceAll("\\s+", " "));
    }

    static String rightAnswer(JSONObject q) throws Exception {
        return q.get("right").toString();
    }

    static JSONObject rankRow(Store st, Store.User x) throws Exception {
        return new JSONObject().put("user_name", x.fullName().isEmpty() ? x.email : x.fullName())
                .put("user_avatar", st.avatarLink(x)).put("user_id", x.id);
    }

    /** Orders rows by right answers, then by time left on them; numbers them; picks out the user's. */
    static JSONObject ranking(Store.User u, List<JSONObject> rows) throws Exception {
        rows.sort((a, b) -> a.optInt("remember_quantity") != b.optInt("remember_quantity")
                ? b.optInt("remember_quantity") - a.optInt("remember_quantity")
                : b.optInt("right_answer_time") - a.optInt("right_answer_time"));
        JSONArray list = new JSONArray();
        JSONObject mine = new JSONObject().put("ranking", 0).put("user_name", u.fullName()).put("user_avatar", "")
                .put("lesson_quantity", 0).put("remember_quantity", 0).put("right_answer_time", 0);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i).put("ranking", i + 1);
            if (row.remove("user_id").equals(u.id)) mine = row;
            list.put(row);
        }
        return ApiServer.ok().put("users_ranking", list.toString()).put("user_ranking", mine.toString());
    }
}
