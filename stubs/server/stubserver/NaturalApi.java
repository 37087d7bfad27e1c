package stubserver;

/** The backend's endpoints of the natural English course, AI speaking and the English test (issue 10). */
public class NaturalApi {
    static void register(ApiServer s, Store st) {
    }
}
