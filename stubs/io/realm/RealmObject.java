// Stand-in for Realm's io.realm.RealmObject (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM): the base class of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
