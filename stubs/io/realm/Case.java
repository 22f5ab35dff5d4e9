// Stand-in for Realm's io.realm.Case (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM).
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
