// Stand-in replacement of the university's API server, for tests and local runs: OAuth 1.0a checks.
package stubs.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** RFC 5849 signatures (HMAC-SHA1) and the server's request and access tokens. */
public final class OAuth {
    public enum Kind { REQUEST, ACCESS }

    public static final class Token {
        public final Kind kind;
        public final String key = randomString(20), secret = randomString(40);
        public final String consumer;
        public String callback, scopes, verifier, userId;

        Token(Kind kind, String consumer) {
            this.kind = kind;
            this.consumer = consumer;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, String> consumers;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();

    OAuth(Map<String, String> consumers) {
        this.consumers = consumers;
    }

    public Token newToken(Kind kind, String consumer) {
        Token token = new Token(kind, consumer);
        tokens.put(token.key, token);
        return token;
    }

    public Token token(String key) {
        return key == null ? null : tokens.get(key);
    }

    public void remove(Token token) {
        tokens.remove(token.key);
    }

    /**
     * Checks the signature of a request; params are all its parameters (query, form body and the
     * Authorization header's oauth_* ones). Returns the token that signed it, or null for the consumer alone.
     */
    public Token verify(String method, String url, List<String[]> params, Kind needed) {
        String consumerKey = first(params, "oauth_consumer_key");
        String signature = first(params, "oauth_signature");
        if (consumerKey == null || signature == null) {
            throw ApiError.unauthorized("missing_signature", "This method requires an OAuth 1.0a signed request.");
        }
        String consumerSecret = consumers.get(consumerKey);
        if (consumerSecret == null) throw ApiError.unauthorized("invalid_consumer", "Unknown consumer key.");
        // RFC 5849 also defines the PLAINTEXT and RSA-SHA1 methods, but this stub refuses both
        // with invalid_signature and accepts HMAC-SHA1 alone.
        if (!"HMAC-SHA1".equals(first(params, "oauth_signature_method"))) {
            throw ApiError.unauthorized("invalid_signature", "Only the HMAC-SHA1 signature method is supported.");
        }
        String tokenKey = first(params, "oauth_token");
        Token token = tokenKey == null || tokenKey.isEmpty() ? null : tokens.get(tokenKey);
        if (tokenKey != null && !tokenKey.isEmpty() && (token == null || !token.consumer.equals(consumerKey))) {
            throw ApiError.unauthorized("invalid_token", "Unknown or revoked token.");
        }
        if (needed != null && (token == null || token.kind != needed)) {
            throw ApiError.unauthorized("invalid_token", "This method requires a valid " +
                (needed == Kind.ACCESS ? "access" : "request") + " token.");
        }
        String expected = sign(method, url, params, consumerSecret, token == null ? "" : token.secret);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            throw ApiError.unauthorized("invalid_signature", "Invalid OAuth signature.");
        }
        return token;
    }

    /** The HMAC-SHA1 signature of a request; oauth_signature and realm in params are left out. */
    public static String sign(String method, String url, List<String[]> params, String consumerSecret, String tokenSecret) {
        List<String> pairs = new ArrayList<>();
        for (String[] p : params) {
            if (!p[0].equals("oauth_signature") && !p[0].equals("realm")) pairs.add(encode(p[0]) + "=" + encode(p[1]));
        }
        // Whole "name=value" strings are sorted here, while RFC 5849 sorts by name first and by
        // value only for equal names; the two orders differ when one name is the start of another,
        // as "a" and "a1": the RFC puts a first, but here '1' (0x31) sorts below '=' (0x3D), so
        // "a1=…" comes first.
        pairs.sort(null);
        // The url enters the base string exactly as passed. RFC 5849 lowercases the scheme and
        // host and drops a default port before signing, and this stub doesn't, so a signature only
        // matches when client and stub use the same URL text.
        String base = method.toUpperCase() + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = encode(consumerSecret) + "&" + encode(tokenSecret);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 3986 percent-encoding: everything but A-Z a-z 0-9 - . _ ~ */
    public static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** The oauth_* parameters of an "Authorization: OAuth k="v", ..." header. */
    public static List<String[]> parseHeader(String header) {
        List<String[]> params = new ArrayList<>();
        if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) return params;
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String value = part.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
            params.add(new String[] {part.substring(0, eq).trim(), percentDecode(value)});
        }
        return params;
    }

    public static String percentDecode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    public static String first(List<String[]> params, String name) {
        for (String[] p : params) if (p[0].equals(name)) return p[1];
        return null;
    }

    static String randomString(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }
}
