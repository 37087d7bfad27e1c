package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's endpoints of the pricing, store, orders, payment and licences: the orders and
 * licences a user holds (seed/premium.json), and the checks that grant paid access, which here
 * always refuse: a licence or card code is never accepted and a Play purchase is never verified.
 */
public class PremiumApi {
    static final String REFUSED = "Mã không hợp lệ hoặc đã được sử dụng.";

    static JSONObject product(Store st, int id) throws Exception {
        JSONArray a = st.seed("premium").getJSONArray("products");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        return null;
    }

    /** The seed's rows of one user (orders or licences), copied into the user's own data once. */
    static JSONArray rows(Store st, Store.User u, String key) throws Exception {
        if (!u.data.containsKey(key)) {
            JSONArray seed = st.seed("premium").getJSONArray(key), own = new JSONArray();
            for (int i = 0; i < seed.length(); i++) {
                if (seed.getJSONObject(i).getString("user_id").equals(u.id)) own.put(new JSONObject(seed.getJSONObject(i).toString()));
            }
            u.data.put(key, own);
        }
        return (JSONArray) u.data.get(key);
    }

    static void register(ApiServer s, Store st) {
        // user-order {user_id, login_token} → list_orders (JSON text) with the product's name and price
        s.on("user-order", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(AccountApi.EXPIRED);
            JSONArray orders = rows(st, u, "orders"), list = new JSONArray();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i), p = product(st, o.getInt("product_id"));
                boolean paid = o.getInt("is_payment") != 0;
                list.put(new JSONObject(o.toString()).put("product_name", p.getString("name")).put("product_quantity", 1)
                        .put("price", p.getInt("price")).put("total", p.getInt("price")).put("total_value", p.getInt("price"))
                        .put("payment_visible", !paid));
            }
            return ApiServer.ok().put("list_orders", list.toString());
        });
        // user-license {user_id, login_token} → list_licenses (JSON text)
        s.on("user-license", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(AccountApi.EXPIRED);
            JSONArray licenses = rows(st, u, "licenses"), list = new JSONArray();
            for (int i = 0; i < licenses.length(); i++) {
                JSONObject l = licenses.getJSONObject(i), p = product(st, l.getInt("product_id"));
                list.put(new JSONObject(l.toString()).put("name", p.getString("name")).put("learning_time", p.getInt("learning_time")));
            }
            return ApiServer.ok().put("list_licenses", list.toString());
        });
        // get-payment-by-order-id {order_id}: the order's sid (or number) among the user's orders
        s.on("get-payment-by-order-id", r -> {
            Store.User u = r.user();
            if (u == null) return ApiServer.fail(AccountApi.EXPIRED);
            JSONArray orders = rows(st, u, "orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.getString("order_sid").equals(r.p("order_id")) && !String.valueOf(o.getInt("order_id")).equals(r.p("order_id"))) continue;
                JSONObject p = product(st, o.getInt("product_id"));
                return ApiServer.ok().put("id", o.getInt("order_id")).put("product_id", p.getInt("id"))
                        .put("product_name", p.getString("name")).put("product_link", p.getString("link"))
                        .put("price", p.getInt("price")).put("price_store", p.getInt("price_store"))
                        .put("learning_time", p.getInt("learning_time")).put("user_name", u.fullName())
                        .put("phone_number", u.phone).put("email", u.email).put("user_coin", u.coins)
                        .put("order_info", new JSONObject().put("list_product_id", String.valueOf(p.getInt("id"))).toString());
            }
            return ApiServer.fail("Không tìm thấy đơn hàng.");
        });
        // active-license {code} and activate-card {card_code, seri_code}: the licence and card
        // checks stand for a licence server, so they refuse every code.
        s.on("active-license", r -> r.user() == null ? ApiServer.fail(AccountApi.EXPIRED) : ApiServer.fail(REFUSED));
        s.on("activate-card", r -> r.user() == null ? ApiServer.fail(AccountApi.EXPIRED) : ApiServer.fail(REFUSED).put("isSuccess", 0));
        // android-payment {purchase_token, order_link, product_id}: a Play purchase can't be verified here
        s.on("android-payment", r -> ApiServer.fail("Không xác minh được giao dịch."));
    }
}
