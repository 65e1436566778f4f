package schoolserver;

/**
 * Part of the school-server stand-in: net disk and class files (cms-gateway disk resources) endpoints.
 */
final class DiskArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
