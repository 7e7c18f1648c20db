/*
 * Script step holding text to speak plus a Runnable, and optionally one of three callback kinds:
 * TtsCallback, RecognizeCallback or MixResultCallback. Each of the last three constructors sets
 * exactly one callback field, leaving the other two null; the first sets none.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

public class TtsScp extends ScpRunnable {
    public TtsScp(Script.SCPTYPE type, String tts, Runnable cb) {
        super(type);
        _tts = tts;
        _rb = cb;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.TtsCallback cb,Runnable runnable) {
        super(type);
        _tts = tts;
        _cb3 = cb;
        _rb = runnable;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.RecognizeCallback cb,Runnable runnable) {
        super(type);
        _tts = tts;
        _cb1 = cb;
        _rb = runnable;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.MixResultCallback cb,Runnable runnable) {
        super(type);
        _tts = tts;
        _cb2 = cb;
        _rb = runnable;
    }

    public String _tts;
    protected Script.TtsCallback _cb3;
    protected Script.RecognizeCallback _cb1;
    protected Script.MixResultCallback _cb2;
    /**
     * Set by every constructor; it is the cb argument in the first constructor and the runnable
     * argument in the others.
     */
    protected Runnable _rb;

    @Override
    public void run() {

    }
}
