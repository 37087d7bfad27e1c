package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The backend's endpoints of the natural English course (natural-english/…: products, lessons,
 * their story, words and listening exercises, the vocabulary and listening tests graded here,
 * results and rankings) and the English test's result store (ept/finish, what the test's web
 * pages post; personal counts it as exam_quantity). Fault reports (learning-feedback, type 4) go to
 * the shared handler in SentenceApi.
 * Content comes from seed/natural.json; each user's progress is kept in User.data.
 */
public class NaturalApi {
    static final String EXPIRED = "Phiên đăng nhập đã hết hạn.";

    /** One user's progress in the course, kept in User.data under "natural". */
    static class Progress {
        /** Products the user has started. */
        final Set<String> products = new HashSet<>();
        /** lesson link → {vocabulary, listening} step status: 0 new, 1 learning, 2 learned, 3 tested. */
        final Map<String, int[]> steps = new HashMap<>();
        /** lesson link + "/" + step → the finished tests, oldest first. */
        final Map<String, List<Attempt>> attempts = new HashMap<>();
        /** question token → the test it belongs to. */
        final Map<String, Test> tokens = new HashMap<>();
        /** lesson link + "/" + step → the test under way. */
        final Map<String, Test> current = new HashMap<>();

        int[] steps(String lesson) {
            int[] s = steps.get(lesson);
            if (s == null) {
                s = new int[2];
                steps.put(lesson, s);
            }
            return s;
        }

        List<Attempt> attempts(String lesson, int step) {
            List<Attempt> a = attempts.get(lesson + "/" + step);
            return a == null ? new ArrayList<Attempt>() : a;
        }

        Attempt best(String lesson, int step) {
            Attempt best = null;
            for (Attempt a : attempts(lesson, step)) {
                if (best == null || a.percent() > best.percent() || a.percent() == best.percent() && a.time < best.time) best = a;
            }
            return best;
        }
    }

    /** A test under way: its questions (with their answers, kept here) and what the user answered. */
    static class Test {
        String lesson;
        int step;
        final List<JSONObject> questions = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
        final List<Boolean> right = new ArrayList<>();
        final List<String> answers = new ArrayList<>();
        int time;
    }

    /** A finished test. */
    static class Attempt {
        int right, total, time, coins;
        List<JSONObject> questions;
        List<Boolean> marks;
        List<String> answers;

        int percent() {
            return total == 0 ? 0 : right * 100 / total;
        }
    }

    static Progress progress(Store.User u) {
        Object p = u.data.get("natural");
        if (!(p instanceof Progress)) {
            p = new Progress();
            u.data.put("natural", p);
        }
        return (Progress) p;
    }

    static void register(ApiServer s, final Store st) {
        // product-detail {product_link}
        s.on("natural-english/product-detail", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = product(st, r.p("product_link"));
            if (product == null) return ApiServer.fail("Không tìm thấy khoá học.");
            Progress p = progress(u);
            String slug = product.getString("product_slug");
            JSONArray lessons = product.getJSONArray("lessons");
            JSONArray rows = new JSONArray();
            int learned = 0, tested = 0, rememberSum = 0, currentPos = 0;
            boolean currentFound = false;
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject l = lessons.getJSONObject(i);
                String link = l.getString("lesson_link");
                int status = lessonStatus(p, lessons, i);
                int[] steps = p.steps(link);
                int completed = (steps[0] >= 3 ? 1 : 0) + (steps[1] >= 3 ? 1 : 0);
                Attempt best = p.best(link, 1);
                boolean current = !currentFound && status > 0 && status < 4;
                if (current) {
                    currentFound = true;
                    currentPos = i;
                }
                if (status == 4) learned++;
                if (best != null) {
                    tested++;
                    rememberSum += best.percent();
                }
                rows.put(new JSONObject()
                        .put("lesson_name", l.getString("lesson_name"))
                        .put("image_url", st.abs("api/image/natural/" + link + ".png"))
                        .put("lesson_link", link)
                        .put("open_time", "")
                        .put("is_learned", status >= 2 ? 1 : 0)
                        .put("lesson_status", status)
                        .put("lesson_position", i + 1)
                        .put("is_free", 1)
                        .put("is_opened", status > 0 ? 1 : 0)
                        .put("is_current", current ? 1 : 0)
                        .put("is_locked", status == 0 ? 1 : 0)
                        .put("remember_rate", best == null ? 0 : best.percent())
                        .put("total_quantity", 2)
                        .put("completed_quantity", completed)
                        .put("completed_rate", completed * 50));
            }
            int remember = tested == 0 ? 0 : rememberSum / tested;
            return ApiServer.ok()
                    .put("is_learned", p.products.contains(slug) ? 1 : 0)
                    .put("is_trial", 0)
                    .put("is_expired", 0)
                    .put("is_has_package", false)
                    .put("remind_quantity", remindQuantity(p, lessons))
                    .put("product", new JSONObject()
                            .put("product_name", product.getString("product_name"))
                            .put("product_slug", slug)
                            .put("lesson_quantity", lessons.length())
                            .put("learned_quantity", learned)
                            .put("remember_rate", remember)
                            .put("miss_rate", tested == 0 ? 0 : 100 - remember)
                            .put("current_pos", currentPos))
                    .put("lessons", rows);
        });

        // product-learning {product_link}: starts the product and names the lesson to learn now
        s.on("natural-english/product-learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = product(st, r.p("product_link"));
            if (product == null) return ApiServer.fail("Không tìm thấy khoá học.");
            Progress p = progress(u);
            p.products.add(product.getString("product_slug"));
            JSONArray lessons = product.getJSONArray("lessons");
            JSONObject lesson = lessons.getJSONObject(0);
            for (int i = 0; i < lessons.length(); i++) {
                int status = lessonStatus(p, lessons, i);
                if (status > 0 && status < 4) {
                    lesson = lessons.getJSONObject(i);
                    break;
                }
            }
            return ApiServer.ok()
                    .put("lesson_link", lesson.getString("lesson_link"))
                    .put("lesson", new JSONObject().put("lesson_name", lesson.getString("lesson_name")));
        });

        // product-ranking {product_link}: lessons finished, then words remembered, then time
        s.on("natural-english/product-ranking", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject product = product(st, r.p("product_link"));
            if (product == null) return ApiServer.fail("Không tìm thấy khoá học.");
            final String slug = product.getString("product_slug");
            JSONArray lessons = product.getJSONArray("lessons");
            List<JSONObject> rows = new ArrayList<>();
            JSONObject mine = null;
            for (Store.User x : st.users) {
                Progress p = progress(x);
                if (!p.products.contains(slug)) continue;
                int done = 0, remembered = 0, time = 0;
                for (int i = 0; i < lessons.length(); i++) {
                    String link = lessons.getJSONObject(i).getString("lesson_link");
                    if (lessonStatus(p, lessons, i) == 4) done++;
                    Attempt best = p.best(link, 1);
                    if (best != null) {
                        remembered += best.right;
                        time += best.time;
                    }
                }
                JSONObject row = new JSONObject().put("user_name", x.fullName()).put("user_avatar", st.avatarLink(x))
                        .put("lesson_quantity", done).put("remember_quantity", remembered).put("right_answer_time", time)
                        .put("user_id", x.id);
                rows.add(row);
            }
            Collections.sort(rows, (a, b) -> a.optInt("lesson_quantity") != b.optInt("lesson_quantity")
                    ? b.optInt("lesson_quantity") - a.optInt("lesson_quantity")
                    : a.optInt("remember_quantity") != b.optInt("remember_quantity")
                    ? b.optInt("remember_quantity") - a.optInt("remember_quantity")
                    : a.optInt("right_answer_time") - b.optInt("right_answer_time"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.get(i).put("ranking", i + 1);
                if (u.id.equals(row.remove("user_id"))) mine = row;
                list.put(row);
            }
            if (mine == null) mine = new JSONObject().put("ranking", 0).put("user_name", u.fullName())
                    .put("user_avatar", st.avatarLink(u)).put("lesson_quantity", 0);
            return ApiServer.ok().put("users_ranking", list).put("user_ranking", mine);
        });

        // lesson {lesson_link, course_link, part_link, system_type}
        s.on("natural-english/lesson", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            int[] steps = progress(u).steps(pl[1].getString("lesson_link"));
            return ApiServer.ok()
                    .put("lesson", lessonInfo(pl))
                    .put("lesson_steps", new JSONArray()
                            .put(new JSONObject().put("lesson_status", steps[0]))
                            .put(new JSONObject().put("lesson_status", steps[1])));
        });

        // learning {lesson_link, lesson_step, sound_type, cps, learning_type | list_words | mobile_app, pronunciation_type}
        s.on("natural-english/learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1).put("status_code", 0);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONObject lesson = pl[1];
            String link = lesson.getString("lesson_link");
            int[] steps = progress(u).steps(link);
            JSONObject o = ApiServer.ok().put("is_robot", 0)
                    .put("lesson", lessonInfo(pl)
                            .put("product_slug", pl[0].getString("product_slug"))
                            .put("ref_token", "lesson-" + link)
                            .put("ref_id", refId(st, link)))
                    .put("story_content", new JSONObject()
                            .put("story", lesson.getString("story"))
                            .put("story_transcript", lesson.getString("story_transcript"))
                            .put("sound_url", sound(st, link + "-story")));
            if (r.p("lesson_step").equals("2")) {
                if (steps[1] < 1) return ApiServer.fail("Hãy làm bài kiểm tra từ vựng trước.");
                steps[1] = Math.max(steps[1], 2);
                JSONArray exercises = lesson.getJSONArray("exercises");
                return o.put("learning_data", exercise(st, exercises.getJSONObject(0), false))
                        .put("learning_quantity", exercises.length());
            }
            JSONArray words = lesson.getJSONArray("words");
            JSONArray data = new JSONArray();
            JSONArray samples = new JSONArray();
            boolean cards = r.params.containsKey("list_words");
            List<String> chosen = new ArrayList<>();
            for (String id : r.p("list_words").split(",_")) if (!id.trim().isEmpty()) chosen.add(id.trim());
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                if (cards && !chosen.isEmpty() && !chosen.contains(String.valueOf(w.getInt("id")))) continue;
                data.put(word(st, w));
                samples.put(w.getString("sample_en"));
            }
            steps[0] = Math.max(steps[0], cards ? 2 : 1);
            return o.put("learning_data", data).put("sample_test", samples);
        });

        // choose-word-learning {lesson_link, lesson_step, sound_type, cps}
        s.on("natural-english/choose-word-learning", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONArray words = pl[1].getJSONArray("words");
            JSONArray data = new JSONArray();
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.getJSONObject(i);
                data.put(new JSONObject().put("id", w.getInt("id")).put("word", w.getString("word"))
                        .put("word_type", w.getString("word_type")).put("sound_url", sound(st, w.getString("word"))));
            }
            return ApiServer.ok().put("learning_data", data);
        });

        // learning-question {lesson_link, lesson_step, token (the card on screen), index (the card wanted), cps}
        s.on("natural-english/learning-question", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            JSONArray exercises = pl[1].getJSONArray("exercises");
            int index = r.pInt("index", -1);
            if (index < 1 || index >= exercises.length()) return ApiServer.fail("Không còn câu hỏi.");
            if (!r.p("token").equals("ex-" + exercises.getJSONObject(index - 1).getInt("id"))) return ApiServer.fail("Câu hỏi không hợp lệ.");
            return ApiServer.ok().put("learning_data", exercise(st, exercises.getJSONObject(index), false));
        });

        // get-testing {lesson_link, lesson_step (1 vocabulary, 2 listening), mobile_app, sound_type, cps}
        s.on("natural-english/get-testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1).put("status_code", 0);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            Progress p = progress(u);
            JSONObject lesson = pl[1];
            int step = r.p("lesson_step").equals("2") ? 2 : 1;
            Test t = new Test();
            t.lesson = lesson.getString("lesson_link");
            t.step = step;
            int answerTime = st.seed("natural").getInt("answer_time");
            if (step == 1) {
                JSONArray words = lesson.getJSONArray("words");
                for (int i = 0; i < words.length(); i++) {
                    JSONObject w = words.getJSONObject(i);
                    // the options: the word and the lesson's other words, four at most, in the lesson's order
                    JSONArray options = new JSONArray();
                    int right = 0;
                    for (int k = 0; k < words.length() && options.length() < 4; k++) {
                        if (k != i && options.length() == 3 && right == 0) continue;
                        options.put(words.getJSONObject(k).getString("word"));
                        if (k == i) right = options.length();
                    }
                    String sample = w.getString("sample_en");
                    t.questions.add(word(st, w).put("sample_blank", sample.replaceAll("(?i)\\b" + w.getString("word") + "\\w*", "____"))
                            .put("answer_time", answerTime).put("testing_type", w.getInt("testing_type"))
                            .put("question_type", w.getInt("question_type")).put("index", i + 1)
                            .put("hide_answer", w.getString("word")).put("answer", options.toString())
                            .put("right", right));
                }
            } else {
                JSONArray exercises = lesson.getJSONArray("exercises");
                for (int i = 0; i < exercises.length(); i++) {
                    t.questions.add(exercise(st, exercises.getJSONObject(i), true).put("answer_time", answerTime));
                }
            }
            for (int i = 0; i < t.questions.size(); i++) {
                String token = Store.newToken();
                t.tokens.add(token);
                p.tokens.put(token, t);
            }
            p.current.put(t.lesson + "/" + step, t);
            return ApiServer.ok().put("is_robot", 0)
                    .put("lesson", lessonInfo(pl))
                    .put("testing_quantity", t.questions.size())
                    .put("testing_data", question(t, 0));
        });

        // check-answer {lesson_link, lesson_step, testing_token, user_answer, is_new, time}: graded here
        s.on("natural-english/check-answer", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Progress p = progress(u);
            Test t = p.tokens.get(r.p("testing_token"));
            if (t == null || t.answers.size() >= t.questions.size()
                    || !t.tokens.get(t.answers.size()).equals(r.p("testing_token"))) {
                return ApiServer.fail("Câu hỏi không hợp lệ.");
            }
            JSONObject q = t.questions.get(t.answers.size());
            String answer = r.p("user_answer").trim();
            boolean right;
            Object rightAnswer;
            if (t.step == 1) {
                rightAnswer = q.getInt("right");
                right = q.getInt("testing_type") == 2
                        ? answer.equalsIgnoreCase(q.getString("word"))
                        : answer.equals(String.valueOf(q.getInt("right")));
            } else {
                rightAnswer = q.getString("right_answer");
                right = normalise(answer).equalsIgnoreCase(normalise(q.getString("right_answer")));
            }
            t.right.add(right);
            t.answers.add(answer);
            t.time += Math.max(0, r.pInt("time", 0));
            int next = t.answers.size();
            return ApiServer.ok().put("is_right", right ? 1 : 0).put("right_answer", rightAnswer)
                    .put("testing_data", next < t.questions.size() ? question(t, next).toString() : "[]");
        });

        // testing {lesson_link, lesson_step, cps}: ends the test under way and keeps its result
        s.on("natural-english/testing", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            Progress p = progress(u);
            String link = pl[1].getString("lesson_link");
            int step = r.p("lesson_step").equals("2") ? 2 : 1;
            Test t = p.current.get(link + "/" + step);
            if (t == null || t.answers.size() < t.questions.size()) return ApiServer.fail("Bài kiểm tra chưa hoàn thành.");
            p.current.remove(link + "/" + step);
            for (String token : t.tokens) p.tokens.remove(token);
            Attempt a = new Attempt();
            a.total = t.questions.size();
            for (boolean b : t.right) if (b) a.right++;
            a.time = t.time;
            a.coins = a.right;
            a.questions = t.questions;
            a.marks = t.right;
            a.answers = t.answers;
            if (!p.attempts.containsKey(link + "/" + step)) p.attempts.put(link + "/" + step, new ArrayList<Attempt>());
            p.attempts.get(link + "/" + step).add(a);
            u.coins += a.coins;
            int[] steps = p.steps(link);
            steps[step - 1] = 3;
            if (step == 1) steps[1] = Math.max(steps[1], 1);
            return ApiServer.ok();
        });

        // result {lesson_link, lesson_step, sound_type, cps}: the last test, the best, and each question
        s.on("natural-english/result", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            if (r.robot()) return new JSONObject().put("is_robot", 1).put("status_code", 0);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            Progress p = progress(u);
            String link = pl[1].getString("lesson_link");
            int step = r.p("lesson_step").equals("2") ? 2 : 1;
            List<Attempt> attempts = p.attempts(link, step);
            if (attempts.isEmpty()) return ApiServer.fail("Bạn chưa làm bài kiểm tra này.");
            Attempt a = attempts.get(attempts.size() - 1);
            int percent = a.percent();
            JSONArray wrong = new JSONArray(), right = new JSONArray();
            for (int i = 0; i < a.questions.size(); i++) {
                JSONObject q = a.questions.get(i);
                JSONObject item = step == 1
                        ? new JSONObject().put("id", q.getInt("id")).put("word", q.getString("word"))
                                .put("pronounce", q.getString("pronounce")).put("sample_en", q.getString("sample_en"))
                                .put("definition_vi", q.getString("definition_vi")).put("word_type", q.getString("word_type"))
                                .put("image_url", q.getString("image_url")).put("sound_url", q.getString("sound_url"))
                                .put("sample_sound_url", q.getString("sample_sound_url"))
                        : new JSONObject().put("id", q.getInt("id")).put("question", q.getString("question"))
                                .put("exercise_type", q.getInt("exercise_type")).put("question_sound_url", q.getString("question_sound_url"))
                                .put("answer_sound_url", q.getString("answer_sound_url")).put("answer", q.getString("answer"))
                                .put("user_answer", a.answers.get(i)).put("question_title", q.getString("sentence_en"))
                                .put("right_answer", q.getString("right_answer")).put("sound_url", q.getString("question_sound_url"));
                if (a.marks.get(i)) right.put(item.put("type", 4));
                else wrong.put(item.put("type", 2));
            }
            String title = step == 1 ? "word" : "question";
            JSONArray data = new JSONArray();
            data.put(new JSONObject().put("type", 1).put("id", wrong.length()).put(title, step == 1 ? "Từ chưa nhớ" : "Câu trả lời sai"));
            for (int i = 0; i < wrong.length(); i++) data.put(wrong.get(i));
            data.put(new JSONObject().put("type", 3).put("id", right.length()).put(title, step == 1 ? "Từ đã nhớ" : "Câu trả lời đúng"));
            for (int i = 0; i < right.length(); i++) data.put(right.get(i));
            return ApiServer.ok().put("is_robot", 0)
                    .put("lesson", lessonInfo(pl))
                    .put("remember_quantity", percent)
                    .put("answer_time", a.time)
                    .put("user_coin", a.coins)
                    .put("test_times", attempts.size())
                    .put("best_quantity", p.best(link, step).percent())
                    .put("msg_type", percent >= 80 ? 4 : percent >= 50 ? 2 : 1)
                    .put("msg_title", percent >= 80 ? "Tuyệt vời!" : "Cố gắng lên!")
                    .put("msg_content", "Bạn trả lời đúng " + a.right + "/" + a.total + " câu.")
                    .put("learning_data", data);
        });

        // ranking-step {lesson_link, lesson_step, cps}: each user's best test of the step
        s.on("natural-english/ranking-step", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            JSONObject[] pl = lesson(st, r);
            if (pl == null) return ApiServer.fail("Không tìm thấy bài học.");
            String link = pl[1].getString("lesson_link");
            int step = r.p("lesson_step").equals("2") ? 2 : 1;
            List<JSONObject> rows = new ArrayList<>();
            for (Store.User x : st.users) {
                Attempt best = progress(x).best(link, step);
                if (best == null) continue;
                rows.add(new JSONObject().put("user_name", x.fullName()).put("user_avatar", st.avatarLink(x))
                        .put("remember_quantity", best.percent()).put("answer_time", best.time).put("user_id", x.id));
            }
            Collections.sort(rows, (a, b) -> a.optInt("remember_quantity") != b.optInt("remember_quantity")
                    ? b.optInt("remember_quantity") - a.optInt("remember_quantity")
                    : a.optInt("answer_time") - b.optInt("answer_time"));
            JSONArray list = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.get(i).put("ranking", i + 1);
                if (u.id.equals(row.remove("user_id"))) mine = row;
                list.put(row);
            }
            if (mine == null) mine = new JSONObject().put("ranking", 0).put("user_name", u.fullName())
                    .put("user_avatar", st.avatarLink(u)).put("remember_quantity", 0);
            return ApiServer.ok().put("ranking_quantity", rows.size()).put("users_ranking", list).put("user_ranking", mine);
        });

        // ept/finish {user_id, login_token, knowledge_base, reading, listening}: what the English test's pages post at the end
        s.on("ept/finish", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(EXPIRED);
            Object log = u.data.get("ept_results");
            if (!(log instanceof JSONArray)) {
                log = new JSONArray();
                u.data.put("ept_results", log);
            }
            ((JSONArray) log).put(new JSONObject().put("knowledge_base", r.pInt("knowledge_base", 0))
                    .put("reading", r.pInt("reading", 0)).put("listening", r.pInt("listening", 0)));
            return ApiServer.ok().put("exam_quantity", ((JSONArray) log).length());
        });

        // GET natural/sound/<name>.wav: the audio linked from the course (a short silence)
        s.on("natural/sound/", r -> {
            byte[] wav = new byte[44 + 800];
            String head = "RIFF....WAVEfmt ";
            for (int i = 0; i < head.length(); i++) wav[i] = (byte) head.charAt(i);
            int[] fmt = {16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1F, 0, 0, 0x40, 0x1F, 0, 0, 1, 0, 8, 0};
            for (int i = 0; i < fmt.length; i++) wav[16 + i] = (byte) fmt[i];
            wav[36] = 'd';
            wav[37] = 'a';
            wav[38] = 't';
            wav[39] = 'a';
            wav[40] = (byte) 0x20;
            wav[41] = 3;
            int size = wav.length - 8;
            wav[4] = (byte) size;
            wav[5] = (byte) (size >> 8);
            for (int i = 44; i < wav.length; i++) wav[i] = (byte) 0x80;
            r.raw("audio/wav", wav);
            return null;
        });
    }

    /** The product of that slug, or null. */
    static JSONObject product(Store st, String slug) throws Exception {
        JSONArray products = st.seed("natural").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_slug").equals(slug)) return products.getJSONObject(i);
        }
        return null;
    }

    /**
     * {product, lesson} named by lesson_link, or from a study-path entry (course_link, part_link,
     * system_type) when lesson_link is empty; null when neither names a lesson.
     */
    static JSONObject[] lesson(Store st, ApiServer.Req r) throws Exception {
        JSONObject seed = st.seed("natural");
        String link = r.p("lesson_link");
        if (link.isEmpty()) {
            JSONArray paths = seed.getJSONArray("study_path");
            for (int i = 0; i < paths.length(); i++) {
                JSONObject sp = paths.getJSONObject(i);
                if (sp.getString("course_link").equals(r.p("course_link")) && sp.getString("part_link").equals(r.p("part_link"))
                        && sp.getString("system_type").equals(r.p("system_type"))) {
                    link = sp.getString("lesson_link");
                }
            }
        }
        JSONArray products = seed.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray lessons = products.getJSONObject(i).getJSONArray("lessons");
            for (int k = 0; k < lessons.length(); k++) {
                if (lessons.getJSONObject(k).getString("lesson_link").equals(link)) {
                    return new JSONObject[]{products.getJSONObject(i), lessons.getJSONObject(k)};
                }
            }
        }
        return null;
    }

    static JSONObject lessonInfo(JSONObject[] pl) throws JSONException {
        return new JSONObject().put("lesson_name", pl[1].getString("lesson_name"))
                .put("product_name", pl[0].getString("product_name"))
                .put("product_link", pl[0].getString("product_slug"));
    }

    /** 4 done, 3 vocabulary tested (listening left), 2 under way, 1 open, 0 locked until the lesson before is done. */
    static int lessonStatus(Progress p, JSONArray lessons, int i) throws JSONException {
        int[] steps = p.steps(lessons.getJSONObject(i).getString("lesson_link"));
        if (steps[1] >= 3) return 4;
        if (steps[0] >= 3) return 3;
        if (steps[0] >= 1) return 2;
        return i == 0 || lessonStatus(p, lessons, i - 1) == 4 ? 1 : 0;
    }

    /** Tested lessons whose best vocabulary test left words to review. */
    static int remindQuantity(Progress p, JSONArray lessons) throws JSONException {
        int n = 0;
        for (int i = 0; i < lessons.length(); i++) {
            Attempt best = p.best(lessons.getJSONObject(i).getString("lesson_link"), 1);
            if (best != null && best.right < best.total) n++;
        }
        return n;
    }

    static int refId(Store st, String link) throws Exception {
        JSONArray products = st.seed("natural").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray lessons = products.getJSONObject(i).getJSONArray("lessons");
            for (int k = 0; k < lessons.length(); k++) {
                if (lessons.getJSONObject(k).getString("lesson_link").equals(link)) return (i + 1) * 100 + k + 1;
            }
        }
        return 0;
    }

    static String sound(Store st, String name) {
        return st.abs("api/natural/sound/" + name.replaceAll("[^A-Za-z0-9-]", "-") + ".wav");
    }

    /** A word card. */
    static JSONObject word(Store st, JSONObject w) throws JSONException {
        String word = w.getString("word");
        return new JSONObject()
                .put("token", "word-" + w.getInt("id"))
                .put("id", w.getInt("id"))
                .put("word", word)
                .put("word_vip", 0)
                .put("word_type", w.getString("word_type"))
                .put("pronounce", w.getString("pronounce"))
                .put("sound_url", sound(st, word))
                .put("sound_name", word)
                .put("image_url", st.abs("api/image/natural/" + word + ".png"))
                .put("definition_en", w.getString("definition_en"))
                .put("definition_vi", w.getString("definition_vi"))
                .put("synonym", w.getString("synonym"))
                .put("collocation", w.getString("collocation"))
                .put("sample_en", w.getString("sample_en"))
                .put("sample_vi", w.getString("sample_vi"))
                .put("sample_html", "<p>" + w.getString("sample_en") + "</p>")
                .put("sample_sound_url", sound(st, word + "-sample"));
    }

    /** A listening exercise; a test question leaves out its answer (graded here). */
    static JSONObject exercise(Store st, JSONObject e, boolean test) throws JSONException {
        int id = e.getInt("id");
        JSONArray list = e.optJSONArray("list_answer");
        JSONArray sounds = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) sounds.put(sound(st, "ex-" + id + "-" + (i + 1)));
        JSONArray range = e.optJSONArray("range_answer");
        JSONArray shuffle = new JSONArray();
        String right = e.optString("right_answer");
        int rightIndex = 0;
        if (range != null) {
            List<Object> words = new ArrayList<>();
            for (int i = 0; i < range.length(); i++) words.add(range.get(i));
            Collections.shuffle(words, new Random(id));
            for (Object x : words) shuffle.put(x);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < range.length(); i++) sb.append(i == 0 ? "" : " ").append(range.getString(i));
            right = sb.toString();
        }
        for (int i = 0; list != null && i < list.length(); i++) if (list.getString(i).equals(right)) rightIndex = i + 1;
        JSONObject o = new JSONObject()
                .put("token", "ex-" + id)
                .put("id", id)
                .put("sentence_en", e.getString("sentence_en"))
                .put("sentence_vi", e.getString("sentence_vi"))
                .put("question", e.getString("question"))
                .put("question_sound_url", sound(st, "ex-" + id + "-question"))
                .put("answer", e.getString("answer"))
                .put("answer_sound_url", sound(st, "ex-" + id + "-answer"))
                .put("type", e.getInt("exercise_type"))
                .put("exercise_type", e.getInt("exercise_type"))
                .put("hide_answer", "")
                .put("list_answer", list == null ? new JSONArray() : list)
                .put("list_answer_sound", sounds)
                .put("shuffle_answer", shuffle);
        return o.put("right_answer", right).put("right", rightIndex).put("range_answer", test || range == null ? new JSONArray() : range);
    }

    /** Question i of a test as the app gets it: its token, and without its answer. */
    static JSONObject question(Test t, int i) throws JSONException {
        JSONObject q = new JSONObject(t.questions.get(i).toString()).put("token", t.tokens.get(i));
        q.remove("right");
        q.remove("right_answer");
        return q;
    }

    /** An answer compared by its words: case, punctuation and spacing aside. */
    static String normalise(String s) {
        return s.replaceAll("[^A-Za-z0-9' ]", " ").trim().replaceAll("\\s+", " ");
    }
}
