/*
 * Holds a play mode and a list of nested entries, each either a single action or another group, so
 * groups can nest to any depth. toString prints the list through each element's own toString, or
 * null when the list is absent.
 */
package com.braririo.service.nlp.model.nuwa.response.v4;

import java.util.Arrays;
import java.util.List;

public class ActionsImpl implements ActionOrActions {
    protected String play_mode;
    protected List<ActionOrActions> actions;

    public ActionsImpl(String play_mode, List<ActionOrActions> actions) {
        this.play_mode = play_mode;
        this.actions = actions;
    }

    public String getPlay_mode() {
        return play_mode;
    }

    public List<ActionOrActions> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return String.format("{\"play_mode\":\"%s\", \"actions\":%s}", play_mode, actions == null ? null : Arrays.toString(actions.toArray()));
    }
}
