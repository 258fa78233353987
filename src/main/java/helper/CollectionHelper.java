package helper;

import java.util.Collection;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    // A null collection counts as empty.
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
