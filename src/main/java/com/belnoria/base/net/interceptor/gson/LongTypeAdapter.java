/*
 * Reads a Long from a JSON number, a numeric string or a boolean, returning null for JSON null,
 * empty strings or unparsable text. Writing emits JSON null or the number.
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
 * 长整型类型适配器
 */
public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public Long read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                boolean nextBoolean = reader.nextBoolean();
                // true maps to 1L and false to 0L.
                return nextBoolean ? 1L : 0L;
            case STRING:
                try {
                    String nextString = reader.nextString();
                    if (TextUtils.isEmpty(nextString)) {
                        return null;
                    }
                    // 防止类型转换异常
                    return Long.parseLong(nextString);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                    return null;
                }
            case NUMBER:
                // This branch sits outside the try, so a fractional JSON number such as 1.5 throws
                // from nextLong instead of returning null.
                return reader.nextLong();
            default:
                return null;
        }
    }

    @Override
    public void write(JsonWriter writer, Long value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
