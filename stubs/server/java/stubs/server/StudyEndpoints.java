// Stand-in replacement of the university's API server (stubs/server): the handlers of grades, courses, timetable, calendar, tests, protocols and theses.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Iterator;
import java.util.Map;

/** The calls of grades, courses, timetable, calendar, tests, protocols and theses that the data's "endpoints" can't describe (those that change the store). */
final class StudyEndpoints {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;

    private StudyEndpoints() {}

    /** A refusal that names its reason, as the API's errors of the calls that change data do. */
    static final class Refusal extends ApiError {
        private static final long serialVersionUID = 1L;

        Refusal(int status, String reason, String message) {
            super(status, "object_invalid", message);
            this.reason = reason;
        }

        private final String reason;

        @Override
        public ObjectNode toJson() {
            return super.toJson().put("reason", reason);
        }
    }

    static void register(UsosStubServer server) {
        UsosStubServer.Auth token = UsosStubServer.Auth.ACCESS_TOKEN;
        server.register("services/courses/user", token, StudyEndpoints::userCourses);
        server.register("services/grades/terms2", token, StudyEndpoints::termGrades);
        server.register("services/courses/course_edition", token, call -> {
            JsonNode edition = call.data().path("study_course_editions").get(call.required("course_id") + "|" + call.required("term_id"));
            if (edition == null) throw new ApiError(400, "object_not_found", "No such course edition.");
            return call.select(edition, null);
        });
        server.register("services/crstests/node2", token, call -> call.select(testNode(call, call.required("node_id")), null));
        server.register("services/crstests/node", token, call -> call.select(testNode(call, call.required("node_id")), null));
        server.register("services/crstests/student_point", token, call -> call.select(myResult(call, "task_node_details", "all_students_points"), null));
        server.register("services/crstests/student_grade", token, call -> call.select(myResult(call, "grade_node_details", "all_students_grades"), null));
        server.register("services/crstests/examinee", token, StudyEndpoints::examineeTests);
        server.register("services/tt/course_edition", token, StudyEndpoints::courseTimetable);
        for (String kind : new String[] {"root", "folder", "task", "grade"}) {
            server.register("services/crstests/change_" + kind + "_node_properties", token, call -> {
                ObjectNode node = testNode(call, call.required("node_id"));
                if (call.param("visible_for_students") != null) node.put("visible_for_students", call.bool("visible_for_students", false));
                return JSON.objectNode();
            });
        }
        server.register("services/crstests/set_student_points", token, call -> setResults(call, "new_points", "task_node_details", "all_students_points"));
        server.register("services/crstests/set_student_grades", token, call -> setResults(call, "new_grades", "grade_node_details", "all_students_grades"));
        server.register("services/examrep/session", token, call -> call.select(session(call), null));
        server.register("services/examrep/student_grades", token, StudyEndpoints::studentGrades);
        server.register("services/examrep/update_grade", token, StudyEndpoints::updateGrade);
        server.register("services/theses/sign_diploma_exam_report", token, call -> {
            JsonNode found = call.data().path("study_diploma_reports").get(call.required("report_id"));
            if (!(found instanceof ObjectNode report) || !call.userId().equals(report.path("signer_id").asText())) {
                throw new Refusal(400, "report_not_found", "No diploma exam report to sign.");
            }
            if (report.path("signed").asBoolean()) throw new Refusal(400, "report_signed", "The report is already signed.");
            report.put("signed", true);
            return JSON.objectNode();
        });
    }

    /** The user's course editions keyed by term id, and those terms; "fields" selects within each course edition. */
    private static Object userCourses(Call call) {
        JsonNode courses = call.data().path("study_user_courses").path(call.userId());
        Map<String, Map<String, ?>> fields = Fields.parse(call.param("fields") != null ? call.param("fields") : "course_editions|terms");
        ObjectNode out = JSON.objectNode();
        if (fields.containsKey("course_editions")) {
            out.set("course_editions", mapValues(courses.path("course_editions"), fields.get("course_editions"), 1));
        }
        if (fields.containsKey("terms")) out.set("terms", Fields.apply(courses.path("terms").isMissingNode() ? JSON.arrayNode() : courses.get("terms"), fields.get("terms")));
        return out;
    }

    /** The user's exam reports of the asked terms, keyed by term id and course id; "fields" selects within each report. */
    private static Object termGrades(Call call) {
        JsonNode grades = call.data().path("study_grades").path(call.userId());
        Map<String, Map<String, ?>> fields = call.param("fields") == null ? null : Fields.parse(call.param("fields"));
        ObjectNode out = JSON.objectNode();
        for (String termId : call.list("term_ids")) {
            out.set(termId, mapValues(grades.path(termId).isMissingNode() ? JSON.objectNode() : grades.get(termId), fields, 1));
        }
        return out;
    }

    /** The classes of a course edition in the days from "start" (today when absent). */
    private static Object courseTimetable(Call call) {
        String from = call.param("start") != null ? call.param("start").substring(0, 10) : java.time.LocalDate.now().toString();
        String to = java.time.LocalDate.parse(from).plusDays(call.param("days") != null ? Integer.parseInt(call.param("days")) : 7).toString();
        com.fasterxml.jackson.databind.node.ArrayNode out = JSON.arrayNode();
        for (JsonNode item : call.data().path("study_course_timetable")) {
            String start = item.path("start_time").asText();
            if (item.path("course_id").asText().equals(call.required("course_id")) && item.path("term_id").asText().equals(call.required("term_id"))
                && start.compareTo(from) >= 0 && start.compareTo(to) < 0) {
                out.add(call.select(item, null));
            }
        }
        return out;
    }

    /** A session of an exam report, by examrep_id and examrep_session_number. */
    private static ObjectNode session(Call call) {
        JsonNode session = call.data().path("study_exam_sessions").get(call.required("examrep_id") + "|" + call.required("examrep_session_number"));
        if (!(session instanceof ObjectNode found)) throw new ApiError(400, "object_not_found", "No such exam session.");
        return found;
    }

    /** A student's grades in each session of an exam report, with their session. */
    private static Object studentGrades(Call call) {
        String examrep = call.required("examrep_id"), student = call.required("student_id");
        com.fasterxml.jackson.databind.node.ArrayNode out = JSON.arrayNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = call.data().path("study_exam_sessions").fields(); it.hasNext(); ) {
            JsonNode session = it.next().getValue();
            if (!examrep.equals(session.path("examrep_id").asText())) continue;
            for (JsonNode grade : session.path("all_grades")) {
                if (!student.equals(grade.path("user").path("id").asText())) continue;
                ObjectNode copy = grade.deepCopy();
                copy.putObject("examrep_session").put("number", session.path("number").asInt()).put("status", session.path("status").asText())
                    .put("deadline", session.path("deadline").asText()).put("is_open", session.path("is_open").asBoolean())
                    .set("description", session.path("description"));
                out.add(call.select(copy, null));
            }
        }
        return out;
    }

    /** Sets a student's grade in a session of a report the user grades, with the API's refusals. */
    private static Object updateGrade(Call call) {
        ObjectNode session = session(call);
        JsonNode examrep = call.data().path("study_examreps").path(call.required("examrep_id"));
        if (!call.userId().equals(examrep.path("grader_id").asText())) throw new Refusal(400, "grade_write_forbidden", "You may not grade this report.");
        if (!session.path("is_open").asBoolean()) throw new Refusal(400, "exam_session_expired", "The session is closed.");
        ObjectNode grade = null;
        for (JsonNode g : session.path("all_grades")) if (call.required("student_id").equals(g.path("user").path("id").asText())) grade = (ObjectNode) g;
        if (grade == null) throw new ApiError(400, "object_not_found", "No such student in the session.");
        if (!grade.path("is_editable").asBoolean()) throw new Refusal(400, "grade_not_editable", "The grade can't be changed.");
        JsonNode value = null;
        for (JsonNode v : examrep.path("grade_type").path("values")) if (v.path("symbol").asText().equals(call.param("value_symbol"))) value = v;
        if (call.param("value_symbol") != null && value == null) throw new Refusal(400, "invalid_value", "No such grade.");
        if (session.path("is_acquisition_date_required").asBoolean() && call.param("date_acquisition") == null) {
            throw new Refusal(400, "acquisition_date_required", "The acquisition date is required.");
        }
        grade.set("grade_value", value);
        grade.put("comment", call.param("comment"));
        grade.put("private_comment", call.param("private_comment"));
        grade.put("date_acquisition", call.param("date_acquisition"));
        grade.set("grader", JSON.objectNode().put("id", call.userId()));
        return JSON.objectNode();
    }

    /** A node of a test tree (a root or any node under one), or object_not_found. */
    private static ObjectNode testNode(Call call, String id) {
        for (JsonNode root : call.data().path("study_test_nodes")) {
            if (id.equals(root.path("id").asText())) return (ObjectNode) root;
            for (JsonNode node : root.path("subnodes_deep")) if (id.equals(node.path("id").asText())) return (ObjectNode) node;
        }
        throw new ApiError(400, "object_not_found", "No test node " + id + ".");
    }

    /** The signed-in student's points or grade in a node, or object_not_found. */
    private static JsonNode myResult(Call call, String details, String list) {
        for (JsonNode r : testNode(call, call.required("node_id")).path(details).path(list)) if (call.userId().equals(r.path("student").path("id").asText())) return r;
        throw new ApiError(400, "object_not_found", "No result of yours in node " + call.required("node_id") + ".");
    }

    /** The tests a student takes part in (their roots in the student's tests by term), each with its course edition and groups. */
    private static Object examineeTests(Call call) {
        com.fasterxml.jackson.databind.node.ArrayNode out = JSON.arrayNode();
        for (JsonNode term : call.data().path("study_participant_tests").path(call.required("student_id")).path("tests")) {
            for (JsonNode test : term) {
                ObjectNode root = testNode(call, test.path("id").asText()), item = JSON.objectNode();
                item.set("course_edition", root.get("course_edition"));
                item.put("is_limited_to_groups", !test.path("limit_to_groups").isEmpty());
                item.set("class_groups", test.get("limit_to_groups"));
                item.set("root", root);
                out.add(call.select(item, null));
            }
        }
        return out;
    }

    /** Stores the students' new points or grades of a node (JSON keyed by student id), refusing a change made in the meantime. */
    private static Object setResults(Call call, String param, String details, String list) throws Exception {
        ObjectNode node = testNode(call, call.required("node_id"));
        JsonNode changes = new com.fasterxml.jackson.databind.ObjectMapper().readTree(call.required(param));
        for (Iterator<Map.Entry<String, JsonNode>> it = changes.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> change = it.next();
            ObjectNode result = null;
            for (JsonNode r : node.path(details).path(list)) if (change.getKey().equals(r.path("student").path("id").asText())) result = (ObjectNode) r;
            if (result == null) throw new ApiError(400, "object_not_found", "No student " + change.getKey() + " in node.");
            JsonNode lastChanged = change.getValue().path("last_changed");
            if (!lastChanged.isMissingNode() && !lastChanged.isNull() && !lastChanged.asText().equals(result.path("last_changed").asText())) {
                throw new ApiError(400, "modified_in_the_meantime", "The result was modified in the meantime by another user.");
            }
            if (param.equals("new_points")) {
                result.set("points", change.getValue().path("points"));
                result.set("comment", change.getValue().path("comment"));
            } else {
                String order = change.getValue().path("order").asText();
                JsonNode value = null;
                String type = node.path(details).path("grade_type").path("id").asText();
                for (JsonNode v : call.data().path("study_grade_types").path(type).path("values")) if (order.equals(v.path("order_key").asText())) value = v;
                result.set("grade_value", value);
                result.set("comment", change.getValue().path("public_comment"));
                result.set("private_comment", change.getValue().path("private_comment"));
            }
            // This stub always stores one fixed timestamp here, not the time of the change as the
            // real API records it. After any change every result therefore carries the same
            // constant, and the modified_in_the_meantime check above refuses only a client that
            // sends some other last_changed value.
            result.put("last_changed", "2026-12-14 12:00:00");
            result.set("grader", JSON.objectNode().put("id", call.userId()));
        }
        return JSON.objectNode();
    }

    /** A map (nested [depth] times) whose values get the selector applied, the keys kept. */
    private static JsonNode mapValues(JsonNode map, Map<String, ?> selector, int depth) {
        if (depth == 0) return Fields.apply(map, selector);
        ObjectNode out = JSON.objectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = map.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            out.set(e.getKey(), mapValues(e.getValue(), selector, depth - 1));
        }
        return out;
    }
}
