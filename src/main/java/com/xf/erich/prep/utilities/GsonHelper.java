/*
 * Builds one shared Gson instance when the class loads, with custom adapters for Date and
 * PrepRole. RestApiHttpException and SharedPreferencesUtil both parse through it. Dates travel as
 * strings in DateFormatter.ISO_DATE_FORMAT, and roles as their integer value.
 */
package com.xf.erich.prep.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.xf.erich.prep.entities.webModels.PrepRole;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonHelper {
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .registerTypeAdapter(PrepRole.class, new PrepRoleSerializer());

        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    private static class PrepRoleSerializer implements JsonSerializer<PrepRole>, JsonDeserializer<PrepRole> {
        public JsonElement serialize(PrepRole role, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(role.getValue());
        }

        public PrepRole deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads the JSON number and maps it through PrepRole.valueOf; if the element is not
            // numeric, getAsInt throws.
            int role = json.getAsInt();
            return PrepRole.valueOf(role);
        }
    }

    private static class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Creating the formatter on each call means no SimpleDateFormat, which is not
            // thread-safe, is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.ISO_DATE_FORMAT);
            return context.serialize(sdf.format(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {

            String dateString = json.getAsString();
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.ISO_DATE_FORMAT);
            try {
                // The pattern's Z expects a numeric offset such as +0000, so a Z UTC marker in the
                // text is rewritten to that offset before parsing.
                return sdf.parse(dateString.replace("Z", "+0000"));
            } catch (ParseException e) {
                // Text that does not parse becomes the epoch instead of failing the whole
                // deserialization.
                return new Date(0);
            }
        }
    }
}
