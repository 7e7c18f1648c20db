/*
 * Keeps one shared map from request text to the Action it should trigger. Every change and lookup
 * except getCmdSet runs while holding the map's own lock. Callers register pairs with addCommand,
 * query them with containsCmd or getAction, and drop them with removeCommand, clear or release,
 * which empty the map the same way.
 */
package com.braririo.lib.action.manager;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.Set;

public class BtnCmdManager {

    private final static String TAG = "BtnCmdManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final BtnCmdManager ourInstance = new BtnCmdManager();
    private HashMap<String, Action> mBtnCmdMap = null;

    public static BtnCmdManager getInstance() {
        return ourInstance;
    }

    private BtnCmdManager() {
        mBtnCmdMap = new HashMap<>();
    }

    public void release() {
        Debug.logD(TAG, "release");
        synchronized (mBtnCmdMap) {
            mBtnCmdMap.clear();
        }
    }

    /**
     * Returns true only when put reports no earlier value. On false the new Action has still
     * replaced the old one, so a repeated text keeps the latest Action.
     */
    public boolean addCommand(String requestText, Action action) {
        boolean isSuccess;

        synchronized (mBtnCmdMap) {
            Action previousAction;
            previousAction = mBtnCmdMap.put(requestText, action);

            if (previousAction == null) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        }

        Debug.logD(TAG, "addCommand.cmd: " + requestText + ", action: " + action + ", OK: " + isSuccess);
        return isSuccess;
    }

    /**
     * Returns false whenever remove yields null, which covers both an unknown text and a text that
     * was stored with a null Action.
     */
    public boolean removeCommand(String requestText) {
        boolean isSuccess;
        synchronized (mBtnCmdMap) {
            Action removedAction = mBtnCmdMap.remove(requestText);

            if (removedAction == null) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }

        Debug.logD(TAG, "removeCommand.cmd: " + requestText + ", OK: " + isSuccess);
        return isSuccess;
    }

    public void clear() {
        Debug.logD(TAG, "clear");
        synchronized (mBtnCmdMap) {
            mBtnCmdMap.clear();
        }
    }

    public boolean containsCmd(String commandText) {
        Debug.logD(TAG, "containsCmd: " + commandText);
        synchronized (mBtnCmdMap) {
            return mBtnCmdMap.containsKey(commandText);
        }
    }

    /**
     * The set is the map's live key view, not a copy, so later adds and removals show through it;
     * it is fetched without taking the lock.
     */
    public Set<String> getCmdSet() {
        Debug.logD(TAG, "getCmdSet");
        return mBtnCmdMap.keySet();
    }

    public Action getAction(String command) {
        Debug.logD(TAG, "getAction");
        synchronized (mBtnCmdMap) {
            return mBtnCmdMap.get(command);
        }
    }


}
