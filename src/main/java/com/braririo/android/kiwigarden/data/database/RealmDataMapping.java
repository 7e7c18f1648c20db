/*
 * Static registry that maps a UI model class to the Realm file name, the Realm model class and the
 * key field name used to store it. Entries are fixed in the static initializer and read back
 * through getMapping.
 */
package com.braririo.android.kiwigarden.data.database;

import androidx.collection.ArrayMap;

import com.braririo.android.kiwigarden.data.model.BoxContent;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.PushNotification;

import io.realm.RealmObject;

import java.util.Map;

public class RealmDataMapping<R extends RealmObject> {
    /**
     * getMapping returns null for any class not put here.
     */
    private final static Map<Class, RealmDataMapping> DATA_MAPPING_MAP = new ArrayMap<>();

    static {
        // The third argument must name a field that exists in the Realm class, e.g. "id" in
        // RealmContact.
        DATA_MAPPING_MAP.put(Contact.class, new RealmDataMapping<>("contact.realm", RealmContact.class, "id"));
        DATA_MAPPING_MAP.put(CallRecord.class, new RealmDataMapping<>("call_record.realm", RealmCallRecord.class, "timestamp"));
        DATA_MAPPING_MAP.put(PushNotification.class, new RealmDataMapping<>("push_notification.realm", RealmPushNotification.class, "lastTime"));
        DATA_MAPPING_MAP.put(BoxContent.class, new RealmDataMapping<>("box_content.realm", RealmBoxContent.class, "id"));
    }


    private final String mFileName;
    private final Class<R> mRealmModelClass;
    private final String mPrimaryFieldName;


    /**
     * Package-private, so only code in this package can build new mappings.
     */
    RealmDataMapping(String fileName, Class<R> realmModelClass, String primaryFieldName) {
        mFileName = fileName;
        mRealmModelClass = realmModelClass;
        mPrimaryFieldName = primaryFieldName;
    }

    public String getFileName() {
        return mFileName;
    }

    public Class<R> getRealmModelClass() {
        return mRealmModelClass;
    }

    public String getPrimaryFieldName() {
        return mPrimaryFieldName;
    }

    public static RealmDataMapping getMapping(Class c) {
        return DATA_MAPPING_MAP.get(c);
    }

}
