// Stand-in for Realm's io.realm.OrderedRealmCollection (the real library needs its native library
// and Gradle bytecode transformer, neither of which runs on the JVM).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
