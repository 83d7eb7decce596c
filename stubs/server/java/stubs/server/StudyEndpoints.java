// Stand-in replacement of the university's API server (stubs/server): the handlers of grades, courses, timetable, calendar, tests, protocols and theses.
package stubs.server;

/** The calls of grades, courses, timetable, calendar, tests, protocols and theses that the data's "endpoints" can't describe (those that change the store). */
final class StudyEndpoints {
    private StudyEndpoints() {}

    static void register(UsosStubServer server) {
    }
}
