package collections;

import java.util.Set;

class SetUtils extends BaseSetUtils {

    public static final <T> Set<T> emptySet() {
        return EmptySet.INSTANCE;
    }

    /**
     * Returns the shared empty set for no elements, a single-element set for one element,
     * and the given set otherwise.
     */
    public static final <T> Set<T> toSet(Set<? extends T> obj) {
        // Sizes 0 and 1 get new containers; larger sets are returned as given, not copied.
        Set<T> t = null;
        switch (obj.size()) {
            case 0:
                t = emptySet();
                break;
            case 1:
                t = BaseSetUtils.setOf(obj.iterator().next());
                break;
            default:
                t = (Set<T>) obj;
        }
        return t;
    }
}
