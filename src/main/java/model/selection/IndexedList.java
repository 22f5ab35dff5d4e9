/*
 * Holds a copy of a list together with an index and a flag that the constructor always sets to
 * false. Equality and hashing use only the items and the flag, so two instances with equal items
 * but different indexes are equal.
 */
package model.selection;

import java.util.ArrayList;
import java.util.List;

public final class IndexedList {

    public final ArrayList items;
    public final int              index;
    public final boolean                  flag;

    public IndexedList(List list, int index) {
        super();
        this.index = index;
        // Copying means later changes to the caller's list do not show up here.
        this.items = new ArrayList<>(list);
        this.flag = false;
    }

    @Override
    public final boolean equals(Object other) {
        // For example, [a,b] at index 0 equals [a,b] at index 3, but not [b,a].
        boolean same = other instanceof IndexedList && (this.items.equals(((IndexedList)other).items)) && this.flag == ((IndexedList)other).flag;
        return same;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.flag).hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
