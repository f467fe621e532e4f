package com.lanbelor.fayreandsquare.util;

import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.io.StringReader;

public class JsonHelper {

    /**
     * One factory and one parser are shared by every call.
     */
    private  static JacksonFactory factory = new JacksonFactory();
    private static JsonObjectParser parser = factory.createJsonObjectParser();

    /**
     * Parses JSON string to Object graph of requested type
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T getObjectFromJsonString(String json, Class<T> type) {

        // Null or empty input returns null without parsing.
        if (json == null || json.isEmpty())
        {
            return null;
        }

        try {
            // Any parse failure also returns null, so the caller can't tell bad JSON from empty
            // input.
            return parser.parseAndClose(new StringReader(json), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get JSON string from Object
     * @param object
     * @return
     */
    public static String getJsonStringFromObject(Object object)
    {
        try {
            return factory.toString(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when serialisation fails.
        return null;
    }


}
