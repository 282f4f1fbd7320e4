// Backend stand-in: its in-memory store, loaded at start from the seed data in stubs/server/seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Named lists of JSON records whose keys are the app's bean fields. Each seed file is an object of lists;
 * files are read in name order, and a record whose "id" is already in its list adds its keys to that record.
 */
public class Store {

    private final JsonObject lists = new JsonObject();

    Store() throws IOException {
        File[] seeds = new File(System.getProperty("goldnurse.seed", "stubs/server/seed")).listFiles();
        if (seeds == null) {
            throw new IOException("no seed data in stubs/server/seed (run from the project's folder)");
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject data = JsonParser.parseString(
                    new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> list : data.entrySet()) {
                for (JsonElement record : list.getValue().getAsJsonArray()) {
                    add(list.getKey(), record.getAsJsonObject());
                }
            }
        }
    }

    /** The list of that name, made empty when the store has none. */
    public JsonArray list(String name) {
        if (!lists.has(name)) {
            lists.add(name, new JsonArray());
        }
        return lists.getAsJsonArray(name);
    }

    /** The first record of the list whose key holds value (compared as text), or null. */
    public JsonObject find(String list, String key, String value) {
        List<JsonObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records of the list whose key holds value (compared as text), in list order. */
    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement record : list(list)) {
            records.add(record.getAsJsonObject());
        }
        return where(records, key, value);
    }

    /** The records whose key holds value (compared as text), in their order. */
    public static List<JsonObject> where(List<JsonObject> records, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            String field = text(record, key, null);
            if (field != null && field.equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The key's value as text, or def when the record (which may be null) has none. */
    public static String text(JsonObject record, String key, String def) {
        JsonElement value = record == null ? null : record.get(key);
        return value == null || value.isJsonNull() ? def : value.getAsString();
    }

    /** A time as the app's beans read it: {"time": millis}. */
    public static JsonObject time(long millis) {
        JsonObject time = new JsonObject();
        time.addProperty("time", millis);
        return time;
    }

    /** The millis of the record's time key ({"time": millis}). */
    public static long millis(JsonObject record, String timeKey) {
        return record.getAsJsonObject(timeKey).get("time").getAsLong();
    }

    /** Sorts the rows by their time key, newest first, and returns them. */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeKey) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(millis(b, timeKey), millis(a, timeKey));
            }
        });
        return rows;
    }

    /** Adds the record, or its keys to the record with its id; a record without an id gets the next free one. */
    public JsonObject add(String list, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", String.valueOf(nextId(list)));
        }
        JsonObject same = find(list, "id", record.get("id").getAsString());
        if (same == null) {
            list(list).add(record);
            return record;
        }
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            same.add(field.getKey(), field.getValue());
        }
        return same;
    }

    public boolean remove(String list, JsonObject record) {
        return list(list).remove(record);
    }

    private long nextId(String list) {
        long max = 0;
        for (JsonElement record : list(list)) {
            try {
                max = Math.max(max, Long.parseLong(record.getAsJsonObject().get("id").getAsString()));
            } catch (RuntimeException e) {
                // an id that isn't a number takes no part
            }
        }
        return max + 1;
    }

    /** The page (1-based) of rows, as apps page their lists. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
