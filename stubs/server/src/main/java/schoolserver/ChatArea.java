package schoolserver;

/**
 * Part of the school-server stand-in: A03 IM chat and A05 message centre endpoints.
 */
final class ChatArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
