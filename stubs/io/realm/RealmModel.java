// Part of the in-memory Realm stand-in (stubs/io/realm): stands in for io.realm.RealmModel of the Realm
// Java library, whose native library and bytecode transformer do not exist on the JVM.
package io.realm;

public interface RealmModel {
}
