/*
 * Parses JSON with one Gson instance and reports both malformed input and empty input as
 * JsonConversionException, so callers handle one checked type.
 */
package app.theme.ui;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns JSON into an instance of the given class.
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    public Object parse(String json, Class type) throws JsonConversionException {
        Object result;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonConversionException("not " + type.getSimpleName() + " JSON", e);
        }
        // Gson returns null for empty input such as "", which becomes the "empty body" error
        // instead of a null result.
        if (result == null) {
            throw new JsonConversionException("empty body", null);
        }
        return result;
    }
}
