// Stand-in for Realm's RealmMigration: called when a Realm is opened with a higher schema version than it was stored with.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
