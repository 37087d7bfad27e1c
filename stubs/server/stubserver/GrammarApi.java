package stubserver;

/** The backend's endpoints of the grammar course (issue 7). */
public class GrammarApi {
    static void register(ApiServer s, Store st) {
    }
}
