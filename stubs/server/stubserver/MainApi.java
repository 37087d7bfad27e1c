/*
 * Seeds each user's tested lessons, started sets and topic tests from the main seed into that
 * user's data map when the handlers are registered, stamping each item with a time that many days
 * before now, then answers four endpoints from that shared state. Every handler first resolves the
 * user and returns the expired-session failure when there is none. due recomputes rank and
 * is_review on each call, writing them into the stored lesson objects and replacing data "remind",
 * so remind, remind-lesson and vocabulary-set-details all see the current due state.
 * add-vocabulary writes into the same started-set map that vocabulary-set-details reads for
 * isLearned and open_date, and the set's ranking is built from every user's tests of its topics.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's endpoints of the main screen, course pages and reminders: remind,
 * remind-lesson, vocabulary/vocabulary-set-details and vocabulary/add-vocabulary. The study-path
 * word picker's vocabulary/choose-learn-words and the library's grammar/product-learning are
 * VocabularyApi's and GrammarApi's.
 * Each user's tested lessons, vocabulary sets in progress and topic tests start from
 * seed/main.json. A lesson's rank (1-5) comes from its remembered share; it is due for review
 * (is_review 1) once 2^(rank-1) days have passed since its test. The due lessons are kept under
 * data "remind", which personal counts as remind_quantity.
 */
public class MainApi {
    static final long DAY = 86400000L;
    static final String EXPIRED = "Phiên đăng nhập đã hết hạn.";

    static void register(ApiServer s, Store st) {
        try {
            JSONObject seed = st.seed("main");
            long now = System.currentTimeMillis();
            for (Store.User u : st.users) {
                List<JSONObject> lessons = new ArrayList<>();
                for (JSONObject o : list(seed.getJSONArray("lessons"))) {
                    if (o.getString("user_id").equals(u.id)) {
                        lessons.add(new JSONObject(o.toString()).put("tested_at", now - o.getInt("days_ago") * DAY));
                    }
                }
                u.data.put("main.lessons", lessons);
                // the lessons the user has learnt, which personal counts as lesson_quantity
                u.data.put("lessons", lessons);
                Map<String, Long> sets = new LinkedHashMap<>();
                for (JSONObject o : list(seed.getJSONArray("learning"))) {
                    if (o.getString("user_id").equals(u.id)) sets.put(o.getString("topicid"), now - o.getInt("days_ago") * DAY);
                }
                u.data.put("main.sets", sets);
                List<JSONObject> tests = new ArrayList<>();
                for (JSONObject o : list(seed.getJSONArray("tests"))) {
                    if (o.getString("user_id").equals(u.id)) {
                        tests.add(new JSONObject(o.toString()).put("finished_at", now - o.getInt("days_ago") * DAY));
                    }
                }
                u.data.put("main.tests", tests);
                due(u);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // remind {user_id, login_token, type}: the ranks with their lesson counts and the products
        // that have tested lessons of the given types, each with its number of due lessons
        s.on("remind", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject seed = st.seed("main");
            List<String> types = Arrays.asList(r.p("type").split(","));
            List<JSONObject> lessons = due(u);
            JSONArray ranks = new JSONArray();
            for (JSONObject rank : list(seed.getJSONArray("ranks"))) {
                int n = 0;
                for (JSONObject l : lessons) if (types.contains(l.getString("cate")) && l.getInt("rank") == rank.getInt("id")) n++;
                ranks.put(new JSONObject(rank.toString()).put("quantity", n));
            }
            Map<String, JSONObject> products = new LinkedHashMap<>();
            for (JSONObject l : lessons) {
                if (!types.contains(l.getString("cate"))) continue;
                JSONObject p = products.get(l.getString("product_link"));
                if (p == null) {
                    p = new JSONObject()
                            .put("product_name", l.getString("product_name"))
                            .put("product_image", st.abs("api/image/product/" + l.getString("product_link") + ".png"))
                            .put("product_link", l.getString("product_link"))
                            .put("link", l.getString("product_link"))
                            .put("cate", l.getString("cate"))
                            .put("cate_name", seed.getJSONObject("cate_names").optString(l.getString("cate")))
                            .put("lesson_quantity", 0);
                    products.put(l.getString("product_link"), p);
                }
                p.put("lesson_quantity", p.getInt("lesson_quantity") + l.getInt("is_review"));
            }
            return ApiServer.ok()
                    .put("guide_link", seed.getString("guide_link"))
                    .put("list_ranks", ranks)
                    .put("list_remind", new JSONArray(products.values()));
        });

        // remind-lesson {user_id, login_token, product_link, type, rank, quantity}: the tested
        // lessons of one product ("" = all) of the given types and rank (0 = all), due ones first;
        // quantity limits the list (0 = no limit)
        s.on("remind-lesson", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject seed = st.seed("main");
            List<String> types = Arrays.asList(r.p("type").split(","));
            int rank = r.pInt("rank", 0), quantity = r.pInt("quantity", 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject l : due(u)) {
                if (!r.p("product_link").isEmpty() && !r.p("product_link").equals(l.getString("product_link"))) continue;
                if (!types.contains(l.getString("cate"))) continue;
                if (rank > 0 && l.getInt("rank") != rank) continue;
                found.add(l);
            }
            found.sort((a, b) -> b.optInt("is_review") - a.optInt("is_review"));
            JSONArray out = new JSONArray();
            for (JSONObject l : found) {
                if (quantity > 0 && out.length() >= quantity) break;
                out.put(new JSONObject()
                        .put("lesson_id", l.getInt("lesson_id"))
                        .put("remember_quantity", l.getInt("remember_quantity"))
                        .put("miss_quantity", l.getInt("miss_quantity"))
                        .put("rank", l.getInt("rank"))
                        .put("lesson_name", l.getString("lesson_name"))
                        .put("link", l.getString("link"))
                        .put("image", st.abs("api/image/lesson/" + l.getString("link") + ".png"))
                        .put("product_link", l.getString("product_link"))
                        .put("product_name", l.getString("product_name"))
                        .put("is_review", l.getInt("is_review"))
                        .put("cate", l.getString("cate"))
                        .put("cate_name", seed.getJSONObject("cate_names").optString(l.getString("cate")))
                        .put("is_vip", l.getBoolean("is_vip"))
                        .put("testing_date", date(l.getLong("tested_at"))));
            }
            return ApiServer.ok().put("list_remind", out);
        });

        // vocabulary/vocabulary-set-details {user_id, login_token, topic_id, product_link}: the set
        // named by product_link, else by topic_id (the set's or one of its topics'), with the user's
        // progress through its topics and the ranking of everyone who tested them
        s.on("vocabulary/vocabulary-set-details", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject set = findSet(st, r.p("product_link"), r.p("topic_id"));
            if (set == null) return ApiServer.fail("Không tìm thấy bộ từ vựng.");
            return setDetails(st, u, set);
        });

        // vocabulary/add-vocabulary {user_id, login_token, topic_id}: starts the set for the user.
        // A set newly started answers firstTopicId, its first topic, whose words the user filters
        // first; a user already learning max_learning_sets other sets is refused (isBanned).
        s.on("vocabulary/add-vocabulary", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject set = findSet(st, "", r.p("topic_id"));
            if (set == null) return ApiServer.fail("Không tìm thấy bộ từ vựng.").put("isSuccess", 0);
            Map<String, Long> sets = sets(u);
            String id = set.getString("topicid");
            if (sets.containsKey(id)) return ApiServer.ok().put("isSuccess", 1).put("isBanned", 0);
            int max = st.seed("main").getInt("max_learning_sets");
            if (sets.size() >= max) {
                return ApiServer.ok().put("isSuccess", 0).put("isBanned", 1)
                        .put("message", "Bạn đang học " + sets.size() + " bộ từ vựng. Hãy học xong hoặc nâng cấp tài khoản để học thêm.")
                        .put("content", "Chưa thể học bộ từ vựng mới");
            }
            sets.put(id, System.currentTimeMillis());
            JSONObject o = ApiServer.ok().put("isSuccess", 1).put("isBanned", 0);
            List<JSONObject> children = children(st, id);
            if (!children.isEmpty()) o.put("firstTopicId", children.get(0).getString("id"));
            return o;
        });
    }

    /** The user's tested lessons with their rank and is_review worked out now; the due ones go to data "remind". */
    @SuppressWarnings("unchecked")
    static List<JSONObject> due(Store.User u) throws Exception {
        List<JSONObject> lessons = (List<JSONObject>) u.data.get("main.lessons");
        if (lessons == null) lessons = new ArrayList<>();
        List<JSONObject> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject l : lessons) {
            int total = l.getInt("remember_quantity") + l.getInt("miss_quantity");
            int rank = total == 0 ? 1 : Math.min(5, 1 + l.getInt("remember_quantity") * 5 / total);
            l.put("rank", rank);
            l.put("is_review", now - l.getLong("tested_at") >= (1L << (rank - 1)) * DAY ? 1 : 0);
            if (l.getInt("is_review") == 1) due.add(l);
        }
        u.data.put("remind", due);
        return lessons;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Long> sets(Store.User u) {
        Map<String, Long> sets = (Map<String, Long>) u.data.get("main.sets");
        if (sets == null) {
            sets = new LinkedHashMap<>();
            u.data.put("main.sets", sets);
        }
        return sets;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> tests(Store.User u) {
        List<JSONObject> tests = (List<JSONObject>) u.data.get("main.tests");
        return tests == null ? new ArrayList<>() : tests;
    }

    static JSONObject findSet(Store st, String productLink, String topicId) throws Exception {
        for (JSONObject set : list(st.seed("main").getJSONArray("sets"))) {
            if (!productLink.isEmpty()) {
                if (set.getString("product_link").equals(productLink)) return set;
            } else if (set.getString("topicid").equals(topicId)) {
                return set;
            } else {
                for (JSONObject t : children(st, set.getString("topicid"))) if (t.getString("id").equals(topicId)) return set;
            }
        }
        return null;
    }

    /** The set's topics, from the vocabulary part's seed. */
    static List<JSONObject> children(Store st, String setId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : list(st.seed("vocabulary").getJSONArray("topics"))) {
            if (t.getString("parent").equals(setId)) out.add(t);
        }
        return out;
    }

    static JSONObject setDetails(Store st, Store.User u, JSONObject set) throws Exception {
        String id = set.getString("topicid");
        Long opened = sets(u).get(id);
        List<JSONObject> children = children(st, id);
        JSONObject parent = new JSONObject()
                .put("name", set.getString("name"))
                .put("product_link", set.getString("product_link"))
                .put("topicid", id)
                .put("product_package", set.getJSONArray("product_package"));
        JSONObject o = ApiServer.ok()
                .put("isLearned", opened == null ? 0 : 1)
                .put("userLearned", opened == null ? "[]" : new JSONObject().put("open_date", date(opened)).put("flag", 0).toString())
                .put("currentTime", date(System.currentTimeMillis()))
                .put("is_has_package", set.getJSONArray("product_package").length() > 0)
                .put("isLearnFree", set.getInt("learn_free"))
                .put("isLearnNow", set.getInt("learn_free"))
                .put("isExpire", 0)
                .put("parent", parent.toString());

        // the user's tests of the set's topics: history, counts, the current and the last tested topic
        Map<String, JSONObject> tested = new LinkedHashMap<>();
        for (JSONObject t : tests(u)) tested.put(t.getString("topic_id"), t);
        JSONArray history = new JSONArray(), childArray = new JSONArray();
        int finished = 0, remember = 0, miss = 0, posOld = 0;
        JSONObject current = null, old = null;
        for (int i = 0; i < children.size(); i++) {
            JSONObject c = children.get(i);
            String image = st.abs("api/image/topic/" + c.getString("id") + ".png");
            childArray.put(new JSONObject().put("topicid", c.getInt("id")).put("name", c.getString("name"))
                    .put("feature_image", image).put("is_final", c.getInt("is_final")));
            JSONObject t = tested.get(c.getString("id"));
            if (t != null) {
                finished++;
                remember += t.getInt("remember");
                miss += t.getInt("miss");
                old = c;
                posOld = i;
                int total = Math.max(1, t.getInt("remember") + t.getInt("miss"));
                history.put(new JSONObject().put("topic_id", c.getString("id")).put("name", c.getString("name"))
                        .put("feature_image", image).put("finish_time", (int) (t.getLong("finished_at") / 1000))
                        .put("is_final", c.getInt("is_final"))
                        .put("miss_ratio", t.getInt("miss") * 100 / total)
                        .put("remember_ratio", t.getInt("remember") * 100 / total)
                        .put("right_answer_time", t.getInt("right_answer_time"))
                        .put("test_times", t.getInt("test_times")));
            } else if (current == null) {
                current = c;
            }
        }
        if (current == null && !children.isEmpty()) current = children.get(children.size() - 1);
        o.put("lesson_quantity", children.size())
                .put("lesson_finish_quantity", finished)
                .put("remember_quantity", remember)
                .put("miss_quantity", miss)
                .put("testHistory", history.toString())
                .put("children", childArray.toString())
                .put("isDontKnowWord", 0)
                .put("isFilter", 0)
                .put("posOldTopic", posOld)
                .put("oldTopicId", old == null ? "" : old.getString("id"))
                .put("isFinalOldTopic", old == null ? 0 : old.getInt("is_final"))
                .put("isLearnSampleOldTopic", old == null ? 0 : old.optInt("is_learn_context"));
        if (current != null) {
            o.put("currentTopic", current.getString("id"))
                    .put("isFinalTopic", current.getInt("is_final"))
                    .put("currentTopicInfo", new JSONObject().put("topicid", current.getInt("id"))
                            .put("is_final", current.getInt("is_final"))
                            .put("is_learn_sample", current.optInt("is_learn_context")).toString());
        }

        // the ranking: everyone who tested the set's topics, by remembered share then by time
        List<JSONObject> ranking = new ArrayList<>();
        for (Store.User other : st.users) {
            int rem = 0, all = 0, time = 0;
            for (JSONObject t : tests(other)) {
                for (JSONObject c : children) {
                    if (c.getString("id").equals(t.getString("topic_id"))) {
                        rem += t.getInt("remember");
                        all += t.getInt("remember") + t.getInt("miss");
                        time += t.getInt("right_answer_time");
                    }
                }
            }
            if (all > 0) {
                ranking.add(new JSONObject().put("user_id", Integer.parseInt(other.id)).put("first_name", other.firstName)
                        .put("last_name", other.lastName).put("remember_ratio", rem * 100 / all)
                        .put("avatar", st.avatarLink(other)).put("right_answer_time", time));
            }
        }
        ranking.sort((a, b) -> a.optInt("remember_ratio") != b.optInt("remember_ratio")
                ? b.optInt("remember_ratio") - a.optInt("remember_ratio") : a.optInt("right_answer_time") - b.optInt("right_answer_time"));
        o.put("listRanking", new JSONArray(ranking).toString());
        for (int i = 0; i < ranking.size(); i++) {
            JSONObject me = ranking.get(i);
            if (String.valueOf(me.getInt("user_id")).equals(u.id)) {
                o.put("userRank", String.valueOf(i + 1));
                o.put("userResult", new JSONObject().put("remember_ratio", String.valueOf(me.getInt("remember_ratio")))
                        .put("right_answer_time", String.valueOf(me.getInt("right_answer_time")))
                        .put("avatar", me.getString("avatar")).toString());
            }
        }
        int due = 0;
        for (JSONObject l : due(u)) if (l.getString("product_link").equals(set.getString("product_link"))) due += l.getInt("is_review");
        return o.put("remind_quantity", due);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }
}
