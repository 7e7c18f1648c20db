/*
 * Holds child actions meant to run side by side, plus a rule for whether the group is done when
 * one child or all children finish. start, stop, pause and resume add nothing beyond the base
 * Action checks. genSpawnData packages the spawn with its children and tags each child with this
 * spawn's id as its parent. The children are also returned by getAllNextActions and serialized by
 * id in actionToJson.
 */
package com.braririo.lib.action.act.group;

import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SpawnAction extends Action {

    private Vector<Action> mActions;
    /**
     * Defaults to ONE_DONE and is only stored here, then read back through getCompleteType or
     * SpawnData.
     */
    private CompleteType mCompleteType = CompleteType.ONE_DONE;

    public SpawnAction(Action... actions) {
        mActions = new Vector<>();
        final int length = actions.length;
        for (int i = 0; i < length; ++i) {
            mActions.add(actions[i]);
        }
    }

    public SpawnAction(List<Action> actionList) {
        mActions = new Vector<>();
        setActions(actionList);
    }


    /**
     * Each call builds a fresh SpawnData from the current children and sets their parent id again.
     */
    public SpawnData genSpawnData() {
        return new SpawnData(this, mActions);
    }

    public SpawnAction setActions(Action... actions) {
        mActions.clear();
        for (Action child : actions) {
            mActions.add(child);
        }
        return this;
    }

    public SpawnAction setActions(List<Action> actionList) {
        mActions.clear();
        if (actionList == null || actionList.isEmpty()) {
            return this;
        }

        for (Action action : actionList) {
            mActions.add(action);
        }
        return this;
    }

    public SpawnAction addActions(Action... actions) {
        for (Action child : actions) {
            mActions.add(child);
        }
        return this;
    }

    public SpawnAction setCompleteType(CompleteType completeType) {
        mCompleteType = completeType;
        return this;
    }

    public CompleteType getCompleteType() {
        return mCompleteType;
    }


    @Override
    public boolean start(Handler handler, Bundle msgInfo) {
        if (!super.start(handler, msgInfo)) {
            return false;
        }


        return true;
    }


    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        return true;
    }

    @Override
    public String actionToJson() {
        String thisId = String.valueOf(getId());
        String actionType = getClass().getSimpleName();
        String childActionStr = "";
        // Children are keyed "action0", "action1" and so on in a HashMap, so the serialized key
        // order is not guaranteed; children with ids 7 and 9 give an object mapping action0 to "7"
        // and action1 to "9".
        HashMap<String, String> stoIdList = new HashMap<String, String>();
        for (int i = 0; i < mActions.size(); i++) {
            stoIdList.put("action" + i, String.valueOf(mActions.get(i).getId()));
        }
        try {
            childActionStr = new ObjectMapper().writeValueAsString(stoIdList);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return formatInfoToJson(thisId, actionType, "\"actions\":" + childActionStr, getNext() != null ? String.valueOf(getNext().getId()) : "");
    }

    @Override
    public ArrayList<Action> getAllNextActions() {
        ArrayList<Action> actions = new ArrayList<Action>();
        // The first entry is getNext(), which can be null, followed by the children in insertion
        // order.
        actions.add(getNext());
        for (int i = 0; i < mActions.size(); i++) {
            actions.add(mActions.get(i));
        }
        return actions;
    }

    public static class SpawnData {
        public SpawnAction mSpawnAction;
        public Vector<Action> childrenVector;

        /**
         * The vector is copied, so later setActions calls on the spawn do not change this list.
         * The Action objects themselves are shared, and setParentId changes the children directly.
         */
        public SpawnData(SpawnAction spawnAction, Vector<Action> actions) {
            mSpawnAction = spawnAction;
            childrenVector = new Vector<>();
            if (actions != null) {
                for (Action action : actions) {
                    action.setParentId(mSpawnAction.getId());
                    childrenVector.add(action);
                }
            }
        }

        public CompleteType getCompleteType() {
            return mSpawnAction.getCompleteType();
        }

        public SpawnAction getAction() {
            return mSpawnAction;
        }

        public Vector<Action> getChildren() {
            return childrenVector;
        }

        /**
         * Locks the vector on the same monitor its synchronized methods use, so the size and
         * elements read here stay consistent with each other. Returns null rather than an empty
         * array when there are no children.
         */
        public Action[] genChildrenArray() {
            synchronized (childrenVector) {
                Action[] children = null;
                if (!childrenVector.isEmpty()) {
                    children = new Action[childrenVector.size()];
                    for (int i = 0; i < childrenVector.size(); i++) {
                        children[i] = childrenVector.get(i);
                    }
                }
                return children;
            }
        }

    }

    public enum CompleteType {
        ONE_DONE, ALL_DONE
    }

}
