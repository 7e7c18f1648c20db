/*
 * Round-trips model objects through RealmDataStore behind the RxDataStore interface, blocking on
 * the first emission of each call. One test adds the same Contact id twice and expects one row
 * holding the latest fields, including the nested provider list. The other deletes the BoxContent
 * rows of one type and checks that rows of another type remain.
 */
package com.braririo.android.kiwigarden.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braririo.android.kiwigarden.data.model.BoxContent;
import com.braririo.android.kiwigarden.data.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmDataStoreTest {
    private final RxDataStore mDataStore = new RealmDataStore();

    @Test
    public void contactIsReadBackAndUpsertedById() {
        Contact contact = new Contact("42", "Mom", "avatar.png");
        contact.setAdmin(true);
        contact.setProviderInfoList(Collections.singletonList(new Contact.ProviderInfo("google", "g-1")));
        // Adding the same id a second time must replace the row, not duplicate it; the count below
        // expects exactly one.
        mDataStore.where(Contact.class).add(contact).blockingFirst();
        contact.setNickName("Mama");
        mDataStore.where(Contact.class).add(contact).blockingFirst();
        contact.setRecognized(true);
        // update then sets a flag on the row that is already stored.
        mDataStore.where(Contact.class).update(contact).blockingFirst();

        // A lambda narrows the query to id 42; the same builder serves both count and findFirst.
        Condition.Builder byId = condition -> condition.equalTo("id", "42");
        // count emits a Long, which is cast so that assertEquals compares two long values rather
        // than objects.
        assertEquals(1L, (long) mDataStore.where(Contact.class).count(byId).blockingFirst());
        Contact stored = mDataStore.where(Contact.class).findFirst(byId).blockingFirst();
        assertEquals("Mama", stored.getNickName());
        assertTrue(stored.isAdmin() && stored.isRecognized());
        assertEquals("g-1", stored.getProviderInfoList().get(0).getProviderId());
    }

    @Test
    public void boxContentsOfOneTypeAreReplacedAndTheOthersKept() {
        mDataStore.where(BoxContent.class).addAll(Arrays.asList(box("s1", "story"), box("m1", "music"))).blockingFirst();
        // The condition limits the delete to story rows only.
        mDataStore.where(BoxContent.class).deleteAll(condition -> condition.equalTo("boxContentType", "story")).blockingFirst();

        List<BoxContent> music = mDataStore.where(BoxContent.class)
                .findAll(condition -> condition.equalTo("boxContentType", "music")).blockingFirst();
        assertEquals(1, music.size());
        assertEquals("m1", music.get(0).getId());
        assertEquals(0, mDataStore.where(BoxContent.class)
                .findAll(condition -> condition.equalTo("boxContentType", "story")).blockingFirst().size());
    }

    private static BoxContent box(String id, String type) {
        // All other constructor arguments are fixed, so the rows differ only in id and type.
        return new BoxContent("t", "a", "al", "180", "src", "g", "d", "url", type, "tag", "false", id, "p", "j");
    }
}
