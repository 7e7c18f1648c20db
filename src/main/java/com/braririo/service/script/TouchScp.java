/*
 * Script step of a given type that keeps a TouchCallback in a protected field.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * TOUCH SCRIPTION
 */
public class TouchScp extends ScpRunnable {
    public TouchScp(Script.SCPTYPE type, Script.TouchCallback cb) {
        super(type);
        _cb = cb;
    }

    protected Script.TouchCallback _cb;

    @Override
    public void run() {

    }
}
