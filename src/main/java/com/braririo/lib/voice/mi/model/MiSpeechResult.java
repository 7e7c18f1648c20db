package com.braririo.lib.voice.mi.model;

/**
 * The speech service's understanding result, as Gson reads it: the action (null or
 * NOT_SUPPORTED when nothing was understood), its content as a JSON string, and the texts to
 * speak and to display.
 */
public class MiSpeechResult {
    public String action;
    public String content;
    public String toSpeak;
    public String toDisplay;
}
