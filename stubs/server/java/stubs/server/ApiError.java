// Stand-in replacement of the university's API server, for tests and local runs: an error answer.
package stubs.server;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** An error the server answers with: the HTTP status and the API's error JSON. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int status;
    public final String error;

    public ApiError(int status, String error, String message) {
        super(message);
        this.status = status;
        this.error = error;
    }

    public static ApiError missingParam(String name) {
        return new ApiError(400, "param_missing", "Required parameter " + name + " is missing.");
    }

    public static ApiError unauthorized(String error, String message) {
        return new ApiError(401, error, message);
    }

    public ObjectNode toJson() {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        json.put("message", getMessage());
        json.put("error", error);
        ObjectNode generic = json.putObject("user_messages").putObject("generic_message");
        generic.put("pl", getMessage());
        generic.put("en", getMessage());
        return json;
    }
}
