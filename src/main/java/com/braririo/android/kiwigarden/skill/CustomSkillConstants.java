/*
 * Shared keys and codes for the custom skill screens: intent actions, intent extra names, two
 * activity request codes, and a sentinel index meaning no item is being edited.
 */
package com.braririo.android.kiwigarden.skill;

public class CustomSkillConstants {
    /**
     * Sentinel below every valid list index (0 and up); isEditSkillMode tests against it.
     */
    public static final int NO_EDITED_INDEX = -1;
    public static final String INTENT_ACTION_INPUT_SKILL = "app.intent.action.INPUT_SKILL";
    public static final String INTENT_ACTION_ROBOT_SELECT = "app.intent.action.ROBOT_SELECT";
    public static final String INTENT_EXTRA_CONTENT_LIST = "com.braririo.android.kiwigarden.extra.CONTENT_LIST";
    public static final String INTENT_EXTRA_TYPE = "com.braririo.android.kiwigarden.extra.TYPE";
    public static final String INTENT_EXTRA_TEXT = "com.braririo.android.kiwigarden.extra.TEXT";
    public static final String INTENT_EXTRA_EDITED_INDEX = "com.braririo.android.kiwigarden.extra.EDITED_INDEX";
    public static final String INTENT_EXTRA_USER_ID = "com.braririo.android.kiwigarden.extra.USER_ID";
    public static final String INTENT_EXTRA_MIBO_ID = "com.braririo.android.kiwigarden.extra.MIBO_ID";

    // Request Code
    public static final int REQUEST_QUERY_UTTERANCE_ACTIVITY = 2561;
    /**
     * Evaluates to 2562, one above the query request code, so the two results are told apart.
     */
    public static final int REQUEST_RESPONSE_DATAITEM_ACTIVITY = REQUEST_QUERY_UTTERANCE_ACTIVITY + 1;

    public static boolean isEditSkillMode(int editId) {
        // Example: editId 3 gives true (edit mode), while -1 gives false (new skill).
        return editId != CustomSkillConstants.NO_EDITED_INDEX;
    }

}
