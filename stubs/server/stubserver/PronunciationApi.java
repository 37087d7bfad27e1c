package stubserver;

/** The backend's endpoints of the pronunciation course (issue 9). */
public class PronunciationApi {
    static void register(ApiServer s, Store st) {
    }
}
