package com.alrolix.lcommon.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection comparisons.
 */
public class CompareUtil {

    /**
     * Whether both collections hold the same elements, each as often, in any order.
     */
    public static <T> boolean equalContents(Collection<T> a, Collection<T> b) {
        if (a == b)
            return true;
        if (a == null || b == null || a.size() != b.size())
            return false;
        List<T> rest = new ArrayList<T>(b);
        for (T element : a) {
            if (!rest.remove(element))
                return false;
        }
        return true;
    }
}
