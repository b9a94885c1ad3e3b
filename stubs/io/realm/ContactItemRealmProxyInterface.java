// Stand-in for Realm's generated io.realm.ContactItemRealmProxyInterface: the accessors that models/ContactItem implements.
package io.realm;

public interface ContactItemRealmProxyInterface {
    String realmGet$contactName();

    void realmSet$contactName(String contactName);

    int realmGet$hasUpload();

    void realmSet$hasUpload(int hasUpload);

    String realmGet$letters();

    void realmSet$letters(String letters);

    String realmGet$mobile();

    void realmSet$mobile(String mobile);

    String realmGet$mobile1();

    void realmSet$mobile1(String mobile1);

    String realmGet$mobile2();

    void realmSet$mobile2(String mobile2);
}
