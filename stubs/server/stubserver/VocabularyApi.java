package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend's endpoints of the vocabulary learning and tests (issue 5): screening
 * (get-screening-data, screening-data, screening-data-result), choose-learn-words, learning,
 * sample-by-word, pin-word, pin-vocabulary-word, add-vocabulary-community and report-fault.
 * The vocabulary set, its topics and words, the fault kinds, list categories and pin limits come
 * from seed/vocabulary.json. Per user it keeps:
 * "voca_screening" (topic id → synset id → "1" known / "0" not), "community_lists" (the user's
 * own word lists, each {m_topic_id, m_topic_name, m_topic_cate_id, m_quantity, m_limit_quantity,
 * m_is_filter, m_test_history_id, m_topic_status, words[{vocabulary, word, definition}]}) and
 * "voca_faults" (the reported faults).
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
            if (!r.p("part_link").isEmpty() && a.getJSONObject(i).optString("part_link").equals(r.p("part_link"))) return a.getJSONObject(i);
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

    @SuppressWarnings("unchecked")
    static List<JSONObject> lists(Store.User u) {
        Object v = u.data.get("community_lists");
        if (v == null) {
            v = new ArrayList<JSONObject>();
            u.data.put("community_lists", v);
        }
        return (List<JSONObject>) v;
    }

    /** Words the user pinned over all their lists. */
    static int pinnedWords(Store.User u) throws Exception {
        int n = 0;
        for (JSONObject l : lists(u)) n += l.getJSONArray("words").length();
        return n;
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

    static JSONObject failTopic() throws Exception {
        return ApiServer.fail("Không tìm thấy chủ đề.");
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

        // pin-word {vocabulary, word, definition}: the user's lists to pin into, or the limit
        s.on("vocabulary/pin-word", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED).put("isSuccess", 0);
            JSONObject pin = st.seed("vocabulary").getJSONObject("pin");
            JSONObject o = new JSONObject().put("cates", st.seed("vocabulary").getJSONArray("cates").toString());
            if (pinnedWords(u) >= pin.getInt("word_limit")) {
                return o.put("isSuccess", 0).put("pin_status", 1)
                        .put("list_products_community", pin.getJSONArray("products").toString());
            }
            JSONArray topics = new JSONArray();
            for (JSONObject l : lists(u)) {
                JSONObject c = new JSONObject(l.toString());
                c.remove("words");
                topics.put(c);
            }
            return o.put("isSuccess", 1).put("topics", topics.toString());
        });

        // pin-vocabulary-word {product_id, vocabulary, word, definition}: adds the word to the user's list
        s.on("vocabulary/pin-vocabulary-word", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject list = null;
            for (JSONObject l : lists(u)) if (l.getString("m_topic_id").equals(r.p("product_id"))) list = l;
            if (list == null) return ApiServer.fail("Không tìm thấy danh sách.");
            JSONObject t = topic(st, r.p("vocabulary"));
            boolean known = false;
            for (int i = 0; t != null && i < t.getJSONArray("words").length(); i++) {
                JSONObject w = t.getJSONArray("words").getJSONObject(i);
                known |= w.getString("word_id").equals(r.p("word")) && w.getString("synset_id").equals(r.p("definition"));
            }
            if (!known) return ApiServer.fail("Không tìm thấy từ.");
            JSONArray words = list.getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                if (words.getJSONObject(i).getString("definition").equals(r.p("definition"))) return ApiServer.ok().put("message", "Từ đã có trong danh sách.");
            }
            if (words.length() >= list.getInt("m_limit_quantity") || pinnedWords(u) >= st.seed("vocabulary").getJSONObject("pin").getInt("word_limit")) {
                return ApiServer.fail("Danh sách đã đầy.");
            }
            words.put(new JSONObject().put("vocabulary", r.p("vocabulary")).put("word", r.p("word")).put("definition", r.p("definition")));
            list.put("m_quantity", words.length());
            return ApiServer.ok();
        });

        // add-vocabulary-community {name, cate, quantity}: a new list of the user; pin_status 2 at the list limit
        s.on("vocabulary/add-vocabulary-community", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject pin = st.seed("vocabulary").getJSONObject("pin");
            List<JSONObject> lists = lists(u);
            if (lists.size() >= pin.getInt("list_limit")) return ApiServer.fail("Bạn đã tạo đủ " + pin.getInt("list_limit") + " thư mục.").put("pin_status", 2);
            if (r.p("name").trim().length() < 3) return ApiServer.fail("Tên quá ngắn.").put("pin_status", 0);
            int id = 1000;
            for (JSONObject l : lists) id = Math.max(id, Integer.parseInt(l.getString("m_topic_id")));
            id++;
            JSONObject l = new JSONObject().put("m_topic_id", String.valueOf(id))
                    .put("m_topic_name", r.p("name").trim()).put("m_topic_cate_id", r.p("cate"))
                    .put("m_quantity", 0).put("m_limit_quantity", r.pInt("quantity", pin.getInt("list_quantity")))
                    .put("m_is_filter", 0).put("m_test_history_id", 0).put("m_topic_status", 1)
                    .put("image_url", st.abs("api/image/list/" + id + ".png")).put("words", new JSONArray());
            lists.add(l);
            return ApiServer.ok().put("pin_status", 1).put("topic_id", String.valueOf(id));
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
    }
}
