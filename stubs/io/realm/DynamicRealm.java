// Stand-in for Realm's DynamicRealm: the by-name view of a store that a migration works on.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory imitation: objects live in RealmCache tables rather than a file, and only schema
 * access and object creation are offered, unlike Realm's DynamicRealm, which also queries and
 * deletes objects.
 */
public class DynamicRealm extends BaseRealm {

    private final RealmSchema schema = new RealmSchema(this);

    DynamicRealm(RealmConfiguration configuration, RealmCache.Store store) {
        super(configuration, store);
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return schema;
    }

    public DynamicRealmObject createObject(String className) {
        RealmCache.Table table = table(className);
        if (table.primaryKey != null) {
            throw new RealmException("'" + className + "' has a primary key, use 'createObject(String, Object)' instead.");
        }
        return add(table, null);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmCache.Table table = table(className);
        if (table.primaryKey == null) {
            throw new RealmException("'" + className + "' has no primary key, use 'createObject(String)' instead.");
        }
        Object key = RealmCache.convert(primaryKeyValue, table.fields.get(table.primaryKey));
        if (table.find(key) != null) {
            throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
        }
        return add(table, key);
    }

    private RealmCache.Table table(String className) {
        checkIfInTransaction();
        RealmCache.Table table = store.table(className);
        if (table == null) {
            throw new IllegalArgumentException("Class '" + className + "' does not exist.");
        }
        return table;
    }

    private DynamicRealmObject add(RealmCache.Table table, Object key) {
        Map<String, Object> row = new HashMap<>();
        for (Map.Entry<String, Class<?>> field : table.fields.entrySet()) {
            row.put(field.getKey(), RealmCache.defaultValue(field.getValue(), table.required.contains(field.getKey())));
        }
        if (table.primaryKey != null) {
            row.put(table.primaryKey, key);
        }
        table.add(row);
        return new DynamicRealmObject(this, table, row);
    }
}
