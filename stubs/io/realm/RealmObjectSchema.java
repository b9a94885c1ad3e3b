// Stand-in for Realm's RealmObjectSchema: the fields of one class of a store, changed by a migration.
package io.realm;

import java.util.Arrays;
import java.util.List;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    private final RealmCache.Table table;

    RealmObjectSchema(DynamicRealm realm, RealmCache.Table table) {
        this.realm = realm;
        this.table = table;
    }

    /** Adds a field to the class and to every stored object (0/false for primitive or REQUIRED fields, else null). */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        realm.checkIfInTransaction();
        List<FieldAttribute> list = Arrays.asList(attributes);
        table.addField(fieldName, fieldType, list.contains(FieldAttribute.REQUIRED), list.contains(FieldAttribute.PRIMARY_KEY));
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        realm.checkIfInTransaction();
        table.removeField(fieldName);
        return this;
    }

    /** Calls the function with every stored object of the class. */
    public RealmObjectSchema transform(Function function) {
        realm.checkIfValid();
        if (function != null) {
            for (Object row : table.rows) {
                function.apply(new DynamicRealmObject(realm, table, row));
            }
        }
        return this;
    }
}
