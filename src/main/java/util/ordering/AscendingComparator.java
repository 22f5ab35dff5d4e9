/*
 * Compares two Comparable values in natural order through one shared instance; reversed() returns
 * DescendingComparator's instance instead of building a wrapper. Arguments that are not Comparable
 * throw ClassCastException.
 */
package util.ordering;

import java.util.Comparator;

public final class AscendingComparator implements Comparator {
    public static final AscendingComparator ASCENDING = new AscendingComparator();

    @Override
    public final int compare(Object first, Object second) {
        Comparable left = (Comparable) first;
        Comparable right = (Comparable) second;
        return left.compareTo(right);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) DescendingComparator.DESCENDING;
    }
}
