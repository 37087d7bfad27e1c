package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's endpoints of the community vocabulary lists: the user's own lists kept
 * in Store.User.data "community_lists" (a JSONArray of {id, name, limit, words:[...]}, made by
 * AccountApi's add-vocabulary-community; a word entry is {synset_id, ...} or a bare synset id),
 * their words from the seed dictionary (seed/community.json, or account.json's for words pinned
 * there), the screening answers, the generated test, its checked answers and the test history.
 * Per list the extra state sits in the list object itself: delete_count, filter {synset_id:
 * "1"|"0"}, test {cards, answers {position: right}}, history [...], fresh.
 */
public class CommunityApi {
    static final String LISTS = "community_lists";

    static void register(ApiServer s, Store st) {
        final JSONObject seed;
        try {
            seed = st.seed("community");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        s.on("vocabulary/user-vocabulary", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("login");
            JSONArray lists = lists(u);
            int start = Math.max(0, r.pInt("start", 0));
            int limit = Math.max(1, r.pInt("limit", 20));
            JSONArray products = new JSONArray();
            for (int i = start; i < lists.length() && i < start + limit; i++) {
                JSONObject l = lists.getJSONObject(i);
                JSONObject last = lastTest(l);
                products.put(new JSONObject()
                        .put("m_topic_id", l.getString("id"))
                        .put("m_topic_name", l.optString("name"))
                        .put("m_quantity", words(l).length())
                        .put("image_url", "")
                        .put("m_limit_quantity", limit(l, seed))
                        .put("m_is_filter", l.has("filter") ? 1 : 0)
                        .put("m_test_history_id", last == null ? 0 : last.getInt("id"))
                        .put("m_topic_status", 1)
                        .put("m_user_learn", l.has("filter") ? 1 : 0)
                        .put("m_topic_cate_name", "")
                        .put("is_finished", last != null && last.getInt("m_miss_ratio") == 0)
                        .put("is_tested", last != null)
                        .put("m_remember_ratio", last == null ? 0 : last.getInt("m_remember_ratio"))
                        .put("m_miss_ratio", last == null ? 0 : last.getInt("m_miss_ratio")));
            }
            return ApiServer.ok().put("products", products)
                    .put("pin_status", lists.length() < seed.getInt("max_lists") ? 1 : 2)
                    .put("pin_title", seed.getString("pin_title"))
                    .put("pin_content", seed.getString("pin_content"))
                    .put("pin_button", seed.getString("pin_button"));
        });

        s.on("vocabulary/edit-vocabulary-community", r -> {
            JSONObject l = list(r);
            String name = r.p("name").trim();
            if (l == null || name.length() < 3 || name.length() > 30) return both(ApiServer.fail("invalid"));
            l.put("name", name);
            return both(ApiServer.ok());
        });

        s.on("vocabulary/remove-vocabulary-community", r -> {
            Store.User u = r.user();
            if (u == null) return both(ApiServer.fail("login"));
            JSONArray lists = lists(u);
            for (int i = 0; i < lists.length(); i++) {
                if (lists.getJSONObject(i).getString("id").equals(r.p("product_id"))) {
                    lists.remove(i);
                    return both(ApiServer.ok());
                }
            }
            return both(ApiServer.fail("not found"));
        });

        s.on("vocabulary/get-library-community-detail", r -> {
            JSONObject l = list(r);
            if (l == null) return ApiServer.fail("not found");
            JSONArray ws = words(l);
            JSONArray listWords = new JSONArray();
            for (int i = 0; i < ws.length(); i++) listWords.put(word(st, seed, ws.get(i)));
            int unknown = unknown(l).size();
            JSONObject last = lastTest(l);
            JSONObject o = both(ApiServer.ok())
                    .put("is_mine", 1)
                    .put("learn_permission", 1)
                    .put("pin_status", 1)
                    .put("is_unknow", unknown > 0 ? 1 : 0)
                    .put("hasNotKnowWord", unknown)
                    .put("delete_times", seed.getInt("delete_times"))
                    .put("list_words", listWords)
                    .put("vocabulary", topic(l, seed).put("m_quantity", ws.length())
                            .put("m_limit_quantity", limit(l, seed)).put("m_delete_times", l.optInt("delete_count")))
                    .put("topicInfo", new JSONObject().put("name", l.optString("name")))
                    .put("user_learn_info", l.has("filter") ? new JSONObject().put("m_is_filter", 1).toString() : "")
                    .put("test_history", last == null ? "" : last.toString());
            if (last != null) {
                int best = 0;
                JSONArray history = l.getJSONArray("history");
                for (int i = 0; i < history.length(); i++) best = Math.max(best, history.getJSONObject(i).getInt("m_remember_ratio"));
                o.put("best_remember", String.valueOf(best))
                        .put("list_words_wrong", last.getJSONArray("wrong"))
                        .put("list_words_right", last.getJSONArray("right"));
                if (l.optBoolean("fresh")) {
                    // The score dialog shows once, on the first look after a test.
                    l.remove("fresh");
                    int total = last.getInt("m_remember_ratio") + last.getInt("m_miss_ratio");
                    double score = total == 0 ? 0 : 100.0 * last.getInt("m_remember_ratio") / total;
                    JSONArray msg = seed.getJSONArray(score >= 80 ? "msg_pass" : "msg_fail");
                    o.put("current_remember", Math.round(score)).put("msg_case", score >= 80 ? 2 : 1)
                            .put("msg_title", msg.getString(0)).put("msg_content", msg.getString(1));
                }
            }
            return o;
        });

        s.on("vocabulary/search-pin-keyword", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            String key = r.p("keyword").trim().toLowerCase();
            JSONArray found = new JSONArray();
            JSONArray all = seed.getJSONArray("words");
            for (int i = 0; i < all.length() && !key.isEmpty(); i++) {
                JSONObject w = all.getJSONObject(i);
                if (!w.getString("lemma").startsWith(key) || indexOf(l, w.getString("synset_id")) >= 0) continue;
                found.put(new JSONObject().put("topic_id", w.getString("topic_id")).put("word_id", w.getString("word_id"))
                        .put("definition_id", w.getString("synset_id"))
                        .put("content", w.getString("lemma") + " (" + w.getString("pos") + "): " + w.getString("definition_vi")));
            }
            return both(ApiServer.ok()).put("words", found);
        });

        s.on("vocabulary/pin-word-search", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            JSONObject w = seedWord(seed, r.p("definition"));
            if (w == null || !w.getString("word_id").equals(r.p("word")) || !w.getString("topic_id").equals(r.p("vocabulary"))) {
                return both(ApiServer.fail("unknown word")).put("msg", "This word is not in the dictionary.");
            }
            if (indexOf(l, w.getString("synset_id")) >= 0) {
                return both(ApiServer.fail("already")).put("msg", "This word is already in the list.");
            }
            if (words(l).length() >= limit(l, seed)) {
                return both(ApiServer.fail("full")).put("msg", "The list is full.");
            }
            words(l).put(new JSONObject().put("word_id", w.getString("word_id")).put("synset_id", w.getString("synset_id")));
            return both(ApiServer.ok()).put("word_quantity", words(l).length()).put("word", word(st, seed, w.getString("synset_id")));
        });

        s.on("vocabulary/remove-word-community", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            int at = indexOf(l, r.p("definition_id"));
            if (at < 0 || l.has("filter") || l.optInt("delete_count") >= seed.getInt("delete_times")) {
                return both(ApiServer.fail("not allowed"));
            }
            words(l).remove(at);
            l.put("delete_count", l.optInt("delete_count") + 1);
            return both(ApiServer.ok()).put("word_quantity", words(l).length());
        });

        s.on("vocabulary/get-filter-community", r -> {
            JSONObject l = list(r);
            if (l == null || words(l).length() == 0) return ApiServer.fail("not found");
            JSONArray out = new JSONArray();
            JSONArray ws = words(l);
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                out.put(new JSONObject().put("lemma", w.getString("lemma")).put("pos", w.getString("pos"))
                        .put("pronounce", w.getString("pronounce")).put("synset_id", w.getString("synset_id"))
                        .put("word_id", w.getString("word_id")).put("sound_url", w.getString("sound_url")));
            }
            return both(ApiServer.ok()).put("topic_info", topic(l, seed)).put("list_word", out);
        });

        s.on("vocabulary/filter-community", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            JSONArray data;
            try {
                data = new JSONArray(r.p("data_filter"));
            } catch (JSONException e) {
                return both(ApiServer.fail("bad data_filter"));
            }
            JSONObject filter = new JSONObject();
            for (int i = 0; i < data.length(); i++) {
                JSONObject a = data.getJSONObject(i);
                String sid = a.optString("s_id");
                if (indexOf(l, sid) < 0) return both(ApiServer.fail("word not in list"));
                filter.put(sid, "1".equals(a.optString("is_know")) ? "1" : "0");
            }
            if (filter.length() != words(l).length()) return both(ApiServer.fail("every word needs an answer"));
            l.put("filter", filter);
            return both(ApiServer.ok());
        });

        s.on("vocabulary/filter-community-result", r -> {
            JSONObject l = list(r);
            if (l == null || !l.has("filter")) return both(ApiServer.fail("not screened"));
            JSONArray know = new JSONArray(), dont = new JSONArray();
            JSONArray ws = words(l);
            List<String> unknown = unknown(l);
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                (unknown.contains(w.getString("synset_id")) ? dont : know).put(w);
            }
            return both(ApiServer.ok()).put("topic_info", topic(l, seed))
                    .put("know_quantity", know.length()).put("dont_know_quantity", dont.length())
                    .put("know", know).put("dont_know", dont);
        });

        s.on("vocabulary/choose-learning-community-words", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            JSONArray all = new JSONArray(), unknownWords = new JSONArray();
            JSONArray ws = words(l);
            List<String> unknown = unknown(l);
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                JSONObject item = new JSONObject().put("lemma", w.getString("lemma"))
                        .put("synset_id", w.getString("synset_id")).put("sound_url", w.getString("sound_url"));
                all.put(item);
                if (unknown.contains(w.getString("synset_id"))) unknownWords.put(item);
            }
            return both(ApiServer.ok()).put("list_word", all).put("list_unknow", unknownWords);
        });

        s.on("vocabulary/learning-community", r -> {
            JSONObject l = list(r);
            if (l == null) return both(ApiServer.fail("not found"));
            // The picked synset ids joined by ",_"; none picked means the whole list (or its
            // unknown words when is_unknow is 1).
            List<String> picked = new ArrayList<>();
            for (String sid : r.p("list_words").split(",_")) if (!sid.trim().isEmpty()) picked.add(sid.trim());
            List<String> unknown = unknown(l);
            JSONArray data = new JSONArray(), distractors = new JSONArray();
            JSONArray ws = words(l);
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                String sid = w.getString("synset_id");
                boolean take = picked.isEmpty() ? (r.pInt("is_unknow", 0) != 1 || unknown.contains(sid)) : picked.contains(sid);
                if (!take) continue;
                data.put(new JSONObject().put("lemma", w.getString("lemma")).put("pos", w.getString("pos"))
                        .put("pronounce", w.getString("pronounce")).put("url_sound", w.getString("sound_url"))
                        .put("url_image", "").put("definition", w.getString("definition_en"))
                        .put("definition_vi", w.getString("definition_vi")).put("synonyms", "")
                        .put("sample", w.getString("sample_en")).put("sample_vi", w.getString("sample_vi"))
                        .put("sample_html", w.getString("sample_en")).put("sample_sound_url", ""));
            }
            JSONArray all = seed.getJSONArray("words");
            for (int i = 0; i < all.length(); i++) distractors.put(all.getJSONObject(i).getString("lemma"));
            if (data.length() == 0) return both(ApiServer.fail("no words"));
            JSONObject last = lastTest(l);
            return both(ApiServer.ok()).put("topic_info", topic(l, seed).put("m_test_history_id", last == null ? 0 : last.getInt("id")))
                    .put("is_unknow", r.pInt("is_unknow", 0)).put("list_word_data", distractors).put("learning_data", data);
        });

        s.on("vocabulary/get-testing-community", r -> {
            JSONObject l = list(r);
            if (l == null || words(l).length() == 0) return ApiServer.fail("not found");
            JSONArray ws = words(l);
            JSONArray all = seed.getJSONArray("words");
            JSONArray guess = new JSONArray(), write = new JSONArray(), cards = new JSONArray();
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                // Four choices: the word and the next three other lemmas of the dictionary, the
                // right one placed at position 1 + i % 4.
                List<String> others = new ArrayList<>();
                for (int k = 0; others.size() < 3 && k < all.length(); k++) {
                    String lemma = all.getJSONObject((indexOfSeed(seed, w.getString("synset_id")) + 1 + k) % all.length()).getString("lemma");
                    if (!lemma.equals(w.getString("lemma"))) others.add(lemma);
                }
                int ra = 1 + i % 4;
                others.add(ra - 1, w.getString("lemma"));
                // The card kinds go round: guess 1, 2, … 10 and writing 5, 4, … 1.
                JSONObject g = card(w, 1 + i % 10, seed.getInt("test_time_guess")).put("ra", ra).put("hide_answer", others.get(3));
                for (int q = 0; q < 4; q++) g.put("question_" + (q + 1), others.get(q));
                guess.put(g);
                write.put(card(w, 5 - i % 5, seed.getInt("test_time_write")).put("ra", w.getString("lemma")));
            }
            for (int i = 0; i < guess.length(); i++) cards.put(new JSONObject().put("type", "guess").put("synset_id", guess.getJSONObject(i).getString("definition_id")).put("ra", guess.getJSONObject(i).getInt("ra")));
            for (int i = 0; i < write.length(); i++) cards.put(new JSONObject().put("type", "write").put("synset_id", write.getJSONObject(i).getString("definition_id")).put("ra", write.getJSONObject(i).getString("ra")));
            l.put("test", new JSONObject().put("cards", cards).put("answers", new JSONObject()));
            JSONObject last = lastTest(l);
            return both(ApiServer.ok()).put("total_words", ws.length()).put("is_unknow", unknown(l).isEmpty() ? 0 : 1)
                    .put("topic_info", topic(l, seed).put("m_test_history_id", last == null ? 0 : last.getInt("id")))
                    .put("guess", guess).put("write", write);
        });

        s.on("vocabulary/check-answer", CommunityApi::checkAnswer);

        s.on("vocabulary/testing-community", r -> {
            JSONObject l = list(r);
            JSONObject test = l == null ? null : l.optJSONObject("test");
            if (test == null) return both(ApiServer.fail("no test"));
            JSONArray cards = test.getJSONArray("cards");
            JSONObject answers = test.getJSONObject("answers");
            if (answers.length() != cards.length()) return both(ApiServer.fail("test not finished"));
            JSONArray guess, write;
            try {
                guess = new JSONArray(r.p("data_answer_guess"));
                write = new JSONArray(r.p("data_answer_write"));
            } catch (JSONException e) {
                return both(ApiServer.fail("bad answers"));
            }
            // A word counts as remembered when every card of it was answered right (as checked
            // here); the time is the sum the app reports for the cards answered right.
            List<String> missed = new ArrayList<>();
            for (int i = 0; i < cards.length(); i++) {
                if (!answers.getBoolean(String.valueOf(i + 1))) missed.add(cards.getJSONObject(i).getString("synset_id"));
            }
            int seconds = 0;
            for (JSONArray a : new JSONArray[]{guess, write}) {
                for (int i = 0; i < a.length(); i++) {
                    JSONObject rec = a.getJSONObject(i);
                    if (rec.optInt("is_right") == 1 && !missed.contains(rec.optString("synset_id"))) seconds += rec.optInt("time");
                }
            }
            JSONArray ws = words(l), right = new JSONArray(), wrong = new JSONArray();
            for (int i = 0; i < ws.length(); i++) {
                JSONObject w = word(st, seed, ws.get(i));
                JSONObject item = new JSONObject().put("lemma", w.getString("lemma")).put("word_type", w.getString("pos"))
                        .put("pronounce", w.getString("pronounce")).put("sound_url", w.getString("sound_url"))
                        .put("image_url", "").put("definition_vi", w.getString("definition_vi"))
                        .put("sample", w.getString("sample_en")).put("sample_sound_url", "");
                (missed.contains(w.getString("synset_id")) ? wrong : right).put(item);
            }
            if (!l.has("history")) l.put("history", new JSONArray());
            JSONArray history = l.getJSONArray("history");
            history.put(new JSONObject().put("id", Integer.parseInt(l.getString("id")) * 1000 + history.length() + 1)
                    .put("m_remember_ratio", right.length()).put("m_miss_ratio", wrong.length())
                    .put("m_right_answer_time", seconds + "s").put("right", right).put("wrong", wrong));
            l.remove("test");
            l.put("fresh", true);
            return both(ApiServer.ok());
        });
    }

    static JSONObject checkAnswer(ApiServer.Req r) throws Exception {
        Store.User u = r.user();
        JSONObject l = u == null ? null : find(u, r.p("topic_id"));
        JSONObject test = l == null ? null : l.optJSONObject("test");
        int pos = r.pInt("card_position", 0);
        if (test == null || pos < 1 || pos > test.getJSONArray("cards").length()) return both(ApiServer.fail("no such card"));
        JSONObject card = test.getJSONArray("cards").getJSONObject(pos - 1);
        boolean right;
        JSONObject o = both(ApiServer.ok());
        if (card.getString("type").equals("guess")) {
            right = r.pInt("answer", 0) == card.getInt("ra");
            o.put("right_answer", card.getInt("ra"));
        } else {
            right = letters(r.p("answer")).equals(letters(card.getString("ra")));
            o.put("right_answer", card.getString("ra"));
        }
        test.getJSONObject("answers").put(String.valueOf(pos), right);
        return o.put("is_right", right ? 1 : 0);
    }

    static JSONObject both(JSONObject o) throws JSONException {
        return o.put("isSuccess", o.getInt("status_code"));
    }

    static JSONArray lists(Store.User u) {
        Object v = u.data.get(LISTS);
        if (!(v instanceof JSONArray)) {
            v = new JSONArray();
            u.data.put(LISTS, v);
        }
        return (JSONArray) v;
    }

    static JSONObject find(Store.User u, String id) throws JSONException {
        JSONArray lists = lists(u);
        for (int i = 0; i < lists.length(); i++) {
            if (String.valueOf(lists.getJSONObject(i).get("id")).equals(id)) return lists.getJSONObject(i);
        }
        return null;
    }

    /** The signed-in user's list named by product_id, or null. */
    static JSONObject list(ApiServer.Req r) throws JSONException {
        Store.User u = r.user();
        return u == null ? null : find(u, r.p("product_id"));
    }

    static JSONArray words(JSONObject l) throws JSONException {
        if (!l.has("words")) l.put("words", new JSONArray());
        return l.getJSONArray("words");
    }

    static int limit(JSONObject l, JSONObject seed) throws JSONException {
        return l.optInt("limit", l.optInt("quantity", seed.getInt("default_limit")));
    }

    /** A word entry of a list: an object with synset_id, or the synset id itself. */
    static String synset(Object entry) {
        return entry instanceof JSONObject ? ((JSONObject) entry).optString("synset_id") : String.valueOf(entry);
    }

    static int indexOf(JSONObject l, String synsetId) throws JSONException {
        JSONArray ws = words(l);
        for (int i = 0; i < ws.length(); i++) if (synset(ws.get(i)).equals(synsetId)) return i;
        return -1;
    }

    static JSONObject seedWord(JSONObject seed, String synsetId) throws JSONException {
        int i = indexOfSeed(seed, synsetId);
        return i < 0 ? null : seed.getJSONArray("words").getJSONObject(i);
    }

    static int indexOfSeed(JSONObject seed, String synsetId) throws JSONException {
        JSONArray all = seed.getJSONArray("words");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("synset_id").equals(synsetId)) return i;
        return -1;
    }

    /** A list word with the fields the app reads (W), from the seed; an entry the seed lacks keeps its own fields. */
    static JSONObject word(Store st, JSONObject seed, Object entry) throws Exception {
        JSONObject w = seedWord(seed, synset(entry));
        JSONObject own = entry instanceof JSONObject ? (JSONObject) entry : new JSONObject();
        if (w == null) w = accountWord(st, synset(entry));
        if (w == null) w = own;
        String lemma = w.optString("lemma", own.optString("lemma"));
        return new JSONObject().put("lemma", lemma).put("pos", w.optString("pos"))
                .put("pronounce", w.optString("pronounce"))
                .put("sound_url", lemma.isEmpty() ? "" : st.abs("api/sound/community/" + lemma + ".mp3"))
                .put("image_url", "").put("definition_vi", w.optString("definition_vi"))
                .put("definition_en", w.optString("definition_en")).put("sample_en", w.optString("sample_en"))
                .put("sample_vi", w.optString("sample_vi")).put("sample_sound_url", "")
                .put("word_id", w.optString("word_id", own.optString("word_id"))).put("synset_id", synset(entry));
    }

    /** A word pinned through AccountApi from the account seed's dictionary {word, definition, en, vi}, in W's names. */
    static JSONObject accountWord(Store st, String synsetId) throws Exception {
        JSONArray dict = st.seed("account").optJSONArray("dictionary");
        for (int i = 0; dict != null && i < dict.length(); i++) {
            JSONObject d = dict.getJSONObject(i);
            if (d.optString("definition").equals(synsetId)) {
                return new JSONObject().put("lemma", d.optString("en")).put("definition_vi", d.optString("vi"))
                        .put("word_id", d.optString("word")).put("synset_id", synsetId);
            }
        }
        return null;
    }

    static JSONObject topic(JSONObject l, JSONObject seed) throws JSONException {
        return new JSONObject().put("m_topic_id", l.getString("id")).put("m_topic_name", l.optString("name"))
                .put("m_topic_status", 1);
    }

    static JSONObject lastTest(JSONObject l) throws JSONException {
        JSONArray h = l.optJSONArray("history");
        return h == null || h.length() == 0 ? null : h.getJSONObject(h.length() - 1);
    }

    /** Synset ids answered "don't know" at the screening. */
    static List<String> unknown(JSONObject l) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONObject f = l.optJSONObject("filter");
        if (f == null) return out;
        for (java.util.Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            if ("0".equals(f.getString(k))) out.add(k);
        }
        return out;
    }

    static JSONObject card(JSONObject w, int type, int seconds) throws JSONException {
        String lemma = w.getString("lemma");
        return new JSONObject().put("test_type", type).put("word_id", w.getString("word_id"))
                .put("definition_id", w.getString("synset_id")).put("word", lemma).put("word_type", w.getString("pos"))
                .put("pronounce", w.getString("pronounce")).put("sound_url", w.getString("sound_url")).put("img_url", "")
                .put("definition_vi", w.getString("definition_vi")).put("definition_en", w.getString("definition_en"))
                .put("question", w.getString("definition_en")).put("sample_content", w.getString("sample_en"))
                .put("sample_vi", w.getString("sample_vi"))
                .put("sample_blank", lemma.isEmpty() ? w.getString("sample_en")
                        : w.getString("sample_en").replaceAll("(?i)" + java.util.regex.Pattern.quote(lemma), "____"))
                .put("hint", lemma.isEmpty() ? "" : lemma.charAt(0) + "_".repeat(lemma.length() - 1)).put("test_time", seconds);
    }

    /** Letters and digits only, ignoring case: how a written answer is compared. */
    static String letters(String s) {
        return s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
