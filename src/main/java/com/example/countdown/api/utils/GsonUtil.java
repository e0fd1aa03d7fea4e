package com.example.countdown.api.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * Gson 辅助类
 * <p>使用自定义 DateTime TypeAdapter，以毫秒数读写 JodaTime
 */

public class GsonUtil {
    /**
     * Built on the first getGson call and reused for every later call.
     */
    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {

            // DateTime 序列化
            gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {

                @Override
                public void write(JsonWriter writer, DateTime value) throws IOException {
                    // nullSafe writes a null DateTime as JSON null; any other is written as epoch
                    // milliseconds, e.g. 1000 for one second after the epoch.
                    writer.value(value.getMillis());
                }

                @Override
                public DateTime read(JsonReader reader) throws IOException {
                    // Expects a numeric token holding epoch milliseconds, the same form write
                    // emits.
                    return new DateTime(reader.nextLong());
                }

            }.nullSafe()).create();
        }
        return gson;
    }
}
