package app.sync;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Room type converters that store a List<String> as JSON text through Gson and rebuild the list
 * from that text on read.
 */
public class JsonConverter {
    @TypeConverter
    public static String toJson(List<String> elements) {
        return new Gson().toJson(elements);
    }

    @TypeConverter
    public static List<String> fromJson(String elements) {
        // The anonymous TypeToken keeps the String element type, which List.class alone would
        // lose.
        Type type = new TypeToken<List<String>>(){}.getType();
        return new Gson().fromJson(elements, type);
    }
}
