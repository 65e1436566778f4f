package schoolserver;

/**
 * Part of the school-server stand-in: A13 web gateway bridge, QR and push endpoints.
 */
final class WebArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
