// Stand-in for Realm's RealmResults: the objects a query matched, in its order (computed when the query ran).
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return rows.get(location);
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return rows.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, rows);
    }

    public boolean isLoaded() {
        realm.checkIfValid();
        // Always true here; Realm's own isLoaded gives false for results from an asynchronous
        // query until that query has finished.
        return true;
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            if (row.isValid()) {
                row.deleteFromRealm();
            }
        }
        rows.clear();
        return true;
    }
}
