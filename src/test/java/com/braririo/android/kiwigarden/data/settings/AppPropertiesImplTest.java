/*
 * AppPropertiesImpl stops notifying a listener once it is removed. A second listener for the same
 * key keeps hearing changes, and the stored value follows the latest set.
 */
package com.braririo.android.kiwigarden.data.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPropertiesImplTest {

    /**
     * Listens only to SKU_ID and records every key it is told about, so the test can count
     * notifications for each listener.
     */
    private static class SkuListener extends AppProperties.OnPropertyChangeListener {
        final List<PropertyKey> heard = new ArrayList<>();

        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{PropertyKey.SKU_ID};
        }

        @Override
        public void onChange(PropertyKey updatedKey) {
            heard.add(updatedKey);
        }
    }

    @Test
    public void aRemovedListenerHearsNoLaterChangeWhileAnotherStays() {
        AppProperties properties = new AppPropertiesImpl(RuntimeEnvironment.getApplication());
        SkuListener removed = new SkuListener();
        SkuListener kept = new SkuListener();
        properties.addOnPropertyChangeListener(removed);
        properties.addOnPropertyChangeListener(kept);
        properties.setProperty(PropertyKey.SKU_ID, "first");
        properties.removeOnPropertyChangeListener(removed);
        properties.setProperty(PropertyKey.SKU_ID, "second");

        // removed heard only the first set, while kept heard both sets, and the second value is
        // the one stored.
        assertEquals(1, removed.heard.size());
        assertEquals(2, kept.heard.size());
        assertEquals("second", properties.getProperty(PropertyKey.SKU_ID));
    }
}
