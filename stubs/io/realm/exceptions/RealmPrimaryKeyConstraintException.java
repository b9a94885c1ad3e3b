// Stand-in for Realm's RealmPrimaryKeyConstraintException: a second object with the same primary key.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
