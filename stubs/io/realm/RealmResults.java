// Stand-in for Realm's io.realm.RealmResults (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM): a live view that re-runs its query after writes.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private int version;
    // RealmChangeListener and OrderedRealmCollectionChangeListener, in the order added
    private final List<Object> listeners = new ArrayList<>();
    private final List<Object> notified = new ArrayList<>();
    // Size the listeners last saw
    private int reported;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        if (rows == null || version != query.realm.version) {
            rows = query.evaluate();
            version = query.realm.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * Works outside a transaction here; the library throws IllegalStateException.
     */
    public boolean deleteAllFromRealm() {
        List<E> gone = rows();
        if (gone.isEmpty()) {
            return false;
        }
        query.realm.delete(query.clazz, gone);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        addListener(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        addListener(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    private void addListener(Object listener) {
        reported = rows().size();
        listeners.add(listener);
        query.realm.observe(this);
    }

    // Called by Realm after a commit. An ordered listener gets INITIAL on its first call, then
    // UPDATE with the whole old range deleted and the whole new range inserted.
    @SuppressWarnings("unchecked")
    void notifyListeners() {
        int before = reported;
        int after = reported = rows().size();
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener<RealmResults<E>>) listener).onChange(this);
            } else {
                // INITIAL comes with the first commit after the listener is added; the library
                // sends it once the query first completes, without waiting for a write.
                boolean initial = !notified.contains(listener);
                if (initial) {
                    notified.add(listener);
                }
                ((OrderedRealmCollectionChangeListener<RealmResults<E>>) listener).onChange(this,
                        new ChangeSet(initial, before, after));
            }
        }
    }

    private static final class ChangeSet implements OrderedCollectionChangeSet {
        private final boolean initial;
        private final int before;
        private final int after;

        ChangeSet(boolean initial, int before, int after) {
            this.initial = initial;
            this.before = before;
            this.after = after;
        }

        @Override
        public State getState() {
            return initial ? State.INITIAL : State.UPDATE;
        }

        @Override
        public Range[] getDeletionRanges() {
            return initial || before == 0 ? new Range[0] : new Range[]{new Range(0, before)};
        }

        @Override
        public Range[] getInsertionRanges() {
            return initial || after == 0 ? new Range[0] : new Range[]{new Range(0, after)};
        }

        @Override
        public Range[] getChangeRanges() {
            return new Range[0];
        }
    }
}
