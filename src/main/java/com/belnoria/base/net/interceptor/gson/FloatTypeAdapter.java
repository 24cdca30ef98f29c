/*
 * Reads a Float from a JSON number, a numeric string or a boolean, returning null for JSON null,
 * empty strings or unparsable text rather than throwing. Writing emits JSON null or the number.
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
 * 浮点类型适配器
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {
    @Override
    public Float read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                boolean nextBoolean = reader.nextBoolean();
                // true maps to 1f and false to 0f.
                return nextBoolean ? 1f : 0f;
            case STRING:
                try {
                    String nextString = reader.nextString();
                    if (TextUtils.isEmpty(nextString)) {
                        return null;
                    }
                    // 防止类型转换异常
                    return Float.parseFloat(nextString);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                    return null;
                }
            case NUMBER:
                // The value is read as a double and then narrowed, so digits beyond float
                // precision are lost and values past the float range become Infinity.
                return (float) reader.nextDouble();
            default:
                return null;
        }
    }

    @Override
    public void write(JsonWriter writer, Float value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
