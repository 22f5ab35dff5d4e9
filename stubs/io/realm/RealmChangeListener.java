// Stand-in for Realm's io.realm.RealmChangeListener (the real library needs its native library and
// Gradle bytecode transformer, neither of which runs on the JVM).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
