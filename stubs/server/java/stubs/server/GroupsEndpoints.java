// Stand-in replacement of the university's API server (stubs/server): the handlers of groups, attendance and mail.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The calls of groups, attendance and mail that the data's "endpoints" can't describe (those that change the store). */
final class GroupsEndpoints {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;

    private GroupsEndpoints() {}

    static void register(UsosStubServer server) {
        UsosStubServer.Auth token = UsosStubServer.Auth.ACCESS_TOKEN;
        server.register("services/groups/user", token, GroupsEndpoints::userGroups);
        server.register("services/groups/group", token, call -> call.select(group(call), null));
        server.register("services/courses/is_lecturer_of_group", token, call -> BooleanNode.valueOf(isLecturer(call, group(call))));
        server.register("services/users/search2", token, GroupsEndpoints::searchUsers);
        server.register("services/attendance/create_list", token, call -> {
            ObjectNode list = createList(call, call.required("date"), call.required("mode"));
            return JSON.objectNode().put("id", list.path("id").asText());
        });
        server.register("services/attendance/create_list_from_tt", token, GroupsEndpoints::createListsFromTimetable);
        server.register("services/attendance/change_list_mode", token, call -> {
            ownList(call).put("mode", call.required("mode"));
            return JSON.objectNode();
        });
        server.register("services/attendance/delete_list", token, GroupsEndpoints::deleteList);
        server.register("services/attendance/update", token, GroupsEndpoints::updateAttendance);
        server.register("services/prgroups/groups", token, GroupsEndpoints::primaryGroups);
        server.register("services/mailclient/send_message", token, GroupsEndpoints::sendMessage);
        server.register("services/mailclient/delete_messages", token, call -> {
            removeAll(call, "mail_messages", call.list("message_ids"));
            return JSON.objectNode();
        });
        server.register("services/csgroups/create", token, call -> {
            ObjectNode group = ((ArrayNode) call.data().get("mail_custom_groups")).addObject();
            group.put("id", nextId(call.data().get("mail_custom_groups"), 4701)).put("user_id", call.userId());
            fillCustomGroup(call, group);
            return JSON.objectNode().put("custom_group_id", group.get("id").asText());
        });
        server.register("services/csgroups/modify", token, call -> {
            fillCustomGroup(call, ownItem(call, "mail_custom_groups", call.required("custom_group_id")));
            return JSON.objectNode();
        });
        server.register("services/csgroups/delete", token, call -> {
            for (String id : call.list("custom_group_ids")) ownItem(call, "mail_custom_groups", id);
            removeAll(call, "mail_custom_groups", call.list("custom_group_ids"));
            return JSON.objectNode();
        });
    }

    /** The signed-in user's groups keyed by term id, and those terms; "fields" selects the groups' fields. */
    private static Object userGroups(Call call) {
        ObjectNode groups = JSON.objectNode();
        ArrayNode terms = JSON.arrayNode();
        for (JsonNode group : call.data().path("groups_groups")) {
            if (!isLecturer(call, group) && !has(group.path("participants"), call.userId())) continue;
            String termId = group.path("term_id").asText();
            if (!groups.has(termId)) terms.add(call.data().path("groups_terms").path(termId));
            groups.withArray(termId).add(call.select(group, null));
        }
        ObjectNode out = JSON.objectNode();
        out.set("groups", groups);
        out.set("terms", terms);
        return out;
    }

    private static JsonNode group(Call call) {
        String unit = call.required("course_unit_id"), number = call.required("group_number");
        for (JsonNode group : call.data().path("groups_groups")) {
            if (unit.equals(group.path("course_unit_id").asText()) && number.equals(group.path("group_number").asText())) return group;
        }
        throw new ApiError(400, "object_not_found", "No group " + unit + "/" + number + ".");
    }

    private static boolean isLecturer(Call call, JsonNode group) {
        return has(group.path("lecturers"), call.userId());
    }

    private static boolean has(JsonNode users, String userId) {
        for (JsonNode user : users) if (userId.equals(user.path("id").asText())) return true;
        return false;
    }

    /** Users whose name holds the query, one page of them. */
    private static Object searchUsers(Call call) {
        String query = call.required("query").toLowerCase(Locale.ROOT);
        int start = Integer.parseInt(call.param("start") != null ? call.param("start") : "0");
        int num = Integer.parseInt(call.param("num") != null ? call.param("num") : "20");
        ArrayNode items = JSON.arrayNode();
        int index = 0;
        boolean more = false;
        for (JsonNode user : call.data().path("users")) {
            String name = (user.path("first_name").asText() + " " + user.path("last_name").asText()).toLowerCase(Locale.ROOT);
            if (!name.contains(query)) continue;
            if (index >= start + num) more = true;
            else if (index >= start) items.addObject().set("user", user);
            index++;
        }
        ObjectNode out = JSON.objectNode();
        out.set("items", items);
        out.put("next_page", more);
        return call.select(out, null);
    }

    // ---- attendance

    /** A new list of the lecturer's group, with an unmarked entry for each participant. */
    private static ObjectNode createList(Call call, String date, String mode) {
        JsonNode group = group(call);
        if (!isLecturer(call, group)) throw new ApiError(403, "access_denied", "You are not a lecturer of this group.");
        JsonNode lists = call.data().get("attendance_lists");
        ObjectNode list = ((ArrayNode) lists).addObject();
        list.put("id", nextId(lists, 4501)).put("date", date).put("mode", mode).put("owner_id", call.userId());
        list.putObject("course_unit").put("id", group.path("course_unit_id").asText());
        list.put("course_unit_id", group.path("course_unit_id").asText()).put("group_number", group.path("group_number").asText());
        ArrayNode entries = ((ObjectNode) call.data().get("attendance_entries")).putArray(list.get("id").asText());
        for (JsonNode participant : group.path("participants")) {
            JsonNode user = call.data().path("users").path(participant.path("id").asText());
            ObjectNode entry = entries.addObject();
            ObjectNode student = entry.putObject("student");
            for (String field : List.of("id", "first_name", "last_name", "sex")) student.set(field, user.path(field));
            entry.putNull("attendance_mode").put("comment", "");
        }
        return list;
    }

    /** A list for each of the group's meetings in the timetable that has none yet; no meetings is the API's no_meetings. */
    private static Object createListsFromTimetable(Call call) {
        String unit = call.required("course_unit_id"), number = call.required("group_number");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        int made = 0;
        for (JsonNode date : call.data().path("groups_class_dates")) {
            if (!unit.equals(date.path("unit_id").asText()) || !number.equals(date.path("group_number").asText())) continue;
            String start = date.path("start_time").asText();
            if (LocalDateTime.parse(start, format).isAfter(LocalDateTime.now())) continue;
            boolean exists = false;
            for (JsonNode list : call.data().path("attendance_lists")) {
                exists |= unit.equals(list.path("course_unit_id").asText()) && start.equals(list.path("date").asText());
            }
            if (!exists) {
                createList(call, start, call.required("default_mode"));
                made++;
            }
        }
        return made == 0 ? refused("meeting_not_found", "No meetings without a list.") : JSON.objectNode();
    }

    private static ObjectNode ownList(Call call) {
        ObjectNode list = ownItem(call, "attendance_lists", call.required("list_id"));
        if (!call.userId().equals(list.path("owner_id").asText())) throw new ApiError(403, "access_denied", "Not your list.");
        return list;
    }

    /** Deletes a list of the user's, unless someone is marked on it (the API's has_entries). */
    private static Object deleteList(Call call) {
        String id = ownList(call).get("id").asText();
        for (JsonNode entry : call.data().path("attendance_entries").path(id)) {
            if (!entry.path("attendance_mode").isNull()) return refused("has_entries", "The list has entries.");
        }
        removeAll(call, "attendance_lists", List.of(id));
        ((ObjectNode) call.data().get("attendance_entries")).remove(id);
        return JSON.objectNode();
    }

    private static Object updateAttendance(Call call) {
        String id = ownList(call).get("id").asText(), studentId = call.required("student_id");
        for (JsonNode entry : call.data().path("attendance_entries").path(id)) {
            if (studentId.equals(entry.path("student").path("id").asText())) {
                ((ObjectNode) entry).put("attendance_mode", call.required("attendance_mode"));
                return JSON.objectNode();
            }
        }
        throw new ApiError(400, "object_not_found", "No student " + studentId + " on the list.");
    }

    /** The API's refusal of an action, with the reason the app tells apart. */
    private static UsosStubServer.Reply refused(String reason, String message) {
        ObjectNode json = new ApiError(400, "param_invalid", message).toJson().put("reason", reason);
        return new UsosStubServer.Reply(400, "application/json; charset=utf-8", json.toString(), null);
    }

    // ---- mail

    /** Keeps the message as sent by the user, with its recipients; no recipient is the API's param_invalid. */
    private static Object sendMessage(Call call) {
        if (call.param("primary_group_ids") == null && call.param("custom_group_ids") == null
            && call.param("user_ids") == null && call.param("emails") == null) {
            throw new ApiError(400, "param_invalid", "No recipients.");
        }
        JsonNode messages = call.data().get("mail_messages");
        ObjectNode message = ((ArrayNode) messages).addObject();
        // The message is only added to the store, with the status fixed at "sent" and the current
        // local time as its date. Nothing is delivered to any recipient, whereas the real mail
        // service sends it.
        message.put("id", nextId(messages, 4601)).put("user_id", call.userId())
            .put("subject", call.required("subject")).put("content", call.required("content")).put("status", "sent")
            .put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            .put("send_to_myself", call.bool("send_summary", false));
        for (String list : List.of("primary_group_ids", "custom_group_ids", "user_ids", "emails")) {
            ArrayNode values = message.putArray(list);
            call.list(list).forEach(values::add);
        }
        return JSON.objectNode().put("message_id", message.get("id").asText());
    }

    /** Primary groups by id; subgroups_deep[...] gives the whole tree below a group, each node with its own subgroups_deep. */
    private static Object primaryGroups(Call call) {
        Map<String, Map<String, ?>> fields = new LinkedHashMap<>(Fields.parse(call.param("fields") != null ? call.param("fields") : "id|name"));
        Map<String, ?> deep = fields.remove("subgroups_deep");
        ObjectNode out = JSON.objectNode();
        for (String id : call.list("primary_group_ids")) {
            JsonNode group = call.data().path("mail_primary_groups").get(id);
            if (group == null) {
                out.putNull(id);
                continue;
            }
            ObjectNode selected = (ObjectNode) Fields.apply(group, fields);
            if (deep != null) selected.set("subgroups_deep", subgroupsDeep(call, group, deep));
            out.set(id, selected);
        }
        return out;
    }

    private static ArrayNode subgroupsDeep(Call call, JsonNode group, Map<String, ?> fields) {
        ArrayNode out = JSON.arrayNode();
        for (JsonNode subgroup : group.path("subgroups")) {
            JsonNode full = call.data().path("mail_primary_groups").path(subgroup.path("id").asText());
            if (full.isMissingNode()) full = subgroup;
            ObjectNode selected = (ObjectNode) Fields.apply(full, fields);
            selected.set("subgroups_deep", subgroupsDeep(call, full, fields));
            out.add(selected);
        }
        return out;
    }

    private static void fillCustomGroup(Call call, ObjectNode group) {
        group.put("name", call.required("name"));
        ArrayNode users = group.putArray("users");
        for (String id : call.list("user_ids")) {
            JsonNode user = call.data().path("users").path(id);
            users.addObject().put("id", id).put("first_name", user.path("first_name").asText()).put("last_name", user.path("last_name").asText());
        }
        ArrayNode primary = group.putArray("primary_groups");
        for (String id : call.list("primary_group_ids")) {
            primary.addObject().put("id", id).set("name", call.data().path("mail_primary_groups").path(id).path("name"));
        }
        ArrayNode custom = group.putArray("custom_groups");
        for (String id : call.list("custom_group_ids")) custom.addObject().put("id", id);
        ArrayNode emails = group.putArray("emails");
        call.list("emails").forEach(emails::add);
    }

    // ---- the store

    private static ObjectNode ownItem(Call call, String collection, String id) {
        for (JsonNode item : call.data().path(collection)) {
            if (id.equals(item.path("id").asText())) {
                if (item.has("user_id") && !call.userId().equals(item.path("user_id").asText())) break;
                return (ObjectNode) item;
            }
        }
        throw new ApiError(400, "object_not_found", "No object with id " + id + ".");
    }

    private static void removeAll(Call call, String collection, List<String> ids) {
        for (Iterator<JsonNode> it = call.data().path(collection).iterator(); it.hasNext(); ) {
            JsonNode item = it.next();
            if (ids.contains(item.path("id").asText()) && call.userId().equals(item.path("user_id").asText(call.userId()))) it.remove();
        }
    }

    private static String nextId(JsonNode items, int first) {
        int max = first - 1;
        for (JsonNode item : items) max = Math.max(max, item.path("id").asInt());
        return String.valueOf(max + 1);
    }
}
