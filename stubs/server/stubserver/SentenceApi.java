package stubserver;

/** The backend's endpoints of the sentence course (issue 8). */
public class SentenceApi {
    static void register(ApiServer s, Store st) {
    }
}
