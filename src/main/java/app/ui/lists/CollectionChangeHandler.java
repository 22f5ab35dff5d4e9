package app.ui.lists;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.Objects;

/**
 * Passes Realm collection changes on to the owner's adapter as ranged notifications.
 */
public final class CollectionChangeHandler implements OrderedRealmCollectionChangeListener {
    public final ChangeTarget owner;

    @Override
    public final void onChange(Object results, OrderedCollectionChangeSet changeSet) {
        ChangeTarget changeTarget = this.owner;
        Objects.requireNonNull(changeTarget);
        OrderedCollectionChangeSet realmChangeSet = changeSet;
        // changeType 1 clears the owner and stops; no range is applied.
        if (realmChangeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
            changeTarget.clear();
            return;
        }
        // Deletions are applied from the last range backwards
        OrderedCollectionChangeSet.Range[] deletionRanges = realmChangeSet.getDeletionRanges();
        int i = deletionRanges.length;
        while (true) {
            i--;
            if (i >= 0) {
                OrderedCollectionChangeSet.Range range = deletionRanges[i];
                int start = range.startIndex + 0;
                int length = range.length;
                changeTarget.adapter.notifyItemRangeRemoved(start, length);
            } else {
                // Insertions run after all deletions, in ascending order, since their indices
                // refer to the new collection.
                OrderedCollectionChangeSet.Range[] insertionRanges = realmChangeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range insertion : insertionRanges) {
                    int start = insertion.startIndex + 0;
                    int length = insertion.length;
                    changeTarget.adapter.notifyItemRangeInserted(start, length);
                }
                // Changed rows are reported only when the owner asks for it.
                if (changeTarget.notifyModifications) {
                    OrderedCollectionChangeSet.Range[] modificationRanges = realmChangeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range modification : modificationRanges) {
                        int start = modification.startIndex + 0;
                        int length = modification.length;
                        changeTarget.adapter.notifyItemRangeChanged(start, length);
                    }
                    return;
                }
                return;
            }
        }
    }

    public CollectionChangeHandler(ChangeTarget changeTarget) {
        this.owner = changeTarget;
    }
}
