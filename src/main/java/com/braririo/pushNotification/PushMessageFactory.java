/*
 * Static helpers that build PushManagerEvent objects for contact changes and health data. The five
 * contact helpers all use the family push type and differ only in the event constant and the data
 * string. That string is either one contact id, or two ids joined by a comma with no space, so
 * "12" and "34" give "12,34". The health helper passes the literal type 4000 together with the
 * caller's message type and data, unchanged.
 */
package com.braririo.pushNotification;

import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;

public class PushMessageFactory {

    /**
     * The ids are not checked: a null orig becomes the text "null" in the joined string, and an id
     * that itself holds a comma makes the two parts impossible to split apart.
     */
    public static PushManagerEvent createContactCombineEvent(String orig, String target) {
        return new PushManagerEvent(
                PushConstants.PUSH_TYPE_FAMILY,
                PushConstants.PUSH_EVENT_COMBINE_FAMILY,
                orig + "," + target); // orig_id,target_id
    }

    public static PushManagerEvent createContactRemoveEvent(String contactId) {
        return new PushManagerEvent(
                PushConstants.PUSH_TYPE_FAMILY,
                PushConstants.PUSH_EVENT_REMOVE_FAMILY,
                contactId); // orig_id
    }

    public static PushManagerEvent createContactExchangeEvent(String orig, String target) {
        return new PushManagerEvent(
                PushConstants.PUSH_TYPE_FAMILY,
                PushConstants.PUSH_EVENT_EXCHANGE_FAMILY,
                orig + "," + target); // orig_id,target_id
    }

    public static PushManagerEvent createContactUpdateEvent(String contactId) {
        return new PushManagerEvent(
                PushConstants.PUSH_TYPE_FAMILY,
                PushConstants.PUSH_EVENT_UPDATE_FAMILY,
                contactId); // orig_id
    }

    public static PushManagerEvent createContactAddEvent(String contactId) {
        return new PushManagerEvent(
                PushConstants.PUSH_TYPE_FAMILY,
                PushConstants.PUSH_EVENT_ADD_FAMILY,
                contactId); // orig_id
    }

    public static PushManagerEvent createHealthEvent(int messageType, String dataString) {
        return new PushManagerEvent(
                4000,
                messageType,
                dataString);
    }
}
