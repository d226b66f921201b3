package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtil {

    /**
     * Keeps the order the pairs were given in.
     */
    public static Map mapOf(KeyValue[] pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
