// Stand-in replacement of the university's API server (stubs/server): the handlers of news, guide, map, search, profiles, payments, surveys, the electronic ID and documents.
package stubs.server;

/** The calls of news, guide, map, search, profiles, payments, surveys, the electronic ID and documents that the data's "endpoints" can't describe (those that change the store). */
final class ServicesEndpoints {
    private ServicesEndpoints() {}

    static void register(UsosStubServer server) {
    }
}
