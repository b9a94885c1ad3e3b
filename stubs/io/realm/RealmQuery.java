// Stand-in for Realm's RealmQuery: conditions and a sort order on the stored objects of one model class.
package io.realm;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Conditions are stored as per-field tests and run in Java over the objects held in memory each
 * time count, findAll or findFirst is called, unlike Realm, which evaluates a query in its storage
 * engine.
 */
public class RealmQuery<E extends RealmObject> {

    /** A condition on the value of one field. */
    private interface Test {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> source; // null: every stored object of the class
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Test> tests = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        realm.checkIfValid();
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, "STRING", v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(fieldName, "INTEGER", v -> RealmCache.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Long value) {
        return add(fieldName, "INTEGER", v -> RealmCache.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, "BOOLEAN", v -> Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, final long value) {
        return add(fieldName, "INTEGER", v -> v != null && ((Number) v).longValue() >= value);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required");
        }
        return add(fieldName, "STRING", v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        String kind = RealmCache.kind(RealmCache.fieldType(clazz, fieldName));
        if (kind.equals("OBJECT") || kind.equals("BINARY")) {
            throw new IllegalArgumentException("Field '" + fieldName + "': sort is not supported on " + kind + " fields.");
        }
        sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public long count() {
        return rows().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, rows());
    }

    /** In memory the query is answered at once: the results are already loaded. */
    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Async query cannot be created on current thread. "
                    + "Realm cannot be automatically updated on a thread without a looper.");
        }
        return findAll();
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> add(String fieldName, String kind, Test test) {
        realm.checkIfValid();
        String actual = RealmCache.kind(RealmCache.fieldType(clazz, fieldName));
        if (!actual.equals(kind)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + actual
                    + ", expected " + kind + ".");
        }
        fieldNames.add(fieldName);
        tests.add(test);
        return this;
    }

    private List<E> rows() {
        realm.checkIfValid();
        List<E> rows = new ArrayList<>();
        for (E row : source != null ? source : realm.store.table(clazz).typed(clazz)) {
            boolean matches = row.isValid();
            for (int i = 0; matches && i < tests.size(); i++) {
                matches = tests.get(i).matches(RealmCache.read(row, fieldNames.get(i)));
            }
            if (matches) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            Comparator<E> order = (a, b) -> RealmCache.compare(RealmCache.read(a, sortField), RealmCache.read(b, sortField));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }
}
