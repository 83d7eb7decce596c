// Stand-in replacement of the university's API server (stubs/server): the handlers of the start, shell, dashboard, notifications and the other core screens.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

/** The calls of the start, shell, dashboard, notifications and the other core screens that the data's "endpoints" can't describe (those that change the store). */
final class CoreEndpoints {
    private CoreEndpoints() {}

    static void register(UsosStubServer server) {
        // one grade of the signed-in user, found by its exam and session (the push notification of a new grade reads it)
        server.register("services/grades/grade", UsosStubServer.Auth.ACCESS_TOKEN, call -> {
            String exam = call.required("exam_id"), session = call.required("exam_session_number");
            for (JsonNode grade : call.data().path("core_grades")) {
                if (grade.path("user_id").asText().equals(call.userId()) && grade.path("exam_id").asText().equals(exam)
                    && grade.path("exam_session_number").asText().equals(session)) {
                    return call.select(grade, "value_symbol|course_edition[course_id|course_name]");
                }
            }
            throw new ApiError(400, "object_not_found", "No grade for exam_id=" + exam + " and exam_session_number=" + session + ".");
        });
    }
}
