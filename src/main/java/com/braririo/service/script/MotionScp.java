/*
 * Script step that keeps the name of a motion and, when built with the second constructor, a
 * MotionCallback; the two-argument constructor leaves the callback null.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * MOTION
 */
public class MotionScp extends ScpRunnable {

    public MotionScp(Script.SCPTYPE type, String motion) {
        super(type);
        _motion = motion;
    }

    public MotionScp(Script.SCPTYPE type, String motion, Script.MotionCallback cb) {
        super(type);
        _motion = motion;
        _cb = cb;
    }

    public String _motion;
    protected Script.MotionCallback _cb;

    @Override
    public void run() {

    }
}
