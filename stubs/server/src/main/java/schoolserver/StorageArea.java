package schoolserver;

/**
 * Part of the school-server stand-in: object storage in place of the clouds the app uploads to
 * (the Tencent COS and Baidu BOS stand-ins in stubs/ put files here). PUT /storage/{path} keeps the
 * body, GET /storage/{path} serves it back.
 */
final class StorageArea implements SchoolServer.Area {

    @Override
    public void register(SchoolServer server) {
        Store store = server.store;
        server.onPrefix("/storage/", request -> {
            if ("PUT".equals(request.method) || "POST".equals(request.method)) {
                store.putFile(request.path, request.exchange.getRequestHeaders().getFirst("Content-Type"), request.body);
                return SchoolServer.Reply.text(store.base + request.path);
            }
            Store.StoredFile file = store.file(request.path);
            return file == null ? null : new SchoolServer.Reply(200, file.contentType, file.data);
        });
    }
}
