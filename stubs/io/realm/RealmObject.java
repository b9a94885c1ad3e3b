// Stand-in for Realm's RealmObject: base class of the models; a managed object is the very instance the store holds.
package io.realm;

public abstract class RealmObject {

    transient RealmCache.Table realmTable; // the table holding this object; null while unmanaged
    transient boolean realmDeleted;        // deleted, rolled back, or replaced after a schema change

    public final void deleteFromRealm() {
        if (realmTable == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. "
                    + "Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        if (!realmTable.store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        realmTable.remove(this);
    }

    public final boolean isValid() {
        return realmTable == null || !realmDeleted;
    }

    public final boolean isManaged() {
        return realmTable != null;
    }
}
