// Stand-in for Realm's io.realm.Realm (the real library needs its native library and Gradle bytecode
// transformer, neither of which runs on the JVM): one in-memory store per process, on the calling thread.
package io.realm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    private static Realm defaultInstance;

    // Stored objects per model class, in insertion order
    Map<Class<?>, List<Object>> tables = new HashMap<>();
    // Bumped on every write; results re-run their query when it moved
    int version;
    private Map<Class<?>, List<Object>> snapshot;
    private final List<WeakReference<RealmResults<?>>> observed = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Does nothing here; the library's init loads its native code and sets the default
     * configuration.
     */
    public static void init(Context context) {
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        snapshot = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
            snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public void commitTransaction() {
        snapshot = null;
        version++;
        List<WeakReference<RealmResults<?>>> refs = new ArrayList<>(observed);
        for (WeakReference<RealmResults<?>> ref : refs) {
            RealmResults<?> results = ref.get();
            if (results == null) {
                observed.remove(ref);
            } else {
                results.notifyListeners();
            }
        }
    }

    // Runs the transaction and commits it; if it throws, the stored objects go back to how they
    // were before it (field changes made on found objects stay) and the error is passed on.
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            tables = snapshot;
            snapshot = null;
            version++;
            throw e;
        }
        commitTransaction();
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    /**
     * Works outside a transaction here, where the library throws IllegalStateException.
     */
    public void insert(RealmModel object) {
        table(object.getClass()).add(object);
        version++;
    }

    List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    void delete(Class<?> clazz, List<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        table(clazz).removeIf(gone::contains);
        version++;
    }

    void observe(RealmResults<?> results) {
        for (WeakReference<RealmResults<?>> ref : observed) {
            if (ref.get() == results) {
                return;
            }
        }
        observed.add(new WeakReference<>(results));
    }
}
