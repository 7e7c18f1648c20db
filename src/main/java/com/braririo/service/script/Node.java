package com.braririo.service.script;

import java.util.List;

/**
 * One step of a script file: its id, type ("tts", "motion", "touch-head", "touch-2hand"), owner
 * ("main" or a jump target), the texts or motion names, and the ids to jump to.
 */
public class Node {
    public Integer scriptId;
    public String scriptType;
    public String scriptObj;
    public List<String> list;
    public int ifnotGoto;
    public int next;
}
