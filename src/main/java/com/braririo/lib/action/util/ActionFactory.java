/*
 * Builds a composite action that plays a robot motion and speaks text in parallel.
 */
package com.braririo.lib.action.util;

import com.braririo.lib.action.act.group.SpawnAction;
import com.braririo.lib.action.act.robot.PlayMotionAction;
import com.braririo.lib.action.act.voice.SpeakVoiceAction;

public class ActionFactory {

    public static SpawnAction createMotionWithSpeakAction(String motionId, String... content) {
        PlayMotionAction motionAction = new PlayMotionAction(motionId);
        SpeakVoiceAction speakAction = new SpeakVoiceAction(content);
        SpawnAction action = new SpawnAction(motionAction, speakAction);
        // With ALL_DONE, the composite is set to complete once both the motion and the speech have
        // finished.
        action.setCompleteType(SpawnAction.CompleteType.ALL_DONE);
        return action;
    }

}
