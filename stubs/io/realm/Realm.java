// Stand-in for Realm's Realm: a handle on an in-memory store of model objects, kept per configuration name (see RealmCache).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration, RealmCache.Store store) {
        super(configuration, store);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /** Opens the named store; if it was stored with a lower schema version, runs the migration first. */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmCache.Store store = RealmCache.store(configuration);
        store.writeLock.lock();
        try {
            if (store.version > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + store.version + ".");
            }
            if (store.version < configuration.schemaVersion) {
                migrate(configuration, store);
            }
        } finally {
            store.writeLock.unlock();
        }
        // This stub builds a new Realm object on every call, so two calls on one thread give
        // different objects. Realm instead caches an instance per thread and configuration,
        // returns that same object on each call, and counts the references that close() releases.
        return new Realm(configuration, store);
    }

    private static void migrate(RealmConfiguration configuration, RealmCache.Store store) {
        if (configuration.migration == null) {
            throw new RealmMigrationNeededException(configuration.name, "Realm '" + configuration.name
                    + "' has schema version " + store.version + " and needs a migration to " + configuration.schemaVersion
                    + ", but the configuration has none.");
        }
        DynamicRealm realm = new DynamicRealm(configuration, store);
        try {
            realm.beginTransaction();
            configuration.migration.migrate(realm, store.version, configuration.schemaVersion);
            for (RealmCache.Table table : store.tables.values()) {
                if (table.type != null) {
                    table.checkFields(table.type); // model classes already used in this process must fit the new schema
                }
            }
            realm.commitTransaction();
            store.version = configuration.schemaVersion;
        } finally {
            realm.close(); // rolls back if the migration failed
        }
    }

    /** Forgets the stored objects and schema version of the configuration's name. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmCache.remove(configuration.name);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        RealmCache.Table table = typedTable(clazz);
        if (table.primaryKey != null) {
            throw new RealmException("'" + table.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = RealmCache.newInstance(clazz);
        table.add(object);
        return object;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        RealmCache.Table table = typedTable(clazz);
        if (table.primaryKey == null) {
            throw new RealmException("'" + table.name + "' has no primary key, use 'createObject(Class<E>)' instead.");
        }
        E object = RealmCache.newInstance(clazz);
        RealmCache.write(object, table.primaryKey, primaryKeyValue);
        insert(table, object);
        return object;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkObject(object);
        if (object.realmTable != null && object.realmTable.store == store && object.isValid()) {
            return object;
        }
        // The copy shares its linked objects and lists with the source rather than copying them.
        // Realm's copyToRealm also copies every object the source references, so it differs here.
        E copy = RealmCache.copy(object);
        insert(typedTable(object.getClass()), copy);
        return copy;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkObject(object);
        RealmCache.Table table = typedTable(object.getClass());
        if (table.primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return update(table, object);
    }

    public void insertOrUpdate(RealmObject object) {
        checkObject(object);
        RealmCache.Table table = typedTable(object.getClass());
        if (table.primaryKey == null) {
            copyToRealm(object);
        } else {
            update(table, object);
        }
    }

    /** Unmanaged copies of managed objects, which stay usable after this Realm is closed. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        if (realmObjects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            if (object == null || !object.isManaged() || !object.isValid()) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            // Linked objects and lists are shared with the managed object, not copied. Realm's
            // copyFromRealm copies the referenced objects as well, down to its depth limit, so it
            // differs here.
            copies.add(RealmCache.copy(object));
        }
        return copies;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    /**
     * Runs the transaction at once, on this thread, in a Realm of its own (as Realm does on a background thread);
     * the callbacks are posted to this thread's Looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        // This stub returns nothing, so a caller cannot cancel the transaction. Realm returns a
        // RealmAsyncTask for that purpose.
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. "
                    + "Async transaction callbacks must be invoked from a Looper thread.");
        }
        Throwable failure = null;
        Realm realm = getInstance(configuration);
        try {
            realm.executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            failure = e;
        } finally {
            realm.close();
        }
        final Throwable error = failure;
        Runnable callback = () -> {
            if (error == null) {
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            } else if (onError != null) {
                onError.onError(error);
            } else {
                throw new RealmException("Async transaction failed", error);
            }
        };
        if (looper != null) {
            new Handler(looper).post(callback);
        } else {
            callback.run();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private RealmCache.Table typedTable(Class<? extends RealmObject> clazz) {
        checkIfInTransaction();
        RealmCache.Table table = store.table(clazz);
        table.typed(clazz);
        return table;
    }

    private void checkObject(RealmObject object) {
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    private void insert(RealmCache.Table table, RealmObject object) {
        if (table.primaryKey != null) {
            Object key = RealmCache.read(object, table.primaryKey);
            if (table.find(key) != null) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + key);
            }
        }
        table.add(object);
    }

    /** Writes the object's values over the stored object with the same primary key, or stores a copy. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E update(RealmCache.Table table, E object) {
        if (object.realmTable == table && object.isValid()) {
            return object;
        }
        Object existing = table.find(RealmCache.read(object, table.primaryKey));
        if (existing == null) {
            E copy = RealmCache.copy(object);
            table.add(copy);
            return copy;
        }
        for (Map.Entry<String, Object> e : RealmCache.valuesOf(object).entrySet()) {
            RealmCache.write(existing, e.getKey(), e.getValue());
        }
        return (E) existing;
    }
}
