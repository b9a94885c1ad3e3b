// Stand-in for Realm's BaseRealm: what Realm and DynamicRealm share (configuration, owning thread, write transactions, close).
package io.realm;

import java.io.Closeable;
import java.util.List;

abstract class BaseRealm implements Closeable {

    final RealmConfiguration configuration;
    final RealmCache.Store store;
    private final Thread thread = Thread.currentThread();
    private boolean closed;
    private List<RealmCache.Saved> saved; // what cancelTransaction puts back; null outside a transaction

    BaseRealm(RealmConfiguration configuration, RealmCache.Store store) {
        this.configuration = configuration;
        this.store = store;
        store.openCount.incrementAndGet();
    }

    public void beginTransaction() {
        checkIfValid();
        if (saved != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.name
                    + ", make sure to cancel or commit it first.");
        }
        store.writeLock.lock();
        saved = store.save();
    }

    public void commitTransaction() {
        checkIfValid();
        if (saved == null) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        saved = null;
        store.writeLock.unlock();
    }

    public void cancelTransaction() {
        checkIfValid();
        if (saved == null) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        store.restore(saved);
        saved = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return saved != null;
    }

    public void deleteAll() {
        checkIfInTransaction();
        for (RealmCache.Table table : store.tables.values()) {
            table.clear();
        }
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. "
                    + "Realm instance can only be closed on the thread it was created.");
        }
        // A second close() on this instance returns quietly here; Realm itself logs a warning when
        // a Realm that is already closed is closed again.
        if (closed) {
            return;
        }
        if (saved != null) {
            cancelTransaction();
        }
        closed = true;
        store.openCount.decrementAndGet();
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. "
                    + "Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (saved == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
