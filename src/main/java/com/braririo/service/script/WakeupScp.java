/*
 * Script step of a given type that keeps a WakeUpCallback and a second Runnable passed in as
 * cbSapi.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * WAKEUP SCRIPTION
 */
public class WakeupScp extends ScpRunnable {


    public WakeupScp(Script.SCPTYPE type, Script.WakeUpCallback cb, Runnable cbSapi) {
        super(type);
        _cb = cb;
        _rb = cbSapi;
    }

    protected Script.WakeUpCallback _cb;
    protected Runnable _rb;

    @Override
    public void run() {

    }
}
