/*
 * A Realm-backed contact record that is also Serializable. Most fields are read and written
 * through realmGet$/realmSet$ methods from ContactItemRealmProxyInterface, which here simply touch
 * the plain fields and which a managed Realm proxy subclass can override to reach stored data.
 * contactId and contactPhones have no such pair, so their getters, setters and toString use the
 * plain fields directly. The constructor binds the Realm context only when the instance is such a
 * proxy.
 */
package cn.mimeria.app1.models;

import io.realm.ContactItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

public class ContactItem extends RealmObject implements Serializable, ContactItemRealmProxyInterface {

    private int contactId;

    /**
     * Has no realmGet$/realmSet$ pair, unlike the string fields below, so its value lives only in
     * this plain field.
     */
    private List<String> contactPhones;

    private String letters;
    private String contactName;
    private String mobile;
    private String mobile1;
    private String mobile2;

    private int hasUpload;

    /**
     * For a plain new ContactItem the instanceof check fails and nothing else runs, so strings
     * start as null and ints as 0.
     */
    public ContactItem() {
        // managed proxies need their Realm context bound
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public List<String> getContactPhones() {
        return contactPhones;
    }

    public void setContactPhones(List<String> contactPhones) {
        this.contactPhones = contactPhones;
    }

    /**
     * Goes through the realm accessor rather than the field so that a proxy's override supplies
     * the value; every getter and setter from here to setHasUpload works the same way.
     */
    public String getLetters() {
        return realmGet$letters();
    }

    public void setLetters(String letters) {
        realmSet$letters(letters);
    }

    public String getContactName() {
        return realmGet$contactName();
    }

    public void setContactName(String contactName) {
        realmSet$contactName(contactName);
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public String getMobile1() {
        return realmGet$mobile1();
    }

    public void setMobile1(String mobile1) {
        realmSet$mobile1(mobile1);
    }

    public String getMobile2() {
        return realmGet$mobile2();
    }

    public void setMobile2(String mobile2) {
        realmSet$mobile2(mobile2);
    }

    public int getHasUpload() {
        return realmGet$hasUpload();
    }

    public void setHasUpload(int hasUpload) {
        realmSet$hasUpload(hasUpload);
    }

    /**
     * Reads contactId and contactPhones straight from the fields but the rest through realm
     * accessors, so on a proxy the first two show this object's own fields while the others show
     * what the accessors return.
     */
    @Override
    public String toString() {
        return "ContactItem{" +
                "contactId=" + contactId +
                ", contactPhones=" + contactPhones +
                ", letters='" + realmGet$letters() + '\'' +
                ", contactName='" + realmGet$contactName() + '\'' +
                ", mobile='" + realmGet$mobile() + '\'' +
                ", mobile1='" + realmGet$mobile1() + '\'' +
                ", mobile2='" + realmGet$mobile2() + '\'' +
                ", hasUpload=" + realmGet$hasUpload() +
                '}';
    }

    /**
     * The realm accessor implementations: each getter returns and each setter assigns its matching
     * field with no checks, so null strings are kept as given.
     */
    @Override
    public String realmGet$contactName() {
        return contactName;
    }

    @Override
    public int realmGet$hasUpload() {
        return hasUpload;
    }

    @Override
    public String realmGet$letters() {
        return letters;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$mobile1() {
        return mobile1;
    }

    @Override
    public String realmGet$mobile2() {
        return mobile2;
    }

    @Override
    public void realmSet$contactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public void realmSet$hasUpload(int hasUpload) {
        this.hasUpload = hasUpload;
    }

    @Override
    public void realmSet$letters(String letters) {
        this.letters = letters;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$mobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    @Override
    public void realmSet$mobile2(String mobile2) {
        this.mobile2 = mobile2;
    }
}
