// Stand-in replacement of the university's API server (stubs/server): the handlers of groups, attendance and mail.
package stubs.server;

/** The calls of groups, attendance and mail that the data's "endpoints" can't describe (those that change the store). */
final class GroupsEndpoints {
    private GroupsEndpoints() {}

    static void register(UsosStubServer server) {
    }
}
