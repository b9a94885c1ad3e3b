// Stand-in for Realm's RealmCache: keeps the data of every Realm in memory, per configuration name, for the life of the process.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

final class RealmCache {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private RealmCache() {
    }

    /** The store of the configuration's name; a new one starts at the configuration's schema version. */
    static synchronized Store store(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.name);
        if (store == null) {
            store = new Store(configuration.name, configuration.schemaVersion);
            STORES.put(configuration.name, store);
        }
        return store;
    }

    /** Forgets a store and its schema version; its objects become invalid. */
    static synchronized boolean remove(String name) {
        Store store = STORES.get(name);
        if (store == null) {
            return false;
        }
        if (store.openCount.get() > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                    + "Remember to close() all the instances of the Realm before deleting its file: " + name);
        }
        STORES.remove(name);
        for (Table table : store.tables.values()) {
            table.clear();
        }
        return true;
    }

    /** One named Realm: its schema version, its tables and the lock that one write transaction at a time holds. */
    static final class Store {
        final String name;
        long version;
        final Map<String, Table> tables = new ConcurrentHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final AtomicInteger openCount = new AtomicInteger();

        Store(String name, long version) {
            this.name = name;
            this.version = version;
        }

        synchronized Table table(String className) {
            return tables.get(className);
        }

        /** The table of a model class, made from the class's fields if the store has none yet. */
        synchronized Table table(Class<?> clazz) {
            Table table = tables.get(clazz.getSimpleName());
            if (table == null) {
                table = new Table(this, clazz.getSimpleName());
                for (Field field : fieldsOf(clazz).values()) {
                    table.fields.put(field.getName(), field.getType());
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        table.primaryKey = field.getName();
                    }
                }
                tables.put(table.name, table);
            }
            return table;
        }

        synchronized Table createTable(String className) {
            if (tables.containsKey(className)) {
                throw new IllegalArgumentException("Class already exists: " + className);
            }
            Table table = new Table(this, className);
            tables.put(className, table);
            return table;
        }

        synchronized List<Saved> save() {
            List<Saved> saved = new ArrayList<>();
            for (Table table : tables.values()) {
                saved.add(new Saved(table));
            }
            return saved;
        }

        synchronized void restore(List<Saved> saved) {
            Set<Table> kept = Collections.newSetFromMap(new IdentityHashMap<Table, Boolean>());
            for (Saved s : saved) {
                kept.add(s.table);
            }
            for (Table table : tables.values()) {
                if (!kept.contains(table)) {
                    table.clear();
                }
            }
            tables.clear();
            for (Saved s : saved) {
                s.restore();
                tables.put(s.table.name, s.table);
            }
        }
    }

    /** The rows of one class: model instances, or field maps where the schema was changed by name. */
    static final class Table {
        final Store store;
        final String name;
        final Map<String, Class<?>> fields = new LinkedHashMap<>();
        final Set<String> required = new HashSet<>();
        String primaryKey;
        Class<?> type;
        final List<Object> rows = new CopyOnWriteArrayList<>();

        Table(Store store, String name) {
            this.store = store;
            this.name = name;
        }

        void checkFields(Class<?> clazz) {
            Set<String> names = fieldsOf(clazz).keySet();
            if (!names.equals(fields.keySet())) {
                throw new RealmMigrationNeededException(store.name, "Migration is required: class '" + name
                        + "' has the fields " + fields.keySet() + " in the Realm but " + names + " in " + clazz.getName() + ".");
            }
        }

        /** The rows as instances of the model class; field maps are turned into instances. */
        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> typed(Class<E> clazz) {
            checkFields(clazz);
            type = clazz;
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row instanceof Map) {
                    E object = newInstance(clazz);
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) row).entrySet()) {
                        write(object, e.getKey(), e.getValue());
                    }
                    object.realmTable = this;
                    rows.set(i, object);
                }
            }
            return (List<E>) (List<?>) rows;
        }

        /** Turns instances into field maps, so that fields can be added and removed; the instances become invalid. */
        synchronized void detach() {
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row instanceof RealmObject) {
                    rows.set(i, valuesOf(row));
                    ((RealmObject) row).realmDeleted = true;
                }
            }
        }

        synchronized void addField(String field, Class<?> fieldType, boolean isRequired, boolean isPrimaryKey) {
            if (fields.containsKey(field)) {
                throw new IllegalArgumentException("Field already exists in '" + name + "': " + field);
            }
            if (isPrimaryKey && primaryKey != null) {
                throw new IllegalStateException("A primary key is already defined for '" + name + "': " + primaryKey);
            }
            detach();
            fields.put(field, fieldType);
            if (isRequired) {
                required.add(field);
            }
            if (isPrimaryKey) {
                primaryKey = field;
            }
            Object initial = defaultValue(fieldType, isRequired);
            for (Object row : rows) {
                write(row, field, initial);
            }
        }

        synchronized void removeField(String field) {
            if (!fields.containsKey(field)) {
                throw new IllegalStateException(field + " does not exist.");
            }
            detach();
            fields.remove(field);
            required.remove(field);
            if (field.equals(primaryKey)) {
                primaryKey = null;
            }
            for (Object row : rows) {
                ((Map<?, ?>) row).remove(field);
            }
        }

        synchronized void add(Object row) {
            if (row instanceof RealmObject) {
                ((RealmObject) row).realmTable = this;
                ((RealmObject) row).realmDeleted = false;
            }
            rows.add(row);
        }

        synchronized void remove(Object row) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == row) {
                    rows.remove(i);
                    break;
                }
            }
            if (row instanceof RealmObject) {
                ((RealmObject) row).realmDeleted = true;
            }
        }

        synchronized void clear() {
            for (Object row : rows) {
                if (row instanceof RealmObject) {
                    ((RealmObject) row).realmDeleted = true;
                }
            }
            rows.clear();
        }

        /** The row whose primary key equals the value, or null. */
        Object find(Object key) {
            for (Object row : rows) {
                if (same(read(row, primaryKey), key)) {
                    return row;
                }
            }
            return null;
        }
    }

    /** A table as it was when a transaction began: cancelTransaction puts it back. */
    static final class Saved {
        final Table table;
        final Map<String, Class<?>> fields;
        final Set<String> required;
        final String primaryKey;
        final List<Object> rows;
        final List<Map<String, Object>> values = new ArrayList<>();

        Saved(Table table) {
            this.table = table;
            fields = new LinkedHashMap<>(table.fields);
            required = new HashSet<>(table.required);
            primaryKey = table.primaryKey;
            rows = new ArrayList<>(table.rows);
            for (Object row : rows) {
                values.add(valuesOf(row));
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            synchronized (table) {
                Set<Object> kept = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                kept.addAll(rows);
                for (Object row : table.rows) {
                    if (!kept.contains(row) && row instanceof RealmObject) {
                        ((RealmObject) row).realmDeleted = true;
                    }
                }
                for (int i = 0; i < rows.size(); i++) {
                    Object row = rows.get(i);
                    if (row instanceof Map) {
                        ((Map<String, Object>) row).clear();
                        ((Map<String, Object>) row).putAll(values.get(i));
                    } else {
                        for (Map.Entry<String, Object> e : values.get(i).entrySet()) {
                            write(row, e.getKey(), e.getValue());
                        }
                        ((RealmObject) row).realmTable = table;
                        ((RealmObject) row).realmDeleted = false;
                    }
                }
                table.rows.clear();
                table.rows.addAll(rows);
                table.fields.clear();
                table.fields.putAll(fields);
                table.required.clear();
                table.required.addAll(required);
                table.primaryKey = primaryKey;
            }
        }
    }

    // ---- fields of model classes, read and written by reflection ----

    /** The stored fields of a model class and its superclasses up to RealmObject (not static, transient or @Ignore). */
    static Map<String, Field> fieldsOf(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class) || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Class<?> fieldType(Class<?> clazz, String fieldName) {
        Field field = fieldsOf(clazz).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }
        return field.getType();
    }

    static Object read(Object row, String fieldName) {
        if (row instanceof Map) {
            return ((Map<?, ?>) row).get(fieldName);
        }
        try {
            return fieldsOf(row.getClass()).get(fieldName).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static void write(Object row, String fieldName, Object value) {
        if (row instanceof Map) {
            ((Map<String, Object>) row).put(fieldName, value);
            return;
        }
        Field field = fieldsOf(row.getClass()).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field not found: " + fieldName + " in " + row.getClass().getName());
        }
        try {
            field.set(row, convert(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> valuesOf(Object row) {
        if (row instanceof Map) {
            return new HashMap<>((Map<String, Object>) row);
        }
        Map<String, Object> values = new HashMap<>();
        for (String fieldName : fieldsOf(row.getClass()).keySet()) {
            values.put(fieldName, read(row, fieldName));
        }
        return values;
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName() + ": it needs a no-argument constructor.", e);
        }
    }

    /** A new, unmanaged object of the same class holding the same field values. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        // Field values are copied by reference, so RealmObject fields and lists end up shared
        // between the original and the copy. Realm's copy methods copy the referenced objects too.
        E copy = (E) newInstance(object.getClass());
        for (Map.Entry<String, Object> e : valuesOf(object).entrySet()) {
            write(copy, e.getKey(), e.getValue());
        }
        return copy;
    }

    // ---- values ----

    static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    /** Realm's name for the kind of a field type. */
    static String kind(Class<?> type) {
        Class<?> b = boxed(type);
        if (b == Integer.class || b == Long.class || b == Short.class || b == Byte.class) return "INTEGER";
        if (b == Boolean.class) return "BOOLEAN";
        if (b == String.class) return "STRING";
        if (b == Float.class) return "FLOAT";
        if (b == Double.class) return "DOUBLE";
        if (b == java.util.Date.class) return "DATE";
        if (b == byte[].class) return "BINARY";
        return "OBJECT";
    }

    /** The value as the field type wants it: numbers are narrowed or widened, strings parsed. */
    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Trying to set a non-nullable " + type + " field to null.");
            }
            return null;
        }
        Class<?> b = boxed(type);
        if (b.isInstance(value)) {
            return value;
        }
        if (value instanceof Number || value instanceof String) {
            Number n = value instanceof Number ? (Number) value : null;
            String s = value.toString();
            if (b == Integer.class) return n != null ? n.intValue() : Integer.parseInt(s);
            if (b == Long.class) return n != null ? n.longValue() : Long.parseLong(s);
            if (b == Short.class) return n != null ? n.shortValue() : Short.parseShort(s);
            if (b == Byte.class) return n != null ? n.byteValue() : Byte.parseByte(s);
            if (b == Double.class) return n != null ? n.doubleValue() : Double.parseDouble(s);
            if (b == Float.class) return n != null ? n.floatValue() : Float.parseFloat(s);
            if (b == Boolean.class && n == null) return Boolean.parseBoolean(s);
        }
        throw new IllegalArgumentException("A " + value.getClass().getSimpleName() + " can't be stored in a "
                + type.getSimpleName() + " field: " + value);
    }

    /** What a new row holds in a field: zero or false for primitive and required fields, else null. */
    static Object defaultValue(Class<?> type, boolean isRequired) {
        if (!type.isPrimitive() && !isRequired) {
            return null;
        }
        Class<?> b = boxed(type);
        if (b == Boolean.class) return false;
        if (b == String.class) return "";
        if (Number.class.isAssignableFrom(b)) return convert(0, b);
        return null;
    }

    /** Orders values as Realm sorts them: nulls first, numbers by value, strings and dates by compareTo. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }
}
