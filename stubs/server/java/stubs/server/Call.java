// Stand-in replacement of the university's API server, for tests and local runs: one request.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What a handler sees of a request: its parameters (as flat strings), the token that signed it, the data. */
public final class Call {
    public final UsosStubServer server;
    public final String method, path;
    public final Map<String, String> params;
    /** The token that signed the request, or null (unsigned, or signed by the consumer alone). */
    public final OAuth.Token token;
    public final String consumerKey;

    Call(UsosStubServer server, String method, String path, Map<String, String> params, OAuth.Token token, String consumerKey) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.token = token;
        this.consumerKey = consumerKey;
    }

    /** The parameter, or null when absent or empty. */
    public String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public String required(String name) {
        String value = param(name);
        if (value == null) throw ApiError.missingParam(name);
        return value;
    }

    public boolean bool(String name, boolean fallback) {
        String value = param(name);
        return value == null ? fallback : value.equals("true");
    }

    /** A pipe-joined list parameter ("a|b"); empty when absent. */
    public List<String> list(String name) {
        String value = param(name);
        return value == null ? List.of() : Arrays.asList(value.split("\\|"));
    }

    /** The id of the signed-in user (the access token's), or 401. */
    public String userId() {
        if (token == null || token.kind != OAuth.Kind.ACCESS) {
            throw ApiError.unauthorized("invalid_token", "This method requires an access token.");
        }
        return token.userId;
    }

    public ObjectNode data() {
        return server.data();
    }

    /** The fields the "fields" param asks for (or the defaults when it is absent) of one object. */
    public JsonNode select(JsonNode node, String defaultFields) {
        String fields = param("fields") != null ? param("fields") : defaultFields;
        return fields == null ? node : Fields.apply(node, Fields.parse(fields));
    }
}
