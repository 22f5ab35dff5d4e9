// Stand-in for Realm's io.realm.Sort (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
