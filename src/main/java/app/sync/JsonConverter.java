package app.sync;

import java.lang.reflect.Type;
import java.util.List;

import r6.f_2;
import x6.a_2;

/**
 * Converts a list of strings to and from a JSON string.
 */
public class JsonConverter {
    public static String toJson(List<String> elements) {
        return new f_2().r(elements);
    }

    public static List<String> fromJson(String elements) {
        // The anonymous subclass keeps List<String> in its generic superclass, which erasure would
        // otherwise drop.
        Type type = new a_2<List<String>>(){}.e();
        return new f_2().j(elements, type);
    }
}
