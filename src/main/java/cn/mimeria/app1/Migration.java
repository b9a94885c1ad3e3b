/*
 * Upgrades the Realm schema step by step from the stored version. Each if-block advances
 * oldVersion by one, so later blocks run in the same call, and a version-0 database passes through
 * every block. The exclusion white list in shared preferences is cleared on every migration,
 * whatever the versions.
 */
package cn.mimeria.app1;

import android.content.Context;

import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;

    public Migration(Context context) {
        mContext = context;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i(TAG, "oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        RealmSchema schema = realm.getSchema();
        // clear the exclusion white list
        SPStaticUtils.clearExcWhite();

        // Version 0 has no CallAudioItem table yet. Incrementing oldVersion afterwards lets the
        // version-1 and version-2 blocks run next.
        if (oldVersion == 0) {
            // create table "CallAudioItem"
            schema.create("CallAudioItem")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("number", String.class)
                    .addField("date", long.class)
                    .addField("file", String.class);
            oldVersion++;
        }

        // Step 1 changes no schema; it only advances the version so the version-2 block is
        // reached.
        if (oldVersion == 1) {
            oldVersion++;
        }

        if (oldVersion == 2) {
            // The new columns are added before transform so they exist when each row is filled.
            // For example, a row with id 42 gets callId "42", type "sim" and uploaded 0, and then
            // the integer primary key id is dropped.
            schema.get("CallAudioItem")
                    .addField("callId", String.class)
                    .addField("type", String.class)
                    .addField("uploaded", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("callId", String.valueOf(obj.getInt("id")));
                            obj.set("type", "sim");
                            obj.set("uploaded", 0);
                        }
                    })
                    .removeField("id");
        }
    }
}
