/*
 * Shows the dial entry screen: a list of callees built from the robot and the saved contacts, plus
 * two paired server boxes that are made visible in god mode. Picking a list row sets the callee id
 * that the call button hands to the outgoing call screen. Typing or picking in either server box
 * pushes the room and turn server text into GodMode. The back button closes the host activity, and
 * the record button asks the host to open the call records, so the host must be DialEntryActivity.
 */
package com.braririo.android.kiwigarden.videocall.entry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.godmode.GodMode;
import com.braririo.android.kiwigarden.videocall.outgoing.OutgoingCallActivity;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DialEntryFragment extends DialEntryContract.View {
    private static final String TAG = DialEntryFragment.class.getSimpleName();
    /**
     * Extra key under which the callee id is handed to the outgoing call screen; the receiving
     * screen must read the same key.
     */
    private static final String KEY_CALLEE = "callee";
    @BindView(R.id.contactListView)
    ListView mContactListView;
    private AutoCompleteTextView mRoomServerAutoCompleteText;
    private AutoCompleteTextView mTurnServerAutoCompleteText;

    ContactManager mContactManager;
    Robot mRobot;

    List<String> mCalleeList = new ArrayList<>();
    ArrayAdapter mArrayAdapter;
    /**
     * Set to the robot's id during view setup, so pressing call without picking a row calls the
     * robot.
     */
    String mCallee = "";

    public static DialEntryFragment newInstance() {
        return new DialEntryFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dial_entry;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come first, because it fills mContactListView, which the list setup below
        // uses.
        ButterKnife.bind(this, view);

        mRoomServerAutoCompleteText = (AutoCompleteTextView) view.findViewById(R.id.
                room_server_auto_complete_text);
        mTurnServerAutoCompleteText = (AutoCompleteTextView) view.findViewById(R.id.
                turn_server_auto_complete_text);

        mContactManager = ContactManager.getInstance(getContext());
        mRobot = ((KGApplication) getActivity().getApplication()).getAppProperties().
                getProperty(PropertyKey.ROBOT);

        // Only visibility depends on god mode; the adapters and listeners below are set on both
        // boxes either way.
        if (((KGApplication) getActivity().getApplication()).getAppProperties().getProperty(
                PropertyKey.ENABLE_GOD_MODE)) {
            mRoomServerAutoCompleteText.setVisibility(View.VISIBLE);
            mTurnServerAutoCompleteText.setVisibility(View.VISIBLE);
        }

        mRoomServerAutoCompleteText.setAdapter(
                new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        GodMode.getInstance().getRoomServerList()));

        // A threshold of 1 shows suggestions after one typed character.
        mRoomServerAutoCompleteText.setThreshold(1);
        mRoomServerAutoCompleteText.setDropDownWidth(1000);
        mRoomServerAutoCompleteText.setCompletionHint("Input Room Server");
        // Opens the full list on any touch; returning false lets the touch carry on to the box's
        // normal handling, such as focus and cursor placement.
        mRoomServerAutoCompleteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRoomServerAutoCompleteText.showDropDown();

                return false;
            }
        });
        mRoomServerAutoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change, including the setText from the turn box's pick
                // handler, so GodMode's room server follows the box text.
                GodMode.getInstance().setInputRoomServer(mRoomServerAutoCompleteText.getText().
                        toString());
            }
        });
        mRoomServerAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: position = " + position + ", Room Server = " +
                           parent.getItemAtPosition(position).toString());

                // The room and turn server lists are paired by index: picking a room entry fills
                // the turn box with the turn entry at the picked entry's place in the full list, as
                // position counts only the suggestions left after typing.
                mTurnServerAutoCompleteText.setText(GodMode.getInstance().getTurnServerList().get(
                        GodMode.getInstance().getRoomServerList().indexOf(
                                parent.getItemAtPosition(position))));
                GodMode.getInstance().setInputTurnServer(mTurnServerAutoCompleteText.getText().
                        toString());
                GodMode.getInstance().setInputRoomServer(parent.getItemAtPosition(
                        position).toString());

                String RoomServerSelection = parent.getItemAtPosition(position).toString();

                // Hides the keyboard after a pick, using the window token of whichever view
                // currently has focus.
                InputMethodManager Input = (InputMethodManager) getActivity().
                        getSystemService(getActivity().INPUT_METHOD_SERVICE);
                Input.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                              InputMethodManager.HIDE_NOT_ALWAYS);

                Toast.makeText(getActivity(), "Selected " + RoomServerSelection, Toast.LENGTH_SHORT).
                        show();
            }
        });

        // The turn box is set up the same way as the room box: same threshold, drop-down width,
        // hint style and open-on-touch behaviour.
        mTurnServerAutoCompleteText.setAdapter(
                new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        GodMode.getInstance().getTurnServerList()));

        mTurnServerAutoCompleteText.setThreshold(1);
        mTurnServerAutoCompleteText.setDropDownWidth(1000);
        mTurnServerAutoCompleteText.setCompletionHint("Input Turn Server");
        mTurnServerAutoCompleteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTurnServerAutoCompleteText.showDropDown();

                return false;
            }
        });
        mTurnServerAutoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the room box, every change, including one made by the room pick handler,
                // is pushed to GodMode.
                GodMode.getInstance().setInputTurnServer(mTurnServerAutoCompleteText.getText().
                                                                 toString());
            }
        });
        mTurnServerAutoCompleteText.setOnItemClickListener(new AdapterView.
                                                                   OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: position = " + position + ", Turn Server = " +
                           parent.getItemAtPosition(position).toString());

                // Mirror of the room pick: the room entry at the picked entry's index in the full
                // turn list fills the room box.
                mRoomServerAutoCompleteText.setText(GodMode.getInstance().getRoomServerList().get(
                        GodMode.getInstance().getTurnServerList().indexOf(
                                parent.getItemAtPosition(position))));
                GodMode.getInstance().setInputRoomServer(mRoomServerAutoCompleteText.getText().
                        toString());
                GodMode.getInstance().setInputTurnServer(parent.getItemAtPosition(position).
                                                                 toString());

                String Selection = parent.getItemAtPosition(position).toString();

                // Same keyboard hiding as after a room pick.
                InputMethodManager Input = (InputMethodManager) getActivity().
                        getSystemService(getActivity().INPUT_METHOD_SERVICE);
                Input.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                              InputMethodManager.HIDE_NOT_ALWAYS);

                Toast.makeText(getActivity(), "Selected " + Selection, Toast.LENGTH_SHORT).show();
            }
        });

        // The robot is always row 0, followed by one row per contact in getContactList order, each
        // shown as "name@id". For example, robot id "7" and contact Kid with id "42" give
        // "ROBOT@7" and "Kid@42".
        mCallee = mRobot.getId();
        mCalleeList.add("ROBOT@" + mRobot.getId());
        for (Contact contact : mContactManager.getContactList()) {
            mCalleeList.add(contact.getNickName() + "@" + contact.getId());
        }
        // The adapter gets an array copy of mCalleeList, while the click handler reads mCalleeList
        // by position, so the two must stay in step; a later change to the list would not show
        // without a new adapter.
        mArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1,
                                         mCalleeList.toArray());
        mContactListView.setAdapter(mArrayAdapter);
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id follows the last "@", as a nickname may hold one too: "Kid@42" and
                // "Kid@Home@42" both give "42". "Kid@" gives only one part, so it leaves the
                // previous callee in place.
                String[] splits = mCalleeList.get(position).split("@");
                if (splits.length >= 2) {
                    mCallee = splits[splits.length - 1];
                    Logger.d("pick callee = " + mCallee);
                }
            }
        });
    }

    @OnClick(R.id.dial_entry_back_btn)
    void onClickBackButton() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.dial_entry_record_btn)
    void onClickRecordButton() {
        ((DialEntryActivity) getActivity()).showRecordUi();
    }

    @OnClick(R.id.dial_call_btn)
    void onClickCallButton() {
        int callDirection = ((KGApplication) getActivity().getApplication()).getAppProperties().
                getProperty(PropertyKey.CALL_DIRECTION);

        // Direction 1 does not allow outgoing calls
        if (callDirection != 1) {
            // For any direction other than 1, the callee id (the robot's unless a row was picked)
            // is sent under KEY_CALLEE. With direction 1 the press does nothing.
            getBaseActivity().beginTransaction(OutgoingCallActivity.class)
                    .putString(KEY_CALLEE, mCallee)
                    .commit();
        }
    }
}
