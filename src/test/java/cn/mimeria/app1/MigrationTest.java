package cn.mimeria.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.utils.SPStaticUtils;

import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private static final String NAME = "migration-test.realm";

    @After
    public void tearDown() {
        // Deleting the file after each test means the next test starts with no file.
        Realm.deleteRealm(new RealmConfiguration.Builder().name(NAME).build());
    }

    /** A store written by the version-2 app (CallAudioItem keyed by id) is moved to version 3's schema. */
    @Test
    public void version2RecordingsGetCallIdTypeAndUploadState() {
        Context context = RuntimeEnvironment.getApplication();
        Realm.init(context);
        // A file at version 1 must exist first, because a migration runs only when the open steps
        // the version up.
        Realm.getInstance(new RealmConfiguration.Builder().name(NAME).schemaVersion(1).build()).close();
        Realm.getInstance(new RealmConfiguration.Builder().name(NAME).schemaVersion(2)
                .migration((realm, oldVersion, newVersion) -> {
                    realm.getSchema().create("CallAudioItem")
                            .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                            .addField("number", String.class)
                            .addField("date", long.class)
                            .addField("file", String.class);
                    // Primary key 7 with a number set. date and file keep their defaults.
                    realm.createObject("CallAudioItem", 7).set("number", "13800000009");
                }).build()).close();
        // Written before the version 3 open so the test can check that the migration clears
        // preferences except the white list.
        SPStaticUtils.put("token", "t1");
        SPStaticUtils.put("agreement", true);

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(NAME).schemaVersion(3)
                .migration(new Migration(context)).build());
        List<CallAudioItem> items = realm.copyFromRealm(realm.where(CallAudioItem.class).findAll());
        realm.close();

        assertEquals(1, items.size());
        CallAudioItem item = items.get(0);
        // The old integer key 7 becomes the string callId "7".
        assertEquals("7", item.getCallId());
        assertEquals("13800000009", item.getNumber());
        assertEquals("sim", item.getType());
        assertEquals(0, item.getUploaded());
        // the migration clears the preferences but the white list
        assertEquals("", SPStaticUtils.getString("token"));
        assertTrue(SPStaticUtils.getBoolean("agreement", false));
    }

    /** A store of the first schema (version 0) goes through every step to version 3's recordings. */
    @Test
    public void version0StoreGetsVersion3Recordings() {
        Context context = RuntimeEnvironment.getApplication();
        Realm.init(context);
        // No schemaVersion means version 0, so the migration must run every step.
        Realm.getInstance(new RealmConfiguration.Builder().name(NAME).build()).close();

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(NAME).schemaVersion(3)
                .migration(new Migration(context)).build());
        realm.beginTransaction();
        // Writing callId after the migration proves the field exists in the migrated schema.
        realm.createObject(CallAudioItem.class).setCallId("c1");
        realm.commitTransaction();
        assertEquals("c1", realm.where(CallAudioItem.class).findFirst().getCallId());
        realm.close();
    }
}
