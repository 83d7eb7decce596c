// Stand-in replacement of the university's API server (stubs/server): the handlers of news, guide, map, search, profiles, payments, surveys, the electronic ID and documents.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The calls of news, guide, map, search, profiles, payments, surveys, the electronic ID and documents that the data's "endpoints" can't describe (those that change the store). */
final class ServicesEndpoints {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ServicesEndpoints() {}

    static void register(UsosStubServer server) {
        UsosStubServer.Auth token = UsosStubServer.Auth.ACCESS_TOKEN;
        server.register("services/tt/room", token, call -> activities(call, "services_room_timetable", "room_id", call.required("room_id")));
        server.register("services/tt/staff", token, call -> activities(call, "timetable", "lecturer_ids", call.required("user_id")));
        server.register("services/tt/user", token, call -> activities(call, "timetable", "user_id", call.userId()));
        server.register("services/terms/search", token, ServicesEndpoints::searchTerms);
        server.register("services/courses/search", token, call -> search(call, "services_courses", call.required("name")));
        server.register("services/fac/search", token, call -> search(call, "services_units", call.required("query")));
        server.register("services/surveys/survey", token, call -> call.select(survey(call, call.required("survey_id")), "id"));
        server.register("services/surveys/fill_out", token, ServicesEndpoints::fillSurvey);
        server.register("services/payments/choose_installment_plan", token, ServicesEndpoints::chooseInstallmentPlan);
        server.register("services/mcards/user", token, call -> mcard(call));
        server.register("services/mcards/order", token, ServicesEndpoints::orderMCard);
        server.register("services/mcards/revoke", token, ServicesEndpoints::revokeMCard);
        server.register("services/admdocs/request_access_code", token, ServicesEndpoints::requestAccessCode);
        server.register("services/admdocs/receive_document", token, ServicesEndpoints::receiveDocument);
        server.register("services/blobbox/get", token, call -> {
            for (JsonNode document : call.data().path("services_adm_documents")) {
                if (call.required("id").equals(document.path("id_blobbox").asText()) && call.userId().equals(document.path("user_id").asText())) {
                    // The body is not the stored file: it is a PDF header followed by the
                    // document's English name, whereas the real blobbox service returns the file's
                    // actual bytes.
                    return "%PDF-1.4 " + document.path("name").path("en").asText();
                }
            }
            throw new ApiError(400, "object_not_found", "No such file.");
        });
        // The UPO and UPD confirmations are likewise only a PDF header, a label and the document
        // id, not real confirmation documents. Both fail with document_not_received until
        // receiveDocument has set delivered_date.
        server.register("services/admdocs/upo", token, call -> "%PDF-1.4 UPO " + received(call).path("id").asText());
        server.register("services/admdocs/upd", token, call -> "%PDF-1.4 UPD " + received(call).path("id").asText());
    }

    /** The activities of the collection whose field (a value, or a list holding it) is the id, from "start" (yyyy-MM-dd) over "days" days. */
    private static Object activities(Call call, String collection, String field, String id) {
        LocalDate start = call.param("start") != null ? LocalDate.parse(call.param("start")) : LocalDate.now();
        LocalDate end = start.plusDays(call.param("days") != null ? Integer.parseInt(call.param("days")) : 7);
        ArrayNode out = JSON.arrayNode();
        for (JsonNode activity : call.data().path(collection)) {
            LocalDate day = LocalDate.parse(activity.path("start_time").asText().substring(0, 10));
            JsonNode value = activity.path(field);
            boolean match = value.isArray() ? value.toString().contains("\"" + id + "\"") : id.equals(value.asText());
            if (match && !day.isBefore(start) && day.isBefore(end)) out.add(call.select(activity, null));
        }
        return out;
    }

    /** The terms that end on or after min_finish_date and start on or before max_start_date (yyyy-MM-dd). */
    private static Object searchTerms(Call call) {
        ArrayNode out = JSON.arrayNode();
        for (JsonNode term : call.data().path("groups_terms")) {
            String minFinish = call.param("min_finish_date"), maxStart = call.param("max_start_date");
            if (minFinish != null && term.path("finish_date").asText().compareTo(minFinish) < 0) continue;
            if (maxStart != null && term.path("start_date").asText().compareTo(maxStart) > 0) continue;
            out.add(call.select(term, null));
        }
        return out;
    }

    /** A page of the collection's items whose name (either language) contains the query: items and next_page. */
    private static Object search(Call call, String collection, String query) {
        int start = call.param("start") != null ? Integer.parseInt(call.param("start")) : 0;
        int num = call.param("num") != null ? Integer.parseInt(call.param("num")) : 10;
        ArrayNode items = JSON.arrayNode();
        int index = 0;
        for (JsonNode item : call.data().path(collection)) {
            String name = (item.path("name").path("pl").asText() + " " + item.path("name").path("en").asText()).toLowerCase(Locale.ROOT);
            if (!name.contains(query.toLowerCase(Locale.ROOT))) continue;
            if (index >= start && index < start + num) items.add(item);
            index++;
        }
        ObjectNode out = JSON.objectNode();
        out.set("items", items);
        out.put("next_page", index > start + num);
        String fields = call.param("fields");
        if (fields != null) out.set("items", Fields.apply(items, Fields.parse(fields)));
        return out;
    }

    /** A survey the user may fill out, or one about the user (a lecturer). */
    private static ObjectNode survey(Call call, String id) {
        for (String collection : new String[] {"surveys_to_fill", "services_surveys_about_me"}) {
            for (JsonNode survey : call.data().path(collection)) {
                if (id.equals(survey.path("id").asText())
                    && (call.userId().equals(survey.path("user_id").asText()) || call.userId().equals(survey.path("lecturer_id").asText()))) {
                    return (ObjectNode) survey;
                }
            }
        }
        throw new ApiError(400, "object_not_found", "No survey with survey_id=" + id + ".");
    }

    /** Keeps the answers (a JSON object: question id to {answers, comment}) and marks the survey filled out. */
    private static Object fillSurvey(Call call) throws Exception {
        ObjectNode survey = survey(call, call.required("survey_id"));
        if (!survey.path("can_i_fill_out").asBoolean(true) || survey.path("did_i_fill_out").asBoolean(false)) {
            throw new ApiError(400, "survey_already_filled_out", "This survey can't be filled out.");
        }
        ObjectNode entry = ((ArrayNode) call.data().get("services_survey_answers")).addObject();
        entry.put("survey_id", survey.path("id").asText()).put("user_id", call.userId());
        entry.set("answers", new com.fasterxml.jackson.databind.ObjectMapper().readTree(call.required("answers")));
        entry.put("comment", call.param("comment"));
        survey.put("did_i_fill_out", true).put("can_i_fill_out", false);
        return JSON.objectNode();
    }

    /** Chooses one of the payment's available plans, while it still waits for a choice. */
    private static Object chooseInstallmentPlan(Call call) {
        for (JsonNode item : call.data().path("user_payments")) {
            ObjectNode payment = (ObjectNode) item;
            if (!call.required("payment_id").equals(payment.path("id").asText()) || !call.userId().equals(payment.path("user_id").asText())) continue;
            if (!"installment_plan_to_choose".equals(payment.path("state").asText())) {
                throw new ApiError(400, "plan_already_chosen", "An installment plan can't be chosen for this payment.");
            }
            for (JsonNode plan : payment.path("available_installment_plans")) {
                if (call.required("plan_id").equals(plan.path("id").asText())) {
                    payment.set("chosen_installment_plan", plan.deepCopy());
                    payment.put("state", "installment_plan_chosen").put("date_of_plan_choice", LocalDateTime.now().format(DATE_TIME));
                    return JSON.objectNode();
                }
            }
            throw new ApiError(400, "param_invalid", "No such installment plan for this payment.");
        }
        throw new ApiError(400, "object_not_found", "No such payment.");
    }

    private static ObjectNode mcard(Call call) {
        ObjectNode mcards = (ObjectNode) call.data().path("services_mcards");
        if (!mcards.has(call.userId())) {
            ObjectNode mcard = mcards.putObject(call.userId());
            mcard.set("why_cannot_order", lang("Nie masz ważnej legitymacji studenckiej.", "You have no valid student card."));
            mcard.set("why_cannot_revoke", lang("Brak zamówienia.", "There is no order."));
            mcard.putArray("orders");
        }
        return (ObjectNode) mcards.get(call.userId());
    }

    /** Orders an mCard for the user, when nothing stands against it. */
    private static Object orderMCard(Call call) {
        ObjectNode mcard = mcard(call);
        if (!mcard.path("why_cannot_order").isNull() && !mcard.path("why_cannot_order").isMissingNode()) {
            throw new ApiError(400, "mcard_order_not_allowed", mcard.path("why_cannot_order").path("en").asText());
        }
        ObjectNode order = ((ArrayNode) mcard.get("orders")).addObject();
        order.put("id", "MO-" + call.userId() + "-" + mcard.get("orders").size()).put("order_date", LocalDateTime.now().format(DATE_TIME))
            .put("status", "pending").putNull("error_description");
        order.putNull("token").putNull("distribution_pass").putNull("expiration_date");
        mcard.set("why_cannot_order", lang("Zamówienie jest w toku.", "An order is in progress."));
        mcard.putNull("why_cannot_revoke");
        return JSON.objectNode().put("success", true);
    }

    /** Revokes the user's order. */
    private static Object revokeMCard(Call call) {
        ObjectNode mcard = mcard(call);
        for (JsonNode order : mcard.path("orders")) {
            if (call.required("order_id").equals(order.path("id").asText())) {
                if (!mcard.path("why_cannot_revoke").isNull()) {
                    throw new ApiError(400, "mcard_revoke_not_allowed", mcard.path("why_cannot_revoke").path("en").asText());
                }
                ((ObjectNode) order).put("status", "revoked");
                mcard.putNull("why_cannot_order");
                mcard.set("why_cannot_revoke", lang("Brak zamówienia.", "There is no order."));
                return JSON.objectNode().put("success", true);
            }
        }
        throw new ApiError(400, "object_not_found", "No such order.");
    }

    private static ObjectNode document(Call call) {
        for (JsonNode document : call.data().path("services_adm_documents")) {
            if (call.required("id").equals(document.path("id").asText()) && call.userId().equals(document.path("user_id").asText())) {
                return (ObjectNode) document;
            }
        }
        throw new ApiError(400, "object_not_found", "No such document.");
    }

    private static ObjectNode received(Call call) {
        ObjectNode document = document(call);
        if (document.path("delivered_date").isNull()) throw new ApiError(400, "document_not_received", "The document has not been received.");
        return document;
    }

    /** A new access code for a document to receive, "sent" to the user's e-mail address. */
    private static Object requestAccessCode(Call call) {
        ObjectNode document = document(call);
        if (!document.path("delivered_date").isNull()) throw new ApiError(400, "document_already_received", "The document has already been received.");
        // The code is not random: it is computed from the hash of the document id, masked to stay
        // non-negative and zero-padded to six digits, so every request for the same document gives
        // the same code. No e-mail is sent, unlike the real service. The call only returns the
        // address stored for the user in "users".
        document.put("access_code", String.format("%06d", (document.path("id").asText().hashCode() & 0x7fffffff) % 1000000));
        document.put("receive_trials", 0);
        String email = call.data().path("users").path(call.userId()).path("email").asText();
        return JSON.objectNode().put("id", document.path("id").asText()).put("email", email).put("date", LocalDateTime.now().format(DATE_TIME));
    }

    /** Receives the document with its access code: OK, or Err with a message and the count of wrong tries. */
    private static Object receiveDocument(Call call) {
        ObjectNode document = document(call);
        ObjectNode out = JSON.objectNode();
        if (document.path("access_code").isNull() || !document.path("access_code").asText().equals(call.required("code"))) {
            document.put("receive_trials", document.path("receive_trials").asInt() + 1);
            out.put("status", "Err").set("message", lang("Nieprawidłowy kod.", "Wrong code."));
        } else {
            document.put("delivered_date", LocalDateTime.now().format(DATE_TIME)).put("id_blobbox", "BB-" + document.path("id").asText());
            document.set("status", lang("Odebrany", "Received"));
            document.putNull("access_code");
            ArrayNode actions = document.putArray("actions");
            actions.add("get_document").add("get_upo").add("get_upd");
            out.put("status", "OK").putNull("message");
        }
        out.put("receive_trials", document.path("receive_trials").asInt());
        return call.select(out, null);
    }

    private static ObjectNode lang(String pl, String en) {
        return JSON.objectNode().put("pl", pl).put("en", en);
    }
}
