/*
 * Script step of a given type that keeps a grammar string, a tag and a GrammarBuildCallback in
 * protected fields that subclasses can read.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Grammar SCRIPTION
 */
public class GrammarScp extends ScpRunnable {
    public GrammarScp(Script.SCPTYPE type, String grammar, String tag, Script.GrammarBuildCallback cb) {
        super(type);
        _v1 = grammar;
        _v2 = tag;
        _cb = cb;
    }

    protected String _v1;
    protected String _v2;
    protected Script.GrammarBuildCallback _cb;

    @Override
    public void run() {

    }
}
