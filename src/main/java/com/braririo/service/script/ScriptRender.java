/*
 * Turns a JSON asset of nodes into one Script and runs it. loadScriptFromAsset reads the nodes and
 * sorts them by scriptId; prepare then builds a fresh Script from the nodes whose scriptObj is
 * "main", adding one tts, motion or touch step per node in that order and tagging each step with
 * its Node. Touch callbacks can look up a fallback node through ifnotGoto, build a step from it
 * and insert it. Call loadScriptFromAsset, then prepare, then play; play does nothing before
 * prepare.
 */
package com.braririo.service.script;

import android.content.Context;
import android.util.Log;

import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.Script;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ScriptRender
 */
public class ScriptRender {

    static final String TAG = "xxx_ScriptRender";
    Context mCx;
    /**
     * Script built by the latest prepare(); play() and debug() act on it and do nothing while it
     * is null.
     */
    Script mScp;
    /**
     * Nodes from the last load; null after a failed load, in which case prepare() adds no steps to
     * the new script.
     */
    Nodes mNodes;

    public ScriptRender(Context cx) {
        mCx = cx;
    }

    /**
     * Hand-held flags for attach_touch_2hand. They live on the renderer, so every two-hand step
     * shares them; they are cleared when a two-hand step ends and in prepare().
     */
    boolean mTouchL = false;
    boolean mTouchR = false;


    /**
     * load nodes from json asset
     *
     * @param filename File path to json asset
     * @return - none-null return when get Nodes, else fail
     */
    public boolean loadScriptFromAsset(String filename) {
        // A failed load leaves mNodes null instead of keeping earlier nodes, so a later prepare()
        // builds a script with no steps.
        mNodes = Nodes.loadFromJsonAsset(mCx, filename);
        if (mNodes == null)
            return false;
        sortNode(mNodes.nodes);
        mNodes.debug();
        return mNodes != null;
    }

    /**
     * sort node, then scpid sort by ascending
     *
     * @param list Nodes
     */
    void sortNode(List<Node> list) {
        // Tests mNodes.nodes rather than list; the two are the same list because the only caller
        // passes mNodes.nodes.
        if (mNodes.nodes == null)
            return;
        // Sorts ascending by scriptId, e.g. ids 5, 2, 9 become 2, 5, 9, so prepare() attaches main
        // steps in id order rather than file order.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Node node1 = (Node) o1;
                Node node2 = (Node) o2;
                return node1.scriptId.compareTo(node2.scriptId);
            }
        });

    }

    /**
     * find node from Nodes
     *
     * @param scpid scpid of mNodes
     */
    Node findNode(int scpid) {
        // Linear scan that keeps the first node whose scriptId equals scpid, or null when none
        // matches; with duplicate ids the first in sorted order wins.
        Node n = null;
        for (Node node : mNodes.nodes) {
            if (node.scriptId == scpid) {
                n = node;
                break;
            }
        }
        if (n != null)
            Log.d(TAG, "findNode:" + scpid + " , node:" + n.scriptType + " ,obj:" + n.scriptObj);
        return n;
    }

    /**
     * attach all sub-scp into total script
     *
     * @return - script
     */
    public Script prepare() {
        mScp = NuwaRobotAPI.buildScript();
        // Flags are reset so a half-finished two-hand touch from an earlier script cannot complete
        // a step in the new one.
        mTouchR = false;
        mTouchL = false;
        if(mNodes!=null){
            for (Node node : mNodes.nodes) {
                // Only nodes with scriptObj "main" become steps here; other nodes are reached only
                // through findNode from a touch callback, and node types not listed below are
                // skipped.
                if (node.scriptObj.equals("main")) {
                    if (node.scriptType.equals("tts"))
                        attach_tts(mScp, node);
                    else if (node.scriptType.equals("motion"))
                        attach_motion(mScp, node);
                    else if (node.scriptType.equals("touch-head"))
                        attach_touch_head(mScp, node);
                    else if (node.scriptType.equals("touch-2hand"))
                        attach_touch_2hand(mScp, node);
                }
            }
        }


        mScp.debug();
        return mScp;
    }

    /**
     * excute script
     */
    public void play() {
        if (mScp != null) {
            // A script in state FINISH is not started again.
            if (mScp.getState() != Script.State.FINISH)
                mScp.startAsync();
        }
    }

    /**
     * script debug
     */
    public void debug() {
        if (mScp != null) {
            Log.d(TAG, "===== " + mScp.getState() + " =====");
            mScp.debug();
        }
    }

    /***  details  ***/

    Script create_opt(Node node) {
        // Returns null for any type other than tts or motion, such as the touch types.
        Script scp = null;
        if (node.scriptType.equals("tts"))
            scp = create_tts(node);
        else if (node.scriptType.equals("motion"))
            scp = create_motion(node);
        return scp;
    }

    Script create_tts(Node node) {
        Script scp = NuwaRobotAPI.buildScript();
        // Each entry is prefixed with a comma, so ["hi", "there"] gives ",hi,there" and an empty
        // list gives an empty string.
        String txt = "";
        for (String s : node.list) {
            txt += "," + s;
        }
        scp.tts(txt);
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }

    Script create_motion(Node node) {
        Script scp = NuwaRobotAPI.buildScript();
        // Only the first list entry is played; an empty list throws IndexOutOfBoundsException.
        scp.play(node.list.get(0));
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }

    Script attach_tts(Script scp, Node node) {
        // Same comma joining as create_tts, but the step is added to the shared script passed in.
        String str = "";
        for (String txt : node.list) {
            str += "," + txt;
        }
        scp.tts(str);
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }

    Script attach_motion(Script scp, Node node) {
        scp.play(node.list.get(0));
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }


    Script attach_touch_head(final Script scp, final Node node) {
        scp.touch(new Script.TouchCallback() {
            @Override
            public void onTouch(int type, int action) {
                // Type 1 with action 1 ends the touch step; type 1 with any other action, and
                // other types when ifnotGoto is not positive, are ignored.
                if (type == 1 && action == 1) {
                    scp.touchEnd();
                } else if (type != 1 && node.ifnotGoto > 0) {
                    Node n = findNode(node.ifnotGoto);
                    if (n == null)
                        return;
                    // repeat(n.next) is called when n.next is positive, otherwise repeatCurrent();
                    // then the fallback step is inserted and the touch step ends. A missing
                    // fallback node returns without ending the touch step.
                    Script ns = create_opt(n);
                    if (n.next > 0)
                        scp.repeat(n.next);
                    else
                        scp.repeatCurrent();
                    scp.insert(ns);
                    scp.debug();
                    scp.touchEnd();
                }
            }
        });
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }

    Script attach_touch_right_hand(final Script scp, final Node node) {
        scp.touch(new Script.TouchCallback() {
            @Override
            public void onTouch(int type, int action) {
                // Only type 3 with action 1 ends this step; the fallback test checks type != 1, so
                // type 3 with another action also takes the fallback branch when ifnotGoto is
                // positive.
                if (type == 3 && action == 1) {
                    scp.touchEnd();
                } else if (type != 1 && node.ifnotGoto > 0) {
                    Node n = findNode(node.ifnotGoto);
                    if (n == null)
                        return;
                    Script ns = create_opt(n);
                    if (n.next > 0)
                        scp.repeat(n.next);
                    else
                        scp.repeatCurrent();
                    scp.insert(ns);
                    scp.debug();
                    scp.touchEnd();
                }
            }
        });
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }

    Script attach_touch_left_hand(final Script scp, final Node node) {
        scp.touch(new Script.TouchCallback() {
            @Override
            public void onTouch(int type, int action) {
                // Only type 4 with action 1 ends this step; type 4 with another action still
                // reaches the fallback branch because that test checks type != 1.
                if (type == 4 && action == 1) {
                    scp.touchEnd();
                } else if (type != 1 && node.ifnotGoto > 0) {
                    Node n = findNode(node.ifnotGoto);
                    if (n == null)
                        return;
                    Script ns = create_opt(n);
                    if (n.next > 0)
                        scp.repeat(n.next);
                    else
                        scp.repeatCurrent();
                    scp.insert(ns);
                    scp.debug();
                    scp.touchEnd();
                }
            }
        });
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }




    Script attach_touch_2hand(final Script scp, final Node node) {
        scp.touch(new Script.TouchCallback() {
            @Override
            public void onTouch(int type, int action) {
                // Presses (action 1) of types 3 and 4 set the shared flags; the step ends on the
                // press that makes both true, e.g. press 4 then press 3 ends on the second press,
                // with both flags cleared first.
                if (type == 3 && action == 1) {
                    mTouchR = true;
                    if (mTouchR && mTouchL) {
                        mTouchR = mTouchL = false;
                        scp.touchEnd();
                    }
                } else if (type == 3 && action == 0) {
                    // Action 0 on type 3 clears its flag, so releasing that side before the other
                    // is pressed means it must be pressed again.
                    mTouchR = false;
                    if (mTouchR && mTouchL)
                        scp.touchEnd();
                } else if (type == 4 && action == 1) {
                    mTouchL = true;
                    if (mTouchR && mTouchL) {
                        mTouchR = mTouchL = false;
                        scp.touchEnd();
                    }
                } else if (type == 4 && action == 0) {
                    mTouchL = false;
                    if (mTouchR && mTouchL)
                        scp.touchEnd();
                } else if (node.ifnotGoto > 0) {
                    Node n = findNode(node.ifnotGoto);
                    if (n == null)
                        return;
                    Script ns = create_opt(n);
                    if (n.next > 0)
                        scp.repeat(n.next);
                    else
                        scp.repeatCurrent();
                    scp.insert(ns);
                    scp.debug();
                    mTouchR = mTouchL = false;
                    scp.touchEnd();
                }
            }
        });
        ((ScpRunnable) scp.getLastScp()).node = node;
        return scp;
    }


}
