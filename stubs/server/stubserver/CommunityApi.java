package stubserver;

/** The backend's endpoints of the community vocabulary lists (issue 6). */
public class CommunityApi {
    static void register(ApiServer s, Store st) {
    }
}
