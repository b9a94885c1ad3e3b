// Stand-in for Realm's FieldAttribute: what a field added by a migration is (INDEXED changes nothing in memory).
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
