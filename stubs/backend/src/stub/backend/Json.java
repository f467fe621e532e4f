/*
 * Part of the stand-in for the brand's backend API (see BackendStub): reading and writing JSON
 * with google-http-client's JacksonFactory (the JSON library the app itself uses), plus small
 * typed accessors over the parsed maps and lists.
 */
package stub.backend;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Data;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private static final JacksonFactory FACTORY = new JacksonFactory();

    private Json() {
    }

    /** Parses a JSON object; nested objects become maps, arrays lists, numbers BigDecimal. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parse(String text) throws IOException {
        if (text == null || text.trim().isEmpty()) {
            throw new IOException("empty JSON body");
        }
        return FACTORY.fromString(text, LinkedHashMap.class);
    }

    static Map<String, Object> read(File file) throws IOException {
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static String write(Object value) throws IOException {
        return FACTORY.toString(value);
    }

    static boolean isNull(Object value) {
        return value == null || Data.isNull(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> from, String key) {
        Object value = from.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> from, String key) {
        Object value = from.get(key);
        List<Map<String, Object>> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                if (item instanceof Map) {
                    result.add((Map<String, Object>) item);
                }
            }
        }
        return result;
    }

    static List<String> strings(Map<String, Object> from, String key) {
        Object value = from.get(key);
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (!isNull(item)) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    static String string(Map<String, Object> from, String key) {
        Object value = from.get(key);
        return isNull(value) ? null : String.valueOf(value).trim();
    }

    static long number(Map<String, Object> from, String key, long fallback) {
        Object value = from.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return new BigDecimal(((String) value).trim()).longValueExact();
            } catch (NumberFormatException | ArithmeticException e) {
                return fallback;
            }
        }
        return fallback;
    }

    static double decimal(Map<String, Object> from, String key, double fallback) {
        Object value = from.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    static boolean bool(Map<String, Object> from, String key) {
        Object value = from.get(key);
        return value instanceof Boolean ? (Boolean) value : "true".equals(String.valueOf(value));
    }

    /** A shallow copy without the given keys. */
    static Map<String, Object> without(Map<String, Object> from, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>(from);
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /** Builds an object from key/value pairs, leaving out null values. */
    static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                result.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return result;
    }
}
