// Stand-in for Realm's io.realm.OrderedRealmCollectionChangeListener (the real library needs its
// native library and Gradle bytecode transformer, neither of which runs on the JVM).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
