package collections;

import java.util.List;

class ListUtils extends BaseListUtils {

    public static final <T> List<T> emptyList() {
        return EmptyList.INSTANCE;
    }

    /**
     * An empty varargs call returns the shared empty list instead of wrapping a zero-length array.
     */
    public static <T> List<T> listOf(T... elements) {
        return elements.length > 0 ? ArrayUtils.asList(elements) : emptyList();
    }

    /**
     * Returns the shared empty list for no elements, a single-element list for one element,
     * and the given list otherwise.
     */
    public static <T> List<T> toList(List<? extends T> site) {
        // Sizes 0 and 1 get new containers; larger lists are returned as given, not copied, so
        // later changes to the argument show through.
        int listSize = site.size();
        switch (listSize) {
            case 0:
                return emptyList();
            case 1:
                return BaseListUtils.listOf(site.get(0));
            default:
                return (List<T>) site;
        }
    }

    public static void throwIndexOverflow() { throw new ArithmeticException("Index overflow has happened."); }
}
