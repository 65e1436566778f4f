package schoolserver;

/**
 * Part of the school-server stand-in: A04 class discussion and class management endpoints.
 */
final class ClassArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
