package schoolserver;

/**
 * Part of the school-server stand-in: A02 main screen background calls, work/study tab, me tab endpoints.
 */
final class MainArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
