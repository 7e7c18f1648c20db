/*
 * Groups actions into a linked chain so the whole group behaves as one action with a first and a
 * last member. setActions points each child's next at the following child, start begins at the
 * head, and anything attached after the sequence is attached to the tail instead of to the group
 * itself.
 */
package com.braririo.lib.action.act.group;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.Behavior;
import com.braririo.utils.Debug;

import java.util.List;

public class SequenceAction extends Action {

    private static final String TAG = SequenceAction.class.getSimpleName();

    /**
     * Both stay null until setActions receives at least one element. While they are unset, the
     * insert and setNext methods log an error and return null, and start reports onError.
     */
    private Action mHeadAction = null;
    private Action mTailAction = null;

    public SequenceAction(Action... actin) {
        if (actin == null) {
            return;
        }
        setActions(actin);
    }

    public SequenceAction(List<Action> actinList) {
        if (actinList == null) {
            return;
        }
        Action[] actionArray = new Action[actinList.size()];
        for (int i = 0; i < actinList.size(); i++) {
            actionArray[i] = actinList.get(i);
        }

        setActions(actionArray);
    }

    public SequenceAction setActions(Action... actions) {
        Action next = null;
        Action tailNext = null;

        // The old tail's follower is saved first, so rebuilding the chain keeps whatever was
        // attached after the sequence.
        if (mTailAction != null) {
            tailNext = mTailAction.getNext();
        }

        if (actions != null && actions.length > 0) {
            // Trace for [A, B, C]: i=0 makes A the head; i=1 sets A's next to B; i=2 sets B's next
            // to C, makes C the tail and gives C the saved follower.
            for (int i = 0; i < actions.length; i++) {
                if (next == null) {
                    next = actions[0];
                } else {
                    next.setNext(actions[i]);
                    next = actions[i];
                }

                if (i == 0) {
                    mHeadAction = actions[i];
                }

                if (i == actions.length - 1) {
                    mTailAction = actions[i];
                    mTailAction.setNext(tailNext);
                }
            }
        }
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle msgInfo) {
        if (!super.start(handler, msgInfo)) {
            return false;
        }
        if (mHeadAction != null) {
            // Points the inherited mNextAction at the head before calling onComplete, so that call
            // works with the first child as the next action rather than with whatever follows the
            // tail.
            mNextAction = mHeadAction;
            onComplete(null);
        } else {
            onError(null);
        }
        return true;
    }

    public Action insertNextToTail(Action action) {
        if (mHeadAction == null || mTailAction == null) {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
        return mTailAction.insertNext(action);
    }

    public Action insertNextToHead(Action action) {
        if (mHeadAction == null || mTailAction == null) {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
        return mHeadAction.insertNext(action);
    }


    @Override
    public Action insertNext(Action action) {
        //Default insert Next to Tail
        return insertNextToTail(action);
    }

    @Override
    public Action setNext(Action action) {
        if (mHeadAction == null || mTailAction == null) {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
        return mTailAction.setNext(action);
    }

    @Override
    public Behavior setNext(Behavior behavior) {
        if (mHeadAction == null || mTailAction == null) {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
        return mTailAction.setNext(behavior);
    }


}
