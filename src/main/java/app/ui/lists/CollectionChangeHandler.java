/*
 * Mirrors a Realm ordered-collection change set onto the owner's RecyclerView adapter as range
 * notifications. The first, INITIAL report only calls owner.clear(). Later reports send removals,
 * then insertions, then changed ranges, and the changed ranges go out only when
 * owner.notifyModifications is set.
 */
package app.ui.lists;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;


public final class CollectionChangeHandler implements OrderedRealmCollectionChangeListener {
    public final ChangeTarget owner;

    @Override
    public final void onChange(Object results, OrderedCollectionChangeSet changeSet) {
        // The INITIAL report clears the owner and stops; no range is applied.
        if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
            owner.clear();
            return;
        }
        // Deletions are applied from the last range backwards
        OrderedCollectionChangeSet.Range[] deletionRanges = changeSet.getDeletionRanges();
        // Counting down from the last range keeps earlier indices valid: with removals at 1..2 and
        // 5..6, taking 5..6 first leaves 1..2 in place, while the other order would shift old row
        // 5 to 3. The else branch runs once i reaches -1 and always returns, which ends the loop;
        // an empty array goes straight to insertions.
        int i = deletionRanges.length;
        while (true) {
            i--;
            if (i >= 0) {
                OrderedCollectionChangeSet.Range range = deletionRanges[i];
                int start = range.startIndex;
                int length = range.length;
                owner.adapter.notifyItemRangeRemoved(start, length);
            } else {
                OrderedCollectionChangeSet.Range[] insertionRanges = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range insertion : insertionRanges) {
                    int start = insertion.startIndex;
                    int length = insertion.length;
                    owner.adapter.notifyItemRangeInserted(start, length);
                }
                if (owner.notifyModifications) {
                    OrderedCollectionChangeSet.Range[] modificationRanges = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range modification : modificationRanges) {
                        int start = modification.startIndex;
                        int length = modification.length;
                        owner.adapter.notifyItemRangeChanged(start, length);
                    }
                    return;
                }
                return;
            }
        }
    }

    public CollectionChangeHandler(ChangeTarget owner) {
        this.owner = owner;
    }
}
