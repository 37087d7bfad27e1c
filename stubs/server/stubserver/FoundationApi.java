package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The backend's sign-in, captcha, main-screen and terms endpoints (login, login-token, captcha,
 * personal, get-terms), and the images this server hands out links to.
 */
public class FoundationApi {
    /** The captcha's target, in the dp the app sends as cx, cy: the red box drawn on image 2. */
    static final int BOX_X0 = 200, BOX_Y0 = 50, BOX_X1 = 260, BOX_Y1 = 110;
    static final String SUSPENDED = "Tài khoản của bạn đã bị tạm khoá vì chọn sai mã xác nhận quá nhiều lần.";

    static void register(ApiServer s, Store st) {
        // login {email, password}
        s.on("login", r -> {
            if (!AccountApi.isEmail(r.p("email"))) {
                return new JSONObject().put("status_code", 0)
                        .put("messages", new JSONObject().put("email", new JSONArray().put("Email không hợp lệ.")).toString());
            }
            Store.User u = st.byEmail(r.p("email"));
            if (u == null) return ApiServer.fail("Email chưa được đăng ký.");
            if (u.password.isEmpty() || !u.password.equals(r.p("password"))) return ApiServer.fail("Mật khẩu không đúng.");
            if (u.suspended) return ApiServer.fail(SUSPENDED);
            return ApiServer.ok().put("user_info", st.userInfo(u).toString());
        });

        // login-token {user_id, login_token}
        s.on("login-token", r -> {
            Store.User u = st.byToken(r.p("user_id"), r.p("login_token"));
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            if (u.suspended) return ApiServer.fail(SUSPENDED);
            return ApiServer.ok().put("user_info", st.userInfo(u).toString());
        });

        // captcha {user_id, login_token, cx, cy}: a tap inside the box passes; CAPTCHA_TRIES misses suspend
        s.on("captcha", r -> {
            Store.User u = st.byToken(r.p("user_id"), r.p("login_token"));
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.").put("is_success", 0);
            if (u.suspended) return new JSONObject().put("is_success", 0).put("is_suspended", 1).put("message", SUSPENDED);
            int x = r.pInt("cx", -1), y = r.pInt("cy", -1);
            if (x >= BOX_X0 && x <= BOX_X1 && y >= BOX_Y0 && y <= BOX_Y1) {
                u.captchaFails = 0;
                u.robot = false;
                u.hits.clear();
                return new JSONObject().put("is_success", 1);
            }
            u.captchaFails++;
            if (u.captchaFails >= Store.CAPTCHA_TRIES) {
                u.suspended = true;
                return new JSONObject().put("is_success", 0).put("is_suspended", 1).put("message", SUSPENDED);
            }
            return new JSONObject().put("is_success", 0).put("is_suspended", 0);
        });

        // GET captcha/{user_id}/{login_token}/{2: the picture | 1: its title}/{rand}
        s.on("captcha/", r -> {
            String[] seg = r.segs();
            if (seg.length < 3 || st.byToken(seg[0], seg[1]) == null) return ApiServer.fail("not found");
            if (seg[2].equals("2")) {
                r.raw("image/png", png(320, 160, 0xDDE6EE, 0xE53935, BOX_X0, BOX_Y0, BOX_X1, BOX_Y1));
            } else {
                r.raw("image/png", png(160, 40, 0xFFFFFF, 0xE53935, 8, 8, 32, 32));
            }
            return null;
        });

        // GET image/<kind>/<name>.png: the avatar and level pictures linked from other answers
        s.on("image/", r -> {
            int c = r.rest.hashCode() & 0xFFFFFF | 0x404040;
            r.raw("image/png", png(96, 96, 0xFFFFFF, c, 8, 8, 88, 88));
            return null;
        });

        // personal {user_id, login_token, type, list_type, remind}: the main screen's header data
        s.on("personal", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            JSONObject seed = st.seed("account");
            JSONObject o = ApiServer.ok();
            JSONObject links = seed.getJSONObject("links");
            for (String k : new String[]{"term_link", "privacy_link", "app_link", "organization_link",
                    "project_link", "ept_link", "plan_link", "guide_link", "android_link"}) {
                o.put(k, links.optString(k));
            }
            return o.put("exam_quantity", u.count("ept_results"))
                    .put("lesson_quantity", u.count("lessons"))
                    .put("remind_quantity", u.count("remind"))
                    .put("is_forced", 0)
                    .put("version_code_android", seed.getInt("version_code_android"))
                    .put("user_info", st.userInfo(u).toString());
        });

        // get-terms {user_id, login_token}
        s.on("get-terms", r -> {
            if (r.user() == null) return ApiServer.fail("Phiên đăng nhập đã hết hạn.");
            return ApiServer.ok().put("terms", st.seed("account").getString("terms"));
        });
    }

    /** A w×h RGB PNG of colour bg with a box of colour fg from (x0,y0) to (x1,y1). */
    static byte[] png(int w, int h, int bg, int fg, int x0, int y0, int x1, int y1) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);
            for (int x = 0; x < w; x++) {
                int c = x >= x0 && x < x1 && y >= y0 && y < y1 ? fg : bg;
                rows.write(c >> 16);
                rows.write(c >> 8);
                rows.write(c);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            rows.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
