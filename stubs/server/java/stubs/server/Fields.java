// Stand-in replacement of the university's API server, for tests and local runs: the "fields" selector.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The selector syntax {@code a|b[c|d]|e[f[g]]}: each name maps to its sub-selector, or to null when
 * it has no brackets. Empty brackets ({@code institution[]}) keep the whole value.
 */
public final class Fields {
    private final String text;
    private int pos;

    private Fields(String text) {
        this.text = text;
    }

    public static Map<String, Map<String, ?>> parse(String selector) {
        Fields parser = new Fields(selector);
        Map<String, Map<String, ?>> result = parser.list();
        if (parser.pos != selector.length()) throw parser.invalid();
        return result;
    }

    private Map<String, Map<String, ?>> list() {
        Map<String, Map<String, ?>> fields = new LinkedHashMap<>();
        while (pos < text.length() && text.charAt(pos) != ']') {
            int start = pos;
            while (pos < text.length() && "|[]".indexOf(text.charAt(pos)) < 0) pos++;
            String name = text.substring(start, pos).trim();
            if (name.isEmpty()) throw invalid();
            Map<String, ?> sub = null;
            if (pos < text.length() && text.charAt(pos) == '[') {
                pos++;
                sub = list();
                if (pos >= text.length() || text.charAt(pos) != ']') throw invalid();
                pos++;
            }
            fields.put(name, sub);
            if (pos < text.length() && text.charAt(pos) == '|') pos++;
            else break;
        }
        return fields;
    }

    private ApiError invalid() {
        return new ApiError(400, "param_invalid", "Invalid value of the fields parameter: " + text);
    }

    /** Keeps only the selected fields of an object, of each element of a list, recursively. */
    @SuppressWarnings("unchecked")
    public static JsonNode apply(JsonNode node, Map<String, ?> selector) {
        if (selector == null || selector.isEmpty() || node == null) return node;
        if (node.isArray()) {
            ArrayNode out = JsonNodeFactory.instance.arrayNode();
            for (JsonNode element : node) out.add(apply(element, selector));
            return out;
        }
        if (!node.isObject()) return node;
        ObjectNode out = JsonNodeFactory.instance.objectNode();
        for (Map.Entry<String, ?> field : selector.entrySet()) {
            if (node.has(field.getKey())) {
                out.set(field.getKey(), apply(node.get(field.getKey()), (Map<String, ?>) field.getValue()));
            }
        }
        return out;
    }
}
