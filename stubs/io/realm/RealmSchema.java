// Stand-in for Realm's RealmSchema: the classes of a store, as a migration sees them.
package io.realm;

public class RealmSchema {

    private final DynamicRealm realm;

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema create(String className) {
        realm.checkIfInTransaction();
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        return new RealmObjectSchema(realm, realm.store.createTable(className));
    }

    /** The class's schema, or null if the store has no such class. */
    public RealmObjectSchema get(String className) {
        realm.checkIfValid();
        RealmCache.Table table = realm.store.table(className);
        return table == null ? null : new RealmObjectSchema(realm, table);
    }
}
