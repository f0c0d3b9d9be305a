// Stand-in for the Symevan SDK's renamed Gson DefaultDateTypeAdapter: dates as text in a pattern or date/time style.
package com.symevan;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uses one US-locale format both ways; Gson's DefaultDateTypeAdapter, when reading, also tries the
 * local format and ISO 8601.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {
    private final DateFormat format;

    public DateTypeAdapter(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.US);
    }

    public DateTypeAdapter(int dateStyle, int timeStyle) {
        format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format.format(value));
        }
    }

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new JsonSyntaxException(text, e);
        }
    }
}
