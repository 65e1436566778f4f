package schoolserver;

/**
 * Part of the school-server stand-in: A09 articles, harvest, collections, resources, space endpoints.
 */
final class ArticleArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
    }
}
