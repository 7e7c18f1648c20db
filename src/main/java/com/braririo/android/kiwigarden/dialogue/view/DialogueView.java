/*
 * Shows a conversation as a vertical list: a LinearLayout holding one RecyclerView that fills the
 * parent and is bound to a single DialogueAdapter. Each of the three constructors calls init,
 * which builds the RecyclerView, sets a bottom-anchored LinearLayoutManager, binds the adapter and
 * adds the list as a child. Callers feed data through the adapter returned by getDialogueAdapter.
 * createPreviewData builds a fixed sample conversation from DialogueFactory calls.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.dialogue.DialogueFactory;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.Dialogue;

import java.util.ArrayList;
import java.util.List;

public class DialogueView extends LinearLayout {
    RecyclerView mRecyclerView;
    /**
     * Created with the field, before any constructor body runs, so init binds this same instance
     * and getDialogueAdapter returns it for the life of the view.
     */
    DialogueAdapter mAdapter = new DialogueAdapter();

    public DialogueView(Context context) {
        super(context);
        init(context);

    }

    public DialogueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        TextView textView = new TextView(context);
        textView.setText("TextView+TextView");

        mRecyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        // Items fill from the bottom edge, so a short conversation sits at the bottom and the last
        // entry in the adapter's data is the one shown first.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, layoutParams);
    }

    public DialogueAdapter getDialogueAdapter() {
        return mAdapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Entries are added oldest first, going by the age argument of each factory call: two days,
     * one day, then 5, 4 and 3 hours, then calls with no age. Because the list stacks from the
     * end, the final create_robot_exc_app entry lands at the bottom.
     */
    List<Dialogue> createPreviewData() {
        List<Dialogue> rtn = new ArrayList<>();
        rtn.add(DialogueFactory.create_robot_sys_power("【充电中】等下就恢复体力了～", 3));
        rtn.add(DialogueFactory.create_user_message_days_ago("user say great, and you? 2 day ago", 2));
        rtn.add(DialogueFactory.create_robot_message_days_ago("robot say how are you? 2 days ago", 2));
        rtn.add(DialogueFactory.create_user_message_days_ago("user say" + "great, and you? a day ago", 1));
        rtn.add(DialogueFactory.create_robot_message_days_ago("robot say how are you? a day ago", 1));
        rtn.add(DialogueFactory.create_user_message_hours_ago("user say" + "great, and you? 5 hours ago", 5));
        rtn.add(DialogueFactory.create_robot_message_hours_ago("robot say how are you? 4 hours ago", 4));
        rtn.add(DialogueFactory.create_user_message_hours_ago("user say" + "great, and you? 3 hours ago", 3));
        rtn.add(DialogueFactory.create_robot_message_hours_ago("robot say how are you? 3 hours ago", 3));
        rtn.add(DialogueFactory.create_robot_message("robot say how are you?"));
        rtn.add(DialogueFactory.create_user_message("user say" + "great, and you?"));

        rtn.add(DialogueFactory.create_robot_exc_app());
        return rtn;
    }
}
