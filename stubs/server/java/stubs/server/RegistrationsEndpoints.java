// Stand-in replacement of the university's API server (stubs/server): the handlers of registrations and meetings.
package stubs.server;

/** The calls of registrations and meetings that the data's "endpoints" can't describe (those that change the store). */
final class RegistrationsEndpoints {
    private RegistrationsEndpoints() {}

    static void register(UsosStubServer server) {
    }
}
