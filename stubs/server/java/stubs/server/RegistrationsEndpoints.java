// Stand-in replacement of the university's API server (stubs/server): the handlers of registrations and meetings.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

/** The calls of registrations and meetings that the data's "endpoints" can't describe (those that change the store). */
final class RegistrationsEndpoints {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RegistrationsEndpoints() {}

    static void register(UsosStubServer server) {
        UsosStubServer.Auth token = UsosStubServer.Auth.ACCESS_TOKEN;
        server.register("services/registrations/register", token, call -> changeRegistration(call, true));
        server.register("services/registrations/unregister", token, call -> changeRegistration(call, false));
        server.register("services/meetings/meeting_dates", token, RegistrationsEndpoints::meetingDates);
        server.register("services/meetings/calendar", token, RegistrationsEndpoints::calendar);
        server.register("services/meetings/cart", token, call -> {
            ArrayNode out = JSON.arrayNode();
            for (JsonNode participant : call.data().path("meetings_participants")) {
                if (call.userId().equals(participant.path("user_id").asText())) out.add(call.select(withDate(call, participant), null));
            }
            return out;
        });
        server.register("services/meetings/sign_up", token, call -> {
            ObjectNode date = date(call, call.required("meeting_date_id"));
            if (participantOf(call, date, call.userId()) != null) throw new ApiError(400, "already_signed_up", "Already signed up for this date.");
            boolean full = date.path("accepted_participants_count").asInt() >= date.path("seats_limit").asInt();
            if (full && date.path("waiting_participants_count").asInt() >= date.path("reserve_seats_limit").asInt()) {
                throw new ApiError(400, "no_free_seats", "There are no free seats.");
            }
            JsonNode user = call.data().path("users").path(call.userId());
            ObjectNode participant = addParticipant(call, date, full ? "waiting" : "accepted", user);
            participant.set("user_actions", JSON.arrayNode().add("sign_off"));
            return JSON.objectNode();
        });
        server.register("services/meetings/sign_off", token, call -> {
            ObjectNode date = date(call, call.required("meeting_date_id"));
            JsonNode participant = participantOf(call, date, call.userId());
            if (participant == null) throw new ApiError(400, "not_signed_up", "Not signed up for this date.");
            count(date, participant.path("status").asText(), -1);
            removeParticipant(call, participant.path("id").asText());
            return JSON.objectNode();
        });
        server.register("services/meetings/sign_up_user", token, call -> {
            ObjectNode date = date(call, call.required("meeting_date_id"));
            JsonNode user = call.data().path("users").path(call.required("user_id"));
            if (user.isMissingNode()) throw new ApiError(400, "object_not_found", "No such user.");
            addParticipant(call, date, call.required("status"), user);
            return JSON.objectNode();
        });
        server.register("services/meetings/sign_up_external", token, call -> {
            ObjectNode date = date(call, call.required("meeting_date_id"));
            ObjectNode participant = addParticipant(call, date, call.required("status"), null);
            participant.put("is_external", true).put("external_first_name", call.required("first_name"))
                .put("external_last_name", call.required("last_name")).put("external_email", call.param("email"))
                .put("external_contact", call.param("contact_data"));
            return JSON.objectNode();
        });
        server.register("services/meetings/accept_participant", token, call -> {
            setStatus(call, participant(call, call.required("participant_id")), "accepted");
            return JSON.objectNode();
        });
        server.register("services/meetings/reject_participant", token, call -> {
            ObjectNode participant = participant(call, call.required("participant_id"));
            setStatus(call, participant, "rejected");
            participant.set("rejection_substantiation", substantiation(call, "meetings_rejection_substantiations", call.param("substantiation_id")));
            participant.put("rejection_substantiation_message", call.param("substantiation_message"));
            return JSON.objectNode().put("status", "rejected");
        });
        server.register("services/meetings/put_note", token, call -> {
            String field = call.required("note_type") + "_note", userId = call.required("user_id");
            int last = 96000;
            for (JsonNode participant : call.data().path("meetings_participants")) {
                for (JsonNode note : participant.path("public_notes")) last = Math.max(last, note.path("id").asInt());
                for (JsonNode note : participant.path("private_notes")) last = Math.max(last, note.path("id").asInt());
            }
            String noteId = String.valueOf(last + 1);
            for (JsonNode participant : call.data().path("meetings_participants")) {
                if (!userId.equals(participant.path("user_id").asText())) continue;
                ArrayNode notes = ((ObjectNode) participant).withArray(call.required("note_type") + "_notes");
                notes.removeAll();
                notes.addObject().put("id", noteId).put(field, call.required("content"))
                    .put("faculty_id", call.required("fac_id")).put("term_id", call.required("term_id"));
            }
            return JSON.objectNode();
        });
        server.register("services/meetings/delete_note", token, call -> {
            String noteId = call.required("note_id"), list = call.required("note_type") + "_notes";
            boolean found = false;
            for (JsonNode participant : call.data().path("meetings_participants")) {
                for (Iterator<JsonNode> it = participant.path(list).elements(); it.hasNext(); ) {
                    if (noteId.equals(it.next().path("id").asText())) {
                        it.remove();
                        found = true;
                    }
                }
            }
            if (!found) throw new ApiError(400, "object_not_found", "No note with note_id=" + noteId + ".");
            return JSON.objectNode();
        });
    }

    /** Registers the user for a course of a round (or unregisters), in the round's courses and the cart. */
    private static Object changeRegistration(Call call, boolean register) {
        String round = call.required("round_id"), course = call.required("course_id"), term = call.required("term_id");
        ObjectNode entry = null;
        for (JsonNode item : call.data().path("registrations_round_courses")) {
            if (round.equals(item.path("round_id").asText()) && call.userId().equals(item.path("user_id").asText())
                && course.equals(item.path("course").path("id").asText()) && term.equals(item.path("term_id").asText())) entry = (ObjectNode) item;
        }
        if (entry == null) throw new ApiError(400, "object_not_found", "No such course in this round.");
        boolean registered = entry.path("user_registration_status").asText().equals("accepted");
        if (register == registered) throw new ApiError(400, register ? "already_registered" : "not_registered", "Nothing to change.");
        int count = entry.path("registrations_count").asInt() + (register ? 1 : -1);
        if (register && count > entry.path("limits").asInt()) throw new ApiError(400, "limit_exceeded", "The course is full.");
        entry.put("registrations_count", String.valueOf(count));
        ArrayNode cart = (ArrayNode) call.data().path("registrations_cart");
        for (Iterator<JsonNode> it = cart.elements(); it.hasNext(); ) {
            JsonNode item = it.next();
            if (call.userId().equals(item.path("user_id").asText()) && course.equals(item.path("course").path("id").asText())) it.remove();
        }
        if (register) {
            entry.put("user_registration_status", "accepted").put("user_choice_number", "1");
            ObjectNode item = cart.addObject().put("user_id", call.userId());
            item.set("course", entry.get("course"));
            item.putObject("term").put("id", term);
            item.put("user_registration_status", "accepted").put("choice_number", "1").put("registration_status", entry.path("status").asText())
                .put("is_registration_valid", true).put("active_registration_round_id", round)
                .put("registrations_count", String.valueOf(count)).put("limits", entry.path("limits").asText());
            ObjectNode link = item.putArray("links").addObject();
            if (call.param("user_programme_id") != null) link.putObject("programme").put("id", call.param("user_programme_id"));
            if (call.param("user_stage_id") != null) link.putObject("stage").put("id", call.param("user_stage_id"));
        } else {
            entry.putNull("user_registration_status").putNull("user_choice_number");
        }
        return JSON.objectNode();
    }

    /** The dates of a meeting, with the signed-in user's status on each and whether they may sign up or off. */
    private static Object meetingDates(Call call) {
        String meeting = call.required("meeting_id");
        String now = LocalDateTime.now().format(TIME);
        ArrayNode out = JSON.arrayNode();
        for (JsonNode item : call.data().path("meetings_dates")) {
            if (!meeting.equals(item.path("meeting_id").asText())) continue;
            ObjectNode date = item.deepCopy();
            JsonNode participant = participantOf(call, item, call.userId());
            date.set("user_status", participant == null ? JSON.nullNode() : participant.get("status"));
            boolean open = now.compareTo(item.path("registration_start_time").asText()) >= 0
                && now.compareTo(item.path("registration_end_time").asText()) <= 0;
            date.put("can_i_sign_up", open && participant == null);
            date.put("can_i_sign_out", open && participant != null);
            out.add(call.select(date, null));
        }
        return out;
    }

    /** A lecturer's meeting dates from the start day (today when absent) for the given number of days, each with its meeting. */
    private static Object calendar(Call call) {
        String lecturer = call.required("lecturer_id");
        String from = call.param("start") != null ? call.param("start") : LocalDateTime.now().toLocalDate().toString();
        String to = java.time.LocalDate.parse(from.substring(0, 10)).plusDays(Integer.parseInt(call.param("days") != null ? call.param("days") : "7")).toString();
        ArrayNode out = JSON.arrayNode();
        for (JsonNode item : call.data().path("meetings_dates")) {
            String start = item.path("start_time").asText();
            JsonNode meeting = meeting(call, item.path("meeting_id").asText());
            if (start.compareTo(from) < 0 || start.compareTo(to) >= 0 || !lecturer.equals(meeting.path("lecturer_id").asText())) continue;
            ObjectNode date = item.deepCopy();
            date.set("meeting", meeting);
            out.add(call.select(date, null));
        }
        return out;
    }

    private static JsonNode meeting(Call call, String id) {
        for (JsonNode meeting : call.data().path("meetings")) if (id.equals(meeting.path("id").asText())) return meeting;
        return JSON.objectNode();
    }

    private static ObjectNode date(Call call, String id) {
        for (JsonNode date : call.data().path("meetings_dates")) if (id.equals(date.path("id").asText())) return (ObjectNode) date;
        throw new ApiError(400, "object_not_found", "No meeting date with meeting_date_id=" + id + ".");
    }

    /** A participant with its meeting date, and the date's meeting, put in. */
    private static JsonNode withDate(Call call, JsonNode participant) {
        ObjectNode date = date(call, participant.path("meeting_date_id").asText()).deepCopy();
        date.set("meeting", meeting(call, date.path("meeting_id").asText()));
        ObjectNode copy = participant.deepCopy();
        copy.set("meeting_date", date);
        return copy;
    }

    private static ObjectNode participant(Call call, String id) {
        for (JsonNode participant : call.data().path("meetings_participants")) {
            if (id.equals(participant.path("id").asText())) return (ObjectNode) participant;
        }
        throw new ApiError(400, "object_not_found", "No participant with participant_id=" + id + ".");
    }

    private static JsonNode participantOf(Call call, JsonNode date, String userId) {
        for (JsonNode participant : call.data().path("meetings_participants")) {
            if (date.path("id").asText().equals(participant.path("meeting_date_id").asText())
                && userId.equals(participant.path("user_id").asText())) return participant;
        }
        return null;
    }

    private static ObjectNode addParticipant(Call call, ObjectNode date, String status, JsonNode user) {
        ArrayNode participants = (ArrayNode) call.data().path("meetings_participants");
        ObjectNode participant = participants.addObject();
        participant.put("id", String.valueOf(95001 + participants.size())).put("meeting_date_id", date.path("id").asText())
            .put("is_external", false).put("status", status).put("is_reserve", status.equals("waiting"))
            .put("substantiation_message", call.param("substantiation_message"));
        participant.putNull("user").putNull("external_first_name").putNull("external_last_name").putNull("external_email")
            .putNull("external_contact").putNull("rejection_substantiation").putNull("rejection_substantiation_message");
        if (user != null) {
            participant.put("user_id", user.path("id").asText());
            participant.set("user", user);
        }
        participant.set("substantiation", substantiation(call, "meetings_substantiations", call.param("substantiation_id")));
        participant.set("lecturer_actions", JSON.arrayNode().add("accept").add("reject").add("send_email"));
        participant.putArray("user_actions");
        participant.putArray("public_notes");
        participant.putArray("private_notes");
        count(date, status, 1);
        return participant;
    }

    private static void removeParticipant(Call call, String id) {
        for (Iterator<JsonNode> it = call.data().path("meetings_participants").elements(); it.hasNext(); ) {
            if (id.equals(it.next().path("id").asText())) it.remove();
        }
    }

    private static void setStatus(Call call, ObjectNode participant, String status) {
        ObjectNode date = date(call, participant.path("meeting_date_id").asText());
        count(date, participant.path("status").asText(), -1);
        count(date, status, 1);
        participant.put("status", status).put("is_reserve", false);
        participant.set("lecturer_actions", JSON.arrayNode().add(status.equals("accepted") ? "reject" : "accept").add("send_email"));
    }

    /** Keeps a date's accepted and waiting counts in step with its participants. */
    private static void count(ObjectNode date, String status, int change) {
        String field = status.equals("accepted") ? "accepted_participants_count" : status.equals("waiting") ? "waiting_participants_count" : null;
        if (field != null) date.put(field, date.path(field).asInt() + change);
    }

    private static JsonNode substantiation(Call call, String collection, String id) {
        if (id == null) return JSON.nullNode();
        for (JsonNode item : call.data().path(collection)) if (id.equals(item.path("id").asText())) return item;
        throw new ApiError(400, "object_not_found", "No substantiation with substantiation_id=" + id + ".");
    }
}
