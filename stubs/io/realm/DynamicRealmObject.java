// Stand-in for Realm's DynamicRealmObject: one stored object, read and written by field name.
package io.realm;

/**
 * Only int, long and String getters exist here, unlike Realm's DynamicRealmObject, which also
 * reads booleans, dates, links and lists. Every read and write goes through RealmCache on a model
 * instance or a field map.
 */
public class DynamicRealmObject {

    private final BaseRealm realm;
    private final RealmCache.Table table;
    private final Object row; // a model instance or a field map

    DynamicRealmObject(BaseRealm realm, RealmCache.Table table, Object row) {
        this.realm = realm;
        this.table = table;
        this.row = row;
    }

    public int getInt(String fieldName) {
        return (int) getLong(fieldName);
    }

    public long getLong(String fieldName) {
        Object value = get(fieldName, "INTEGER");
        if (value == null) {
            throw new IllegalStateException("Field '" + fieldName + "' is null.");
        }
        return ((Number) value).longValue();
    }

    public String getString(String fieldName) {
        return (String) get(fieldName, "STRING");
    }

    /** Sets a field; the value is converted to the field's type (numbers narrowed or widened, strings parsed). */
    public void set(String fieldName, Object value) {
        realm.checkIfInTransaction();
        Class<?> type = type(fieldName);
        if (fieldName.equals(table.primaryKey)) {
            throw new IllegalArgumentException("Primary key field '" + fieldName + "' cannot be changed after object was created.");
        }
        if (value == null && table.required.contains(fieldName)) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + fieldName + "' to null.");
        }
        RealmCache.write(row, fieldName, RealmCache.convert(value, type));
    }

    private Object get(String fieldName, String kind) {
        realm.checkIfValid();
        String actual = RealmCache.kind(type(fieldName));
        if (!actual.equals(kind)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + actual
                    + ", expected " + kind + ".");
        }
        return RealmCache.read(row, fieldName);
    }

    private Class<?> type(String fieldName) {
        Class<?> type = table.fields.get(fieldName);
        if (type == null) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        return type;
    }
}
