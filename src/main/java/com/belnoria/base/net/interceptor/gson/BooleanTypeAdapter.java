/*
 * Lets Gson read a Boolean from loosely typed JSON, mapping booleans, numbers and numeric or
 * "true" strings to a Boolean and returning null for values it cannot map instead of failing.
 * Writing emits JSON null or the plain boolean.
 */
package com.belnoria.base.net.interceptor.gson;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.belnoria.base.Logger;

import java.io.IOException;

/**
 * 布尔类型适配器
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case STRING: {
                String nextString = reader.nextString();
                if (TextUtils.isEmpty(nextString)) {
                    return null;
                }
                // Matching ignores case, so "TRUE" and "True" both give true; any other text falls
                // through to numeric parsing.
                if (nextString.equalsIgnoreCase("true")) {
                    return Boolean.TRUE;
                } else {
                    try {
                        // Positive values count as true: "1" and "0.5" give true, "0" and "-2"
                        // give false, and unparsable text is logged and becomes null.
                        return Double.parseDouble(nextString) > 0;
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                        return null;
                    }
                }
            }
            case NUMBER:
                double i = reader.nextDouble();
                // Uses the same positive rule as strings, so 3 gives true while 0 and -1 give
                // false.
                return i > 0;
            default:
                return null;
        }
    }

    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
