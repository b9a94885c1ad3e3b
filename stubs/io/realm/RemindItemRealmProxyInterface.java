// Stand-in for Realm's generated io.realm.RemindItemRealmProxyInterface: the accessors that models/RemindItem implements.
package io.realm;

public interface RemindItemRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String id);

    long realmGet$date();

    void realmSet$date(long date);

    String realmGet$content();

    void realmSet$content(String content);

    String realmGet$custom_mobile();

    void realmSet$custom_mobile(String custom_mobile);

    int realmGet$remind();

    void realmSet$remind(int remind);
}
