// Stand-in replacement of the university's API server (USOS API), for tests and local runs.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * A small HTTP server on loopback that answers the API's calls from its own data
 * (stubs/server/data.json on the class path, a fresh copy per instance, with the data files that its "parts" name
 * merged in: an object of a part adds its keys to the object of that name). Endpoints are Java
 * handlers registered by path, or read endpoints described in the data's "endpoints".
 * <pre>
 *   UsosStubServer server = new UsosStubServer().start();
 *   server.baseUrl();   // "http://127.0.0.1:PORT/"
 *   server.stop();
 * </pre>
 */
public class UsosStubServer {
    /** What signature a path needs: none, optional (checked if present), the consumer's, a request token, an access token. */
    public enum Auth { NONE, OPTIONAL, CONSUMER, REQUEST_TOKEN, ACCESS_TOKEN }

    /** Answers a call with a JsonNode (sent as JSON), a String (sent as text/plain) or a Reply. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A full answer: status, content type, body and an optional Location header. */
    public record Reply(int status, String contentType, String body, String location) {}

    private record Route(Auth auth, Handler handler) {}

    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** The day the data files' dates were written for; at load they move by whole weeks to the week of the run. */
    private static final LocalDate DATES_AS_OF = LocalDate.of(2026, 12, 14);
    private static final long SHIFT_DAYS = ChronoUnit.WEEKS.between(DATES_AS_OF, LocalDate.now()) * 7;
    private static final Pattern DATE = Pattern.compile("(?<!\\d)\\d{4}-\\d{2}-\\d{2}(?!\\d)");
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ObjectNode data;
    private OAuth oauth;

    public UsosStubServer() {
        register("services/oauth/request_token", Auth.CONSUMER, this::requestToken);
        register("services/oauth/authorize", Auth.NONE, this::authorize);
        register("services/oauth/access_token", Auth.REQUEST_TOKEN, this::accessToken);
        register("services/oauth/revoke_token", Auth.ACCESS_TOKEN, this::revokeToken);
        register("services/events/notifier_fcm_register", Auth.ACCESS_TOKEN, this::registerFcmToken);
        register("services/events/notifier_fcm_register2", Auth.ACCESS_TOKEN, this::registerFcmToken);
        CoreEndpoints.register(this);
        StudyEndpoints.register(this);
        RegistrationsEndpoints.register(this);
        GroupsEndpoints.register(this);
        ServicesEndpoints.register(this);
    }

    public static void main(String[] args) throws IOException {
        UsosStubServer server = new UsosStubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public UsosStubServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the port (0 = any free one) and loads a fresh copy of the data. */
    public UsosStubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = read("data.json");
        for (JsonNode part : data.path("parts")) {
            for (Iterator<Map.Entry<String, JsonNode>> it = read(part.asText()).fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                if (data.path(field.getKey()).isObject() && field.getValue().isObject()) {
                    ((ObjectNode) data.get(field.getKey())).setAll((ObjectNode) field.getValue());
                } else {
                    data.set(field.getKey(), field.getValue());
                }
            }
        }
        Map<String, String> consumers = new LinkedHashMap<>();
        for (JsonNode consumer : data.path("consumers")) consumers.put(consumer.path("key").asText(), consumer.path("secret").asText());
        oauth = new OAuth(consumers);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** A data file of stubs/server on the class path, with {base_url} replaced. */
    private ObjectNode read(String name) throws IOException {
        try (InputStream in = UsosStubServer.class.getResourceAsStream("/stubs/server/" + name)) {
            if (in == null) throw new IOException("stubs/server/" + name + " is not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base_url}", baseUrl());
            return (ObjectNode) MAPPER.readTree(shiftDates(text));
        }
    }

    /** The day that [date] (yyyy-MM-dd, as the data files write it) is in this run. */
    public static String day(String date) {
        return LocalDate.parse(date).plusDays(SHIFT_DAYS).toString();
    }

    /** [text] with each yyyy-MM-dd date in it moved as the data files' dates are. */
    private static String shiftDates(String text) {
        return DATE.matcher(text).replaceAll(match -> day(match.group()));
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The in-memory store: handlers read and change it; tests may too. */
    public ObjectNode data() {
        return data;
    }

    public OAuth oauth() {
        return oauth;
    }

    public String consumerKey() {
        return data.path("consumers").path(0).path("key").asText();
    }

    public String consumerSecret() {
        return data.path("consumers").path(0).path("secret").asText();
    }

    /** Adds (or replaces) the handler of a path such as "services/users/user". */
    public void register(String path, Auth auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (ApiError e) {
            reply = new Reply(e.status, JSON, e.toJson().toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, new ApiError(500, "internal_error", String.valueOf(e)).toJson().toString(), null);
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        if (reply.location() != null) exchange.getResponseHeaders().set("Location", reply.location());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (var out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        List<String[]> pairs = parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            pairs.addAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        pairs.addAll(OAuth.parseHeader(exchange.getRequestHeaders().getFirst("Authorization")));
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] p : pairs) params.putIfAbsent(p[0], p[1]);

        Route route = routes.get(path);
        if (route == null) route = dataRoute(path);
        if (route == null) {
            System.err.println("stub server: no endpoint " + path);
            throw new ApiError(404, "method_not_found", "Method not found: " + path);
        }

        OAuth.Token token = null;
        boolean signed = params.containsKey("oauth_signature");
        if (route.auth() != Auth.NONE && (signed || route.auth() != Auth.OPTIONAL)) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
            String url = "http://" + host.toLowerCase().replaceAll(":80$", "") + exchange.getRequestURI().getRawPath();
            OAuth.Kind needed = route.auth() == Auth.ACCESS_TOKEN ? OAuth.Kind.ACCESS
                : route.auth() == Auth.REQUEST_TOKEN ? OAuth.Kind.REQUEST : null;
            token = oauth.verify(method, url, pairs, needed);
        }
        Object result = route.handler().handle(new Call(this, method, path, params, token, params.get("oauth_consumer_key")));
        if (result instanceof Reply r) return r;
        if (result instanceof String s) return new Reply(200, TEXT, s, null);
        return new Reply(200, JSON, MAPPER.writeValueAsString(result), null);
    }

    private static List<String[]> parseForm(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) return pairs;
        for (String part : text.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq), value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    // ---- OAuth endpoints

    private Object requestToken(Call call) {
        OAuth.Token token = oauth.newToken(OAuth.Kind.REQUEST, call.consumerKey);
        // OAuth 1.0a requires oauth_callback on a request-token call. This stub does not refuse a
        // request that lacks it and uses the out-of-band value "oob" instead.
        token.callback = call.param("oauth_callback") != null ? call.param("oauth_callback") : "oob";
        token.scopes = call.param("scopes");
        return "oauth_token=" + OAuth.encode(token.key) + "&oauth_token_secret=" + OAuth.encode(token.secret)
            + "&oauth_callback_confirmed=true";
    }

    /** The sign-in stand-in: signs in the user given by user_id or login (else the first user) and redirects. */
    private Object authorize(Call call) {
        // The real service's OAuth sign-in asks the user to log in and approve. This stub asks for
        // no password or approval: it signs in at once any known user id, or the first user whose
        // id or e-mail matches login. With neither parameter it signs in the first user in the
        // data.
        String userId = call.param("user_id");
        String login = call.param("login");
        if (userId == null) {
            for (JsonNode user : data.path("users")) {
                String email = user.path("email").asText("");
                if (login == null || login.equals(user.path("id").asText()) || login.equals(email)
                    || email.startsWith(login + "@")) {
                    userId = user.path("id").asText();
                    break;
                }
            }
        }
        if (userId == null || !data.path("users").has(userId)) throw new ApiError(400, "user_not_found", "No such user.");
        String location = authorize(call.required("oauth_token"), userId);
        // For the "oob" callback the stub drops the leading "oob?" and answers the token and
        // verifier as a plain-text query string. OAuth's out-of-band flow instead shows the
        // verifier to the user to type into the client.
        if (location.startsWith("oob")) return location.substring(4);
        return new Reply(302, TEXT, "", location);
    }

    /** Signs a user in for a request token: gives it a verifier and returns the callback URL to redirect to. */
    public String authorize(String requestToken, String userId) {
        OAuth.Token token = oauth.token(requestToken);
        if (token == null || token.kind != OAuth.Kind.REQUEST) {
            throw ApiError.unauthorized("invalid_token", "Unknown or expired request token.");
        }
        token.userId = userId;
        token.verifier = OAuth.randomString(8);
        String query = "oauth_token=" + OAuth.encode(token.key) + "&oauth_verifier=" + OAuth.encode(token.verifier);
        return token.callback + (token.callback.contains("?") ? "&" : "?") + query;
    }

    private Object accessToken(Call call) {
        OAuth.Token request = call.token;
        if (request.verifier == null || !request.verifier.equals(call.param("oauth_verifier"))) {
            throw ApiError.unauthorized("invalid_verifier", "Invalid or missing oauth_verifier.");
        }
        oauth.remove(request);
        OAuth.Token access = oauth.newToken(OAuth.Kind.ACCESS, request.consumer);
        access.userId = request.userId;
        access.scopes = request.scopes;
        return "oauth_token=" + OAuth.encode(access.key) + "&oauth_token_secret=" + OAuth.encode(access.secret);
    }

    private Object revokeToken(Call call) {
        oauth.remove(call.token);
        return MAPPER.createObjectNode();
    }

    /** Keeps the signed-in user's push token (and the device name, when sent) in the store. */
    private Object registerFcmToken(Call call) {
        ObjectNode entry = ((ObjectNode) data.path("fcm_tokens")).putObject(call.userId());
        entry.put("token", call.required("fcm_registration_token"));
        if (call.param("instance_name") != null) entry.put("instance_name", call.param("instance_name"));
        return MAPPER.createObjectNode();
    }

    // ---- Endpoints described by the data

    /**
     * An entry of the data's "endpoints", keyed by path:
     * {"kind": "object" | "one" | "many" | "list", "collection": "users", "param": "user_id",
     *  "default": "$user", "match": {"field": "param or $user"}, "fields": "id|name", "auth": "token"}.
     */
    private Route dataRoute(String path) {
        JsonNode spec = data.path("endpoints").get(path);
        if (spec == null) return null;
        Auth auth = switch (spec.path("auth").asText("token")) {
            case "none" -> Auth.NONE;
            case "optional" -> Auth.OPTIONAL;
            case "consumer" -> Auth.CONSUMER;
            default -> Auth.ACCESS_TOKEN;
        };
        return new Route(auth, call -> readData(call, spec));
    }

    private Object readData(Call call, JsonNode spec) {
        JsonNode collection = data;
        for (String name : spec.path("collection").asText().split("\\.")) collection = collection.path(name);
        String defaultFields = spec.hasNonNull("fields") ? spec.get("fields").asText() : null;
        switch (spec.path("kind").asText()) {
            case "object":
                return call.select(collection, defaultFields);
            case "one": {
                String param = spec.path("param").asText();
                String id = call.param(param);
                if (id == null && spec.path("default").asText().equals("$user")) id = call.userId();
                if (id == null) throw ApiError.missingParam(param);
                JsonNode item = find(collection, id);
                if (item == null) throw new ApiError(400, "object_not_found", "No object with " + param + "=" + id + ".");
                return call.select(item, defaultFields);
            }
            case "many": {
                ObjectNode out = MAPPER.createObjectNode();
                for (String id : call.list(spec.path("param").asText())) {
                    JsonNode item = find(collection, id);
                    out.set(id, item == null ? null : call.select(item, defaultFields));
                }
                return out;
            }
            case "list": {
                var out = MAPPER.createArrayNode();
                for (JsonNode item : collection) {
                    boolean keep = true;
                    for (Iterator<Map.Entry<String, JsonNode>> it = spec.path("match").fields(); it.hasNext(); ) {
                        Map.Entry<String, JsonNode> m = it.next();
                        String source = m.getValue().asText();
                        String wanted = source.equals("$user") ? call.userId() : call.param(source);
                        if (wanted != null && !wanted.equals(item.path(m.getKey()).asText())) keep = false;
                    }
                    if (keep) out.add(call.select(item, defaultFields));
                }
                return out;
            }
            default:
                throw new ApiError(500, "bad_endpoint", "Unknown endpoint kind in data.json: " + spec.path("kind"));
        }
    }

    /** An item of a collection: a key of an object, or the element of a list with that "id". */
    private static JsonNode find(JsonNode collection, String id) {
        if (collection.isObject()) return collection.get(id);
        for (JsonNode item : collection) if (id.equals(item.path("id").asText())) return item;
        return null;
    }
}
