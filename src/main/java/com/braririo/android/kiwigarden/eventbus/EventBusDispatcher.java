/*
 * Routes network Messages to subscribers through the default EventBus. dispatchEvent reads a
 * message's first target, wraps the message in the event class tied to that name, and posts it, so
 * each subscriber type receives only messages aimed at its presenter. Unrecognized targets are
 * logged and dropped. Push and connection-status events skip routing and are posted directly. A
 * single lazily created instance is shared.
 */
package com.braririo.android.kiwigarden.eventbus;

import android.util.Log;

import com.braririo.lib.net.Message;
import com.braririo.lib.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventBusDispatcher {
    private static final String TAG = EventBusDispatcher.class.getSimpleName();

    private static EventBusDispatcher sInstance = null;


    /**
     * Creates the shared instance on first call and returns that same instance afterwards.
     */
    public static EventBusDispatcher getInstance() {
        if (sInstance == null)
            sInstance = new EventBusDispatcher();

        return sInstance;
    }

    private EventBusDispatcher() {
    }

    /**
     * Only the first entry of getTargets() chooses the event type, and later entries are ignored.
     * The list must hold at least one entry, or get(0) throws, and a null first target makes the
     * string switch throw NullPointerException. Matching is an exact compare against fully
     * qualified class names. For example, "com.braririo.android.kiwigarden.pet.PetPresenter"
     * becomes a PetPresenterEvent, and a moved or renamed presenter falls through to default
     * unless its case string is updated.
     */
    private Object makeDispatchEvent(Message message) {
        List<String> targets = message.getTargets();
        String presenter = targets.get(0);

        Object presenterEvent;
        Log.d(TAG, "makeDispatchEvent: " + presenter);

        switch (presenter) {
            case "com.braririo.android.kiwigarden.pet.PetPresenter":
                presenterEvent = new PetPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.contact.list.ContactListPresenter":
                presenterEvent = new ContactListPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.oobe.search.SearchPresenter":
                presenterEvent = new SearchPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.recognition.StartPresenter":
                presenterEvent = new StartPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.contact.resolve.UnresolvedContactPresenter":
                presenterEvent = new UnresolvedContactPresenterEvent(message);
                break;
            // This case matches a fragment's class name and still produces MissionPresenterEvent.
            case "com.braririo.android.kiwigarden.mission.MissionFragment":
                presenterEvent = new MissionPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.god.info.GodInfoPresenter":
                presenterEvent = new GodInfoPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.iot.IotPresenter":
                presenterEvent = new IotPresenterEvent(message);
                break;
            case "com.braririo.android.kiwigarden.storybox.StoryBoxActivity":
                presenterEvent = new StoryBoxActivityEvent(message);
                break;
            default:
                // Returning null tells dispatchEvent there is nothing to post.
                Logger.w("Cannot find " + presenter);
                presenterEvent = null;
                break;

        }

        return presenterEvent;
    }

    public void dispatchEvent(Message msg) {

        Object event = makeDispatchEvent(msg);

        // A null event means the target was unrecognized, so nothing is posted.
        if (null != event)
            EventBus.getDefault().post(event);
    }

    /**
     * Builds the PushManagerEvent from its parts, then logs and posts it the same way as the
     * overload below.
     */
    public void postPushEvent(int typeCode, int eventCode, String extra) {
        Logger.v("Post " + typeCode + ", " + eventCode + ", " + extra);
        PushManagerEvent event = new PushManagerEvent(typeCode, eventCode, extra);
        EventBus.getDefault().post(event);
    }

    public void postPushEvent(PushManagerEvent event) {
        Logger.v("Post " + event.getTypeCode() + ", " + event.getEventCode() + ", " + event.getExtra());
        EventBus.getDefault().post(event);
    }

    public void updateConnectionStatus() {
        ConnectionStatusEvent event = new ConnectionStatusEvent();
        EventBus.getDefault().post(event);
    }

}
