// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of generated proxies (none exist in this stand-in).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
