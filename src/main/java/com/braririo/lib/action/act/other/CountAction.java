/*
 * Routes control by counting its own starts. Each start bumps a counter and then completes at
 * once. It hands off to the end action once the counter reaches the target, and to the continue
 * action before that. With a target of 3, the first two starts go to the continue action and the
 * third to the end action.
 */
package com.braririo.lib.action.act.other;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

public class CountAction extends Action {
    private Action mContinueAction = null;
    private Action mEndAction = null;
    private int mCount = 0;
    /**
     * Counts starts since construction or the last setCount. It is not reset on reaching the
     * target, so every later start also chooses the end action.
     */
    private int mCurrentCount = 0;

    public CountAction(int count, Action continueAction, Action endAction) {
        mCount = count;
        mCurrentCount = 0;
        mContinueAction = continueAction;
        mEndAction = endAction;
    }

    /**
     * Also clears the counter, so counting restarts from zero against the new target.
     */
    public CountAction setCount(int count) {
        mCount = count;
        mCurrentCount = 0;
        return this;
    }

    public CountAction setContinueAction(Action action) {
        mContinueAction = action;
        return this;
    }

    public CountAction setEndAction(Action action) {
        mEndAction = action;
        return this;
    }

    /**
     * Returns the starts counted so far, not the target set by setCount.
     */
    public int getCount() {
        return mCurrentCount;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        mCurrentCount++;
        if (mCurrentCount >= mCount) {
            setNext(mEndAction);
        } else {
            setNext(mContinueAction);
        }
        onComplete(null);
        return true;
    }

    @Override
    public String actionToJson() {
        String eventName;
        String eventValue = "";
        String selfId = String.valueOf(getId());
        String selfName = this.getClass().getSimpleName();
        int continueId = mContinueAction != null ? mContinueAction.getId() : -1;
        int endId = mEndAction != null ? mEndAction.getId() : -1;
        // Every value is written as a quoted string, and a missing branch is written as id -1.
        eventValue += ("\"mCount\":" + "\"" + mCount + "\"" + ",");
        eventValue += ("\"continueAction Id\":" + "\"" + continueId + "\"" + ",");
        eventValue += ("\"endActionAction Id\":" + "\"" + endId + "\"");
        eventName = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(selfId, selfName, eventValue, eventName);
    }

}
