package schoolserver;

/**
 * Part of the school-server stand-in: A07 contacts endpoints.
 */
final class ContactArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
