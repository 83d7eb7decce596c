// Stand-in replacement of the university's API server (stubs/server): the handlers of the start, shell, dashboard, notifications and the other core screens.
package stubs.server;

/** The calls of the start, shell, dashboard, notifications and the other core screens that the data's "endpoints" can't describe (those that change the store). */
final class CoreEndpoints {
    private CoreEndpoints() {}

    static void register(UsosStubServer server) {
    }
}
