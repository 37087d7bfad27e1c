package stubserver;

/** The backend's endpoints of the main screen, course pages and reminders (issue 4). */
public class MainApi {
    static void register(ApiServer s, Store st) {
    }
}
