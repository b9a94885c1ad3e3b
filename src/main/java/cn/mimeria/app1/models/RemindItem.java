/*
 * A Realm-backed reminder entry that is also Serializable. Each of its five fields sits behind a
 * realmGet$/realmSet$ pair from RemindItemRealmProxyInterface; the public getters and setters
 * delegate to that pair, which here reads or writes the plain field and which a managed proxy can
 * override. The constructor binds the Realm context only when the instance is a proxy.
 */
package cn.mimeria.app1.models;

import io.realm.RealmObject;
import io.realm.RemindItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class RemindItem extends RealmObject implements Serializable, RemindItemRealmProxyInterface {

    /**
     * id is a String and date a primitive long, so a new unmanaged item starts with a null id and
     * a date of 0.
     */
    private String id;
    private long date;
    private String content;
    private String custom_mobile;
    private int remind;

    /**
     * On a plain instance the check fails and the object stays unmanaged with default field
     * values.
     */
    public RemindItem() {
        // managed proxies need their Realm context bound
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every public accessor calls the realm method rather than the field, so a proxy override
     * takes effect for each one.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public long getDate() {
        return realmGet$date();
    }

    public void setDate(long date) {
        realmSet$date(date);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public int getRemind() {
        return realmGet$remind();
    }

    public void setRemind(int remind) {
        realmSet$remind(remind);
    }

    public String getCustom_mobile() {
        return realmGet$custom_mobile();
    }

    public void setCustom_mobile(String custom_mobile) {
        realmSet$custom_mobile(custom_mobile);
    }

    /**
     * Plain implementations: each returns or assigns its field with no checks.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$custom_mobile() {
        return custom_mobile;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$remind() {
        return remind;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$custom_mobile(String custom_mobile) {
        this.custom_mobile = custom_mobile;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$remind(int remind) {
        this.remind = remind;
    }
}
