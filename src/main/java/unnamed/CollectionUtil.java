package unnamed;

import java.util.Arrays;
import java.util.List;

public final class CollectionUtil {

    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
