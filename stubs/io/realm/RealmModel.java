// Stand-in for Realm's io.realm.RealmModel (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM): the marker of storable model classes.
package io.realm;

public interface RealmModel {
}
