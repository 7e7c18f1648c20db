/*
 * Base for script steps: each carries its SCPTYPE, pre and next runnables and an optional Node,
 * and prints as type:scriptId once a Node is attached.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

public abstract class ScpRunnable implements Runnable {
    public ScpRunnable(Script.SCPTYPE tp) {
        type = tp;
    }

    public Script.SCPTYPE type;
    public Runnable pre;
    public Runnable next;

    public Node node;

    @Override
    public String toString() {
        if (node != null)
            return type + ":" + node.scriptId;
        else
            return super.toString();
    }

}
