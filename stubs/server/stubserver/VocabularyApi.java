package stubserver;

/** The backend's endpoints of the vocabulary learning and tests (issue 5). */
public class VocabularyApi {
    static void register(ApiServer s, Store st) {
    }
}
