package stubserver;

/** The backend's endpoints of the pricing, store, orders, payment and licences (issue 11). */
public class PremiumApi {
    static void register(ApiServer s, Store st) {
    }
}
