package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend's endpoints of the vocabulary learning and tests: screening
 * (get-screening-data, screening-data, screening-data-result), choose-learn-words, learning,
 * sample-by-word, pin-word, pin-vocabulary-word, add-vocabulary-community, report-fault, and the
 * test: get-testing, check-answer, testing, testing-result and testing-result-ranking.
 * The vocabulary set, its topics and words, the fault kinds, list categories, pin limits, the
 * card time and other learners' test attempts come from seed/vocabulary.json. Per user it keeps:
 * "voca_screening" (topic id → synset id → "1" known / "0" not), "voca_faults" (the reported
 * faults), "voca_test" (the test last issued, until it is sent) and "voca_attempts" (topic id →
 * the attempts sent). check-answer (also CommunityApi's, replaced here as VocabularyApi registers
 * later) hands a test it did not issue to CommunityApi.checkAnswer. Pinned words go to the user's own lists, AccountApi's "community_lists"; these three pin
 * endpoints (also registered by AccountApi, replaced here as VocabularyApi registers later) answer
 * for the dictionary's words as for the topics' words, in the same store.
 */
public class VocabularyApi {
    static final String EXPIRED = "Phiên đăng nhập đã hết hạn.";

    /** The seeded topic of that id, or null. */
    static JSONObject topic(Store st, String id) throws Exception {
        JSONArray a = st.seed("vocabulary").getJSONArray("topics");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id.trim())) return a.getJSONObject(i);
        return null;
    }

    /** The topic a request names: topic_id, or in a study path the topic of its part_link. */
    static JSONObject topicOf(Store st, ApiServer.Req r) throws Exception {
        if (!r.p("topic_id").trim().isEmpty()) return topic(st, r.p("topic_id"));
        JSONArray a = st.seed("vocabulary").getJSONArray("topics");
        for (int i = 0; i < a.length(); i++) {
            // the app splits a study-path link at its last dash into course_link and part_link
            String pl = a.getJSONObject(i).optString("part_link");
            if (!r.p("part_link").isEmpty() && (pl.equals(r.p("part_link")) || pl.equals(r.p("course_link") + "-" + r.p("part_link")))) return a.getJSONObject(i);
        }
        return null;
    }

    static String parentName(Store st, JSONObject topic) throws Exception {
        JSONArray a = st.seed("vocabulary").getJSONArray("vocabularies");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("id").equals(topic.getString("parent"))) return a.getJSONObject(i).getString("name");
        }
        return "";
    }

    static String sound(Store st, String word, String soundType) {
        return st.abs("api/sound/" + ("2".equals(soundType) ? "us/" : "uk/") + word.replace(' ', '-') + ".mp3");
    }

    static String image(Store st, String word) {
        return st.abs("api/image/word/" + word.replace(' ', '-') + ".png");
    }

    /** The sample with the word in bold, as the cards show sample_html. */
    static String sampleHtml(JSONObject w) throws Exception {
        String s = w.getString("sample"), word = w.getString("word");
        int i = s.toLowerCase(Locale.ROOT).indexOf(word.toLowerCase(Locale.ROOT));
        return i < 0 ? s : s.substring(0, i) + "<b>" + s.substring(i, i + word.length()) + "</b>" + s.substring(i + word.length());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> screening(Store.User u) {
        Object v = u.data.get("voca_screening");
        if (v == null) {
            v = new LinkedHashMap<String, Map<String, String>>();
            u.data.put("voca_screening", v);
        }
        return (Map<String, Map<String, String>>) v;
    }

    /** A word of a seeded topic (topic id, word id, synset id) or of the account's dictionary. */
    static boolean known(Store st, String vocabulary, String word, String definition) throws Exception {
        JSONObject t = topic(st, vocabulary);
        for (int i = 0; t != null && i < t.getJSONArray("words").length(); i++) {
            JSONObject w = t.getJSONArray("words").getJSONObject(i);
            if (w.getString("word_id").equals(word) && w.getString("synset_id").equals(definition)) return true;
        }
        JSONArray dict = st.seed("account").getJSONArray("dictionary");
        for (int i = 0; i < dict.length(); i++) {
            JSONObject w = dict.getJSONObject(i);
            if (w.getString("vocabulary").equals(vocabulary) && w.getString("word").equals(word)
                    && w.getString("definition").equals(definition)) return true;
        }
        return false;
    }

    /** The topic's words the user marked as not known in the screening. */
    static List<JSONObject> unknown(Store.User u, JSONObject topic) throws Exception {
        Map<String, String> marks = screening(u).get(topic.getString("id"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray words = topic.getJSONArray("words");
        for (int i = 0; i < words.length(); i++) {
            JSONObject w = words.getJSONObject(i);
            if (marks != null && "0".equals(marks.get(w.getString("synset_id")))) out.add(w);
        }
        return out;
    }

    /** Some callers of the pin endpoints read isSuccess (and msg), the others status_code (and message). */
    static JSONObject both(JSONObject o) throws Exception {
        if (o.has("message")) o.put("msg", o.getString("message"));
        return o.put("isSuccess", o.getInt("status_code"));
    }

    static JSONObject failTopic() throws Exception {
        return ApiServer.fail("Không tìm thấy chủ đề.");
    }

    /** The attempts kept of the user: topic id → [{remember, miss, time, coin, right[], wrong[]}], first from the seed. */
    @SuppressWarnings("unchecked")
    static Map<String, JSONArray> attempts(Store st, Store.User u) throws Exception {
        Object v = u.data.get("voca_attempts");
        if (v == null) {
            Map<String, JSONArray> m = new LinkedHashMap<>();
            JSONArray seeded = st.seed("vocabulary").getJSONArray("attempts");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject a = seeded.getJSONObject(i);
                if (!a.getString("user_id").equals(u.id)) continue;
                if (!m.containsKey(a.getString("topic_id"))) m.put(a.getString("topic_id"), new JSONArray());
                m.get(a.getString("topic_id")).put(new JSONObject(a.toString()));
            }
            v = m;
            u.data.put("voca_attempts", v);
        }
        return (Map<String, JSONArray>) v;
    }

    /** The better of two attempts: more words remembered, then less time. */
    static boolean better(JSONObject a, JSONObject b) throws Exception {
        return b == null || a.getInt("remember") > b.getInt("remember")
                || a.getInt("remember") == b.getInt("remember") && a.getInt("time") < b.getInt("time");
    }

    /** The user's best attempt at the topic among the first n kept, or null. */
    static JSONObject best(Store st, Store.User u, String topicId, int n) throws Exception {
        JSONArray a = attempts(st, u).get(topicId);
        JSONObject best = null;
        for (int i = 0; a != null && i < Math.min(n, a.length()); i++) if (better(a.getJSONObject(i), best)) best = a.getJSONObject(i);
        return best;
    }

    /**
     * The ranking of the topic: each user's best attempt, best first. With previous, the user
     * ranks by the attempts before the latest one (the rank before this test).
     */
    static List<Object[]> ranking(Store st, String topicId, Store.User me, boolean previous) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (Store.User u : st.users) {
            JSONArray a = attempts(st, u).get(topicId);
            int n = a == null ? 0 : u == me && previous ? a.length() - 1 : a.length();
            JSONObject b = best(st, u, topicId, n);
            if (b == null) continue;
            int at = 0;
            while (at < rows.size() && !better(b, (JSONObject) rows.get(at)[1])) at++;
            rows.add(at, new Object[]{u, b});
        }
        return rows;
    }

    /** 1-based place of the user in the ranking, 0 when not ranked. */
    static int rank(List<Object[]> rows, Store.User u) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i)[0] == u) return i + 1;
        return 0;
    }

    static String userName(Store.User u) {
        return u.fullName().isEmpty() ? u.email.substring(0, u.email.indexOf('@')) : u.fullName();
    }

    /** A word of a result list, as TestingResultVocabularyFragment reads it. */
    static JSONObject resultWord(Store st, JSONObject w, String soundType) throws Exception {
        return new JSONObject().put("word", w.getString("word")).put("word_type", w.getString("word_type"))
                .put("pronounce", w.getString("pronounce")).put("url_sound", sound(st, w.getString("word"), soundType))
                .put("url_image", image(st, w.getString("word"))).put("definition", w.getString("definition"))
                .put("definition_vi", w.getString("definition_vi")).put("sample_html", sampleHtml(w))
                .put("sample_sound_url", sound(st, w.getString("word") + "-sample", soundType));
    }

    /** Letters and digits only, ignoring case: how a written answer is compared. */
    static String letters(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    static void register(ApiServer s, Store st) {
        // get-screening-data {topic_id, sound_type, course_link, part_link, system_type}: one card per word
        s.on("vocabulary/get-screening-data", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            JSONArray cards = new JSONArray(), words = t.getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                cards.put(new JSONObject().put("word", w.getString("word")).put("word_type", w.getString("word_type"))
                        .put("pronounce", w.getString("pronounce")).put("definition_id", w.getString("synset_id"))
                        .put("word_id", w.getString("word_id")).put("url_sound", sound(st, w.getString("word"), r.p("sound_type")))
                        .put("url_image", image(st, w.getString("word"))));
            }
            return ApiServer.ok().put("parentId", t.getString("parent")).put("parentName", parentName(st, t))
                    .put("topicName", t.getString("name")).put("learning_data", cards);
        });

        // screening-data {topic_id, data_filter=[{synsetId, isKnow "1"/"0"}]}: keeps the marks of the topic's words
        s.on("vocabulary/screening-data", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            JSONArray marks = new JSONArray(r.p("data_filter").isEmpty() ? "[]" : r.p("data_filter"));
            Map<String, String> kept = new LinkedHashMap<>();
            JSONArray words = t.getJSONArray("words");
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                String id = m.optString("synsetId"), know = m.optString("isKnow");
                boolean inTopic = false;
                for (int j = 0; j < words.length(); j++) inTopic |= words.getJSONObject(j).getString("synset_id").equals(id);
                if (!inTopic || !(know.equals("1") || know.equals("0"))) return ApiServer.fail("Dữ liệu không hợp lệ.");
                kept.put(id, know);
            }
            if (kept.isEmpty()) return ApiServer.fail("Dữ liệu không hợp lệ.");
            screening(u).put(t.getString("id"), kept);
            return ApiServer.ok();
        });

        // screening-data-result {topic_id, sound_type}: counts and word lists from the kept marks
        s.on("vocabulary/screening-data-result", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            Map<String, String> marks = screening(u).get(t.getString("id"));
            JSONArray know = new JSONArray(), unknow = new JSONArray(), words = t.getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                String m = marks == null ? null : marks.get(w.getString("synset_id"));
                if (m == null) continue;
                JSONObject o = new JSONObject().put("word", w.getString("word")).put("word_type", w.getString("word_type"))
                        .put("pronounce", w.getString("pronounce")).put("url_sound", sound(st, w.getString("word"), r.p("sound_type")))
                        .put("url_image", image(st, w.getString("word"))).put("definition_vi", w.getString("definition_vi"))
                        .put("sample_html", sampleHtml(w)).put("sample_sound_url", sound(st, w.getString("word") + "-sample", r.p("sound_type")));
                (m.equals("1") ? know : unknow).put(o);
            }
            return ApiServer.ok().put("topicInfo", new JSONObject().put("name", t.getString("name")).put("parent", t.getString("parent")))
                    .put("know", know.length()).put("unknow", unknow.length())
                    .put("wordsKnow", know).put("wordsUnknow", unknow);
        });

        // choose-learn-words {topic_id (or course_link/part_link in a study path), sound_type}
        s.on("vocabulary/choose-learn-words", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            JSONArray all = new JSONArray(), unknow = new JSONArray(), words = t.getJSONArray("words");
            List<JSONObject> unknown = unknown(u, t);
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                JSONObject o = new JSONObject().put("lemma", w.getString("word")).put("pos", w.getString("word_type"))
                        .put("pronounce", w.getString("pronounce")).put("synset_id", w.getString("synset_id"))
                        .put("word_id", w.getString("word_id")).put("url_sound", sound(st, w.getString("word"), r.p("sound_type")));
                all.put(o);
                if (unknown.contains(w)) unknow.put(o);
            }
            return ApiServer.ok().put("topic_id", t.getString("id")).put("topicData", all.toString()).put("list_unknow", unknow.toString());
        });

        // learning {topic_id, is_unknow, list_words="id,_id", sound_type}: the cards of the chosen words
        s.on("vocabulary/learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            JSONArray words = t.getJSONArray("words"), cards = new JSONArray(), others = new JSONArray();
            List<String> chosen = new ArrayList<>();
            for (String id : r.p("list_words").split(",_")) if (!id.trim().isEmpty()) chosen.add(id.trim());
            List<JSONObject> unknown = unknown(u, t);
            boolean onlyUnknown = r.p("is_unknow").equals("1") && chosen.isEmpty() && !unknown.isEmpty();
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                others.put(w.getString("word"));
                boolean take = !chosen.isEmpty() ? chosen.contains(w.getString("synset_id")) : !onlyUnknown || unknown.contains(w);
                if (!take) continue;
                cards.put(new JSONObject().put("word", w.getString("word")).put("word_type", w.getString("word_type"))
                        .put("pronounce", w.getString("pronounce")).put("url_sound", sound(st, w.getString("word"), r.p("sound_type")))
                        .put("url_image", image(st, w.getString("word"))).put("definition", w.getString("definition"))
                        .put("definition_vi", w.getString("definition_vi")).put("synonyms", w.getString("synonyms"))
                        .put("sample", w.getString("sample")).put("sample_vi", w.getString("sample_vi"))
                        .put("sample_html", sampleHtml(w)).put("sample_sound_url", sound(st, w.getString("word") + "-sample", r.p("sound_type")))
                        .put("word_id", w.getString("word_id")).put("synset_id", w.getString("synset_id"))
                        .put("collocation", w.getString("collocation")));
            }
            if (cards.length() == 0) return ApiServer.fail("Không có từ nào được chọn.");
            JSONObject info = new JSONObject().put("topic_name", t.getString("name"))
                    .put("url_music", t.getString("url_music").isEmpty() ? "" : st.abs("api/sound/" + t.getString("url_music")))
                    .put("url_video", t.getString("url_video")).put("story_content", t.getString("story_content"))
                    .put("story_content_transcript", t.getString("story_content_transcript"))
                    .put("is_learn_context", t.getInt("is_learn_context"));
            return ApiServer.ok().put("parentId", t.getString("parent")).put("parentName", parentName(st, t))
                    .put("isUnknow", onlyUnknown ? 1 : 0).put("isExpire", 0)
                    .put("listSystemFaults", st.seed("vocabulary").getJSONArray("faults").toString())
                    .put("listWordData", others.toString()).put("topicInfo", info.toString())
                    .put("learningData", cards.toString());
        });

        // sample-by-word {word, sample}: the other seeded sentences holding the word
        s.on("vocabulary/sample-by-word", r -> {
            if (r.user() == null) return ApiServer.fail(EXPIRED);
            String word = r.p("word").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) return ApiServer.fail("Thiếu từ.");
            JSONObject seed = st.seed("vocabulary");
            List<String[]> all = new ArrayList<>();
            JSONArray topics = seed.getJSONArray("topics");
            for (int i = 0; i < topics.length(); i++) {
                JSONArray words = topics.getJSONObject(i).getJSONArray("words");
                for (int j = 0; j < words.length(); j++) {
                    all.add(new String[]{words.getJSONObject(j).getString("sample"), words.getJSONObject(j).getString("sample_vi")});
                }
            }
            JSONArray sentences = seed.getJSONArray("sentences");
            for (int i = 0; i < sentences.length(); i++) {
                all.add(new String[]{sentences.getJSONObject(i).getString("en"), sentences.getJSONObject(i).getString("vi")});
            }
            JSONArray samples = new JSONArray();
            for (String[] p : all) {
                if (p[0].equals(r.p("sample").trim()) || !p[0].toLowerCase(Locale.ROOT).matches(".*\\b" + java.util.regex.Pattern.quote(word) + "\\b.*")) continue;
                samples.put(new JSONObject().put("sample_en", p[0].replaceAll("(?i)\\b(" + java.util.regex.Pattern.quote(word) + ")\\b", "<b>$1</b>"))
                        .put("sample_vi", p[1]).put("sound_url", st.abs("api/sound/sample/" + Math.abs(p[0].hashCode()) + ".mp3")));
            }
            return ApiServer.ok().put("samples", samples.toString());
        });

        // pin-word {vocabulary, word, definition}: the user's lists to pin into, or the limit. The
        // lists are AccountApi's (data "community_lists"), shared with the dictionary and community.
        s.on("vocabulary/pin-word", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (!known(st, r.p("vocabulary"), r.p("word"), r.p("definition"))) return ApiServer.fail("Từ không tồn tại.");
            JSONObject seed = st.seed("vocabulary");
            JSONObject o = new JSONObject().put("cates", seed.getJSONArray("cates").toString());
            if (AccountApi.pinned(u) >= AccountApi.PIN_LIMIT) {
                return o.put("isSuccess", 0).put("message", "Bạn đã ghim đủ " + AccountApi.PIN_LIMIT + " từ.").put("pin_status", 1)
                        .put("list_products_community", seed.getJSONArray("pin_products").toString());
            }
            JSONArray topics = new JSONArray(), a = AccountApi.lists(u);
            for (int i = 0; i < a.length(); i++) {
                JSONObject l = a.getJSONObject(i);
                topics.put(new JSONObject().put("m_topic_id", l.getString("id")).put("m_topic_name", l.optString("name"))
                        .put("m_quantity", AccountApi.words(l).length()).put("m_limit_quantity", AccountApi.limit(l))
                        .put("m_is_filter", 0).put("m_test_history_id", 0).put("m_topic_status", 1)
                        .put("image_url", st.abs("api/image/list/" + l.getString("id") + ".png")));
            }
            return o.put("isSuccess", 1).put("topics", topics.toString());
        });

        // pin-vocabulary-word {product_id, vocabulary, word, definition}: adds the word to the user's list
        s.on("vocabulary/pin-vocabulary-word", r -> {
            Store.User u = r.user();
            if (u == null) return both(ApiServer.fail(EXPIRED));
            JSONArray a = AccountApi.lists(u);
            JSONObject list = null;
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(r.p("product_id"))) list = a.getJSONObject(i);
            if (list == null) return both(ApiServer.fail("Thư mục không tồn tại."));
            if (!known(st, r.p("vocabulary"), r.p("word"), r.p("definition"))) return both(ApiServer.fail("Từ không tồn tại."));
            JSONArray words = AccountApi.words(list);
            for (int i = 0; i < words.length(); i++) {
                Object w = words.get(i);
                String synset = w instanceof JSONObject ? ((JSONObject) w).optString("synset_id") : String.valueOf(w);
                if (synset.equals(r.p("definition"))) return both(ApiServer.ok());
            }
            if (words.length() >= AccountApi.limit(list) || AccountApi.pinned(u) >= AccountApi.PIN_LIMIT) return both(ApiServer.fail("Thư mục đã đủ từ."));
            words.put(new JSONObject().put("vocabulary", r.p("vocabulary")).put("word", r.p("word"))
                    .put("definition", r.p("definition")).put("synset_id", r.p("definition")));
            return both(ApiServer.ok());
        });

        // add-vocabulary-community {name, cate, quantity}: a new list of the user; pin_status 2 at the list limit
        s.on("vocabulary/add-vocabulary-community", r -> {
            Store.User u = r.user();
            if (u == null) return both(ApiServer.fail(EXPIRED));
            if (r.p("name").trim().length() < 3) return both(ApiServer.fail("Tên thư mục phải có ít nhất 3 ký tự."));
            JSONArray a = AccountApi.lists(u);
            if (a.length() >= AccountApi.LIST_LIMIT) return both(ApiServer.fail("Bạn đã tạo đủ " + AccountApi.LIST_LIMIT + " thư mục.").put("pin_status", 2));
            int id = 0;
            for (Store.User o : st.users) {
                JSONArray l = o.data.get("community_lists") instanceof JSONArray ? (JSONArray) o.data.get("community_lists") : new JSONArray();
                for (int i = 0; i < l.length(); i++) id = Math.max(id, Integer.parseInt(l.getJSONObject(i).getString("id")));
            }
            JSONObject list = new JSONObject().put("id", String.valueOf(id + 1)).put("name", r.p("name").trim())
                    .put("cate", r.p("cate")).put("limit", Math.max(1, r.pInt("quantity", 20))).put("words", new JSONArray());
            a.put(list);
            return both(ApiServer.ok().put("id", list.getString("id")).put("pin_status", 1));
        });

        // report-fault {topic, definition, word, fault, fault_content, sound_type}
        s.on("vocabulary/report-fault", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONArray faults = st.seed("vocabulary").getJSONArray("faults");
            boolean kind = false;
            for (int i = 0; i < faults.length(); i++) kind |= faults.getJSONObject(i).getString("id").equals(r.p("fault"));
            if (!kind || r.p("fault_content").trim().isEmpty() || topic(st, r.p("topic")) == null) return ApiServer.fail("Dữ liệu không hợp lệ.");
            @SuppressWarnings("unchecked")
            List<JSONObject> kept = (List<JSONObject>) u.data.computeIfAbsent("voca_faults", k -> new ArrayList<JSONObject>());
            kept.add(new JSONObject().put("topic", r.p("topic")).put("word", r.p("word")).put("definition", r.p("definition"))
                    .put("fault", r.p("fault")).put("fault_content", r.p("fault_content").trim()));
            return ApiServer.ok();
        });

        // get-testing {topic_id, test_sample, sound_type}: a guess card then a writing card per
        // word, kept as the user's test ("voca_test": topic_id, cards [{type, synset_id, ra}], answers).
        s.on("vocabulary/get-testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            JSONArray words = t.getJSONArray("words"), guess = new JSONArray(), write = new JSONArray(), cards = new JSONArray();
            int seconds = st.seed("vocabulary").getInt("test_time");
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                String word = w.getString("word");
                JSONObject card = new JSONObject().put("definition_id", w.getString("synset_id")).put("word_id", w.getString("word_id"))
                        .put("word", word).put("word_type", w.getString("word_type")).put("pronounce", w.getString("pronounce"))
                        .put("definition_vi", w.getString("definition_vi")).put("definition_en", w.getString("definition"))
                        .put("question", w.getString("definition")).put("sample_content", w.getString("sample"))
                        .put("sample_vi", w.getString("sample_vi"))
                        .put("sample_blank", w.getString("sample").replaceAll("(?i)" + java.util.regex.Pattern.quote(word), "____"))
                        .put("img_url", image(st, word)).put("sound_url", sound(st, word, r.p("sound_type"))).put("test_time", seconds);
                // Four choices: the word and the next three words of the topic, the word at 1 + i % 4;
                // the card kinds go round: guess 1, 2, … 10 and writing 5, 4, … 1.
                List<String> options = new ArrayList<>();
                for (int k = 1; options.size() < 3; k++) options.add(words.getJSONObject((i + k) % words.length()).getString("word"));
                int ra = 1 + i % 4;
                options.add(ra - 1, word);
                JSONObject g = new JSONObject(card.toString()).put("test_type", 1 + i % 10).put("hide_answer", word);
                for (int q = 0; q < 4; q++) g.put("question_" + (q + 1), options.get(q));
                guess.put(g);
                write.put(new JSONObject(card.toString()).put("test_type", 5 - i % 5)
                        .put("hint", word.charAt(0) + word.substring(1).replaceAll("[A-Za-z0-9]", "_")));
                cards.put(new JSONObject().put("type", "guess").put("synset_id", w.getString("synset_id")).put("ra", ra));
            }
            for (int i = 0; i < words.length(); i++) {
                cards.put(new JSONObject().put("type", "write").put("synset_id", words.getJSONObject(i).getString("synset_id"))
                        .put("ra", words.getJSONObject(i).getString("word")));
            }
            u.data.put("voca_test", new JSONObject().put("topic_id", t.getString("id")).put("cards", cards).put("answers", new JSONObject()));
            JSONObject info = new JSONObject().put("name", t.getString("name")).put("is_final", t.getInt("is_final"))
                    .put("is_learn_sample", t.getInt("is_learn_context"));
            return ApiServer.ok().put("parentId", t.getString("parent")).put("isDontKnowWord", unknown(u, t).isEmpty() ? 0 : 1)
                    .put("totalWords", words.length()).put("part_info", new JSONObject().put("system_lesson_id", t.getString("id")).toString())
                    .put("me", String.valueOf(words.length())).put("timeGiveMe", String.valueOf(words.length() * 3))
                    .put("topicInfo", info.toString()).put("guess", guess.toString()).put("write", write.toString());
        });

        // check-answer {topic_id, answer, card_position, test_time}: checks a card of the test
        // issued by get-testing (card_position counts the guess cards, then the writing cards);
        // a test it did not issue is the community's (CommunityApi.checkAnswer).
        s.on("vocabulary/check-answer", r -> {
            Store.User u = r.user();
            JSONObject test = u == null ? null : (JSONObject) u.data.get("voca_test");
            if (test == null || !test.getString("topic_id").equals(r.p("topic_id").trim())) return CommunityApi.checkAnswer(r);
            JSONArray cards = test.getJSONArray("cards");
            int pos = r.pInt("card_position", 0);
            if (pos < 1 || pos > cards.length()) return ApiServer.fail("Không có câu hỏi này.");
            JSONObject card = cards.getJSONObject(pos - 1);
            boolean right;
            JSONObject o = ApiServer.ok();
            if (card.getString("type").equals("guess")) {
                right = r.pInt("answer", 0) == card.getInt("ra");
                o.put("right_answer", card.getInt("ra"));
            } else {
                right = !letters(r.p("answer")).isEmpty() && letters(r.p("answer")).equals(letters(card.getString("ra")));
                o.put("right_answer", card.getString("ra"));
            }
            test.getJSONObject("answers").put(String.valueOf(pos), right);
            return o.put("is_right", right ? 1 : 0);
        });

        // testing {topic_id, data_answer_guess, data_answer_write}: keeps the attempt. A word is
        // remembered when every card of it was answered right (as checked here); the time is
        // the sum the app reports for the cards of the remembered words.
        s.on("vocabulary/testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject t = topicOf(st, r), test = (JSONObject) u.data.get("voca_test");
            if (t == null) return failTopic();
            if (test == null || !test.getString("topic_id").equals(t.getString("id"))) return ApiServer.fail("Bạn chưa làm bài kiểm tra này.");
            JSONArray cards = test.getJSONArray("cards");
            JSONObject answers = test.getJSONObject("answers");
            if (answers.length() != cards.length()) return ApiServer.fail("Bạn chưa trả lời hết các câu hỏi.");
            JSONArray guess, write;
            try {
                guess = new JSONArray(r.p("data_answer_guess"));
                write = new JSONArray(r.p("data_answer_write"));
            } catch (org.json.JSONException e) {
                return ApiServer.fail("Dữ liệu không hợp lệ.");
            }
            List<String> missed = new ArrayList<>();
            for (int i = 0; i < cards.length(); i++) {
                if (!answers.getBoolean(String.valueOf(i + 1))) missed.add(cards.getJSONObject(i).getString("synset_id"));
            }
            int seconds = 0;
            for (JSONArray a : new JSONArray[]{guess, write}) {
                for (int i = 0; i < a.length(); i++) {
                    JSONObject rec = a.getJSONObject(i);
                    if (!missed.contains(rec.optString("synset_id"))) seconds += Math.max(0, rec.optInt("time"));
                }
            }
            JSONArray right = new JSONArray(), wrong = new JSONArray(), words = t.getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                String id = words.getJSONObject(i).getString("synset_id");
                (missed.contains(id) ? wrong : right).put(id);
            }
            // A coin for each word remembered for the first time in this topic.
            Map<String, JSONArray> all = attempts(st, u);
            if (!all.containsKey(t.getString("id"))) all.put(t.getString("id"), new JSONArray());
            JSONArray kept = all.get(t.getString("id"));
            int coin = 0;
            for (int i = 0; i < right.length(); i++) {
                boolean before = false;
                for (int k = 0; k < kept.length(); k++) before |= kept.getJSONObject(k).getJSONArray("right").toString().contains("\"" + right.getString(i) + "\"");
                if (!before) coin++;
            }
            u.coins += coin;
            kept.put(new JSONObject().put("user_id", u.id).put("topic_id", t.getString("id")).put("remember", right.length())
                    .put("miss", wrong.length()).put("time", seconds).put("coin", coin).put("right", right).put("wrong", wrong));
            u.data.remove("voca_test");
            return ApiServer.ok();
        });

        // testing-result {topic_id, sound_type, is_test}: the latest attempt, the best, the rank and the history
        s.on("vocabulary/testing-result", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            String id = t.getString("id");
            JSONObject o = ApiServer.ok().put("topicInfo", new JSONObject().put("name", t.getString("name"))
                    .put("parent", t.getString("parent")).put("is_learn_context", t.getInt("is_learn_context")).toString())
                    .put("hasNotKnowWord", unknown(u, t).size()).put("isFinalThisTopic", t.getInt("is_final"));
            JSONArray kept = attempts(st, u).get(id);
            if (kept == null || kept.length() == 0) return o;
            JSONObject last = kept.getJSONObject(kept.length() - 1), best = best(st, u, id, kept.length());
            JSONArray miss = new JSONArray(), remember = new JSONArray(), words = t.getJSONArray("words"), tests = new JSONArray();
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                boolean right = last.getJSONArray("right").toString().contains("\"" + w.getString("synset_id") + "\"");
                (right ? remember : miss).put(resultWord(st, w, r.p("sound_type")));
            }
            for (int i = 0; i < kept.length(); i++) {
                JSONObject a = kept.getJSONObject(i);
                tests.put(new JSONObject().put("remember", a.getInt("remember")).put("miss", a.getInt("miss"))
                        .put("time", a.getInt("time")).put("times", i + 1));
            }
            List<Object[]> rows = ranking(st, id, u, false);
            return o.put("testResult", new JSONObject().put("remember_ratio", last.getInt("remember"))
                            .put("miss_ratio", last.getInt("miss")).put("right_answer_time", last.getInt("time")).toString())
                    .put("meCoin", String.valueOf(last.getInt("coin")))
                    .put("userRank", rank(rows, u)).put("userPreviousRank", rank(ranking(st, id, u, true), u))
                    .put("rankingQuantity", rows.size())
                    .put("bestResult", new JSONObject().put("remember_ratio", best.getInt("remember")).put("right_answer_time", best.getInt("time")).toString())
                    .put("listMissWords", miss.toString()).put("listRememberWords", remember.toString()).put("list_tests", tests.toString());
        });

        // testing-result-ranking {topic_id}: every user's best attempt at the topic, best first
        s.on("vocabulary/testing-result-ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject t = topicOf(st, r);
            if (t == null) return failTopic();
            List<Object[]> rows = ranking(st, t.getString("id"), u, false);
            JSONArray list = new JSONArray();
            for (Object[] row : rows) {
                Store.User ru = (Store.User) row[0];
                JSONObject b = (JSONObject) row[1];
                list.put(new JSONObject().put("user_id", Integer.parseInt(ru.id)).put("user_name", userName(ru))
                        .put("remember_ratio", b.getInt("remember")).put("right_answer_time", b.getInt("time"))
                        .put("avatar", st.avatarLink(ru)));
            }
            JSONObject o = ApiServer.ok().put("listRanking", list.toString());
            JSONObject mine = best(st, u, t.getString("id"), Integer.MAX_VALUE);
            if (mine == null) return o;
            return o.put("userResult", new JSONObject().put("remember_ratio", mine.getInt("remember"))
                            .put("right_answer_time", mine.getInt("time")).put("avatar", st.avatarLink(u)).toString())
                    .put("userRank", rank(rows, u)).put("userPreviousRank", rank(ranking(st, t.getString("id"), u, true), u));
        });
    }
}
