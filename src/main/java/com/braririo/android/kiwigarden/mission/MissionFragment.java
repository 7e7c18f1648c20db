/*
 * Builds a text command for a mission, either by speech recognition or by picking a destination,
 * task and receiver from three spinners, and hands the edited text to NlpAdapter when the send
 * button is pressed. onCreate asks the live connection for map locations. The reply comes back as
 * a MissionPresenterEvent on the EventBus, and its names fill the destination spinner and hide the
 * progress bar. Every spinner listener rebuilds the whole command from three shared selection
 * fields, so each change rewrites the edit text. EventBus registration in onCreate is paired with
 * unregistration in onDestroy, and the recognizer created in onCreate is used by the voice
 * button's listener and released in onDestroy.
 */
package com.braririo.android.kiwigarden.mission;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.model.map.MapResult;
import com.braririo.android.kiwigarden.eventbus.MissionPresenterEvent;
import com.braririo.android.kiwigarden.nlp.NlpAdapter;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MissionFragment extends MissionContract.View {
    private static final String TAG = MissionFragment.class.getSimpleName();
    /**
     * Fully qualified name of this class, sent as param_1 of the getMapLocation request.
     */
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.mission.MissionFragment";
    /**
     * Formats the destination part, which starts the command; for example "Kitchen" becomes "Go to
     * Kitchen".
     */
    private static final String DESTINATION_CMD = "Go to %s";
    /**
     * Receiver suffix with a leading space, so it can be appended straight after the task text;
     * for example "Dad" becomes " to Dad".
     */
    private static final String RECEIVER_CMD = " to %s";

    public static MissionFragment newInstance() {
        return new MissionFragment();
    }

    private SpeechRecognizer mSpeechRecognizer;
    private Spinner mDestinationSpinner;
    private Spinner mTaskSpinner;
    private Spinner mReceiverSpinner;
    private TextView mToTextView;
    private ImageButton mMissionCancelBtn;
    private RelativeLayout mMissionVoiceCmdBtn;
    private ImageButton mMissionSendBtn;
    private EditText mMissionSpeechEditText;
    private ProgressBar mMissionProgress;

    private ArrayAdapter<String> mDestinationAdapter;
    private ArrayAdapter<String> mReceiverAdapter;

    // Connection Manager
    private Connection mConnection;
    private ConnectionManager mConnectionManager;

    /**
     * One flag shared by all three spinner listeners. The first onItemSelected callback from
     * whichever spinner fires first only clears it, so a single callback is skipped in total, not
     * one per spinner.
     */
    private boolean isSpinnerFirst = true;
    /**
     * Pieces of the command: each listener writes destination + task + receiver into the edit
     * text, with an empty string for any part not chosen.
     */
    private String mDestinationSelectText = "";
    private String mTaskSelectText = "";
    private String mReceiverSelectText = "";

    /**
     * Feeds speech into the edit text; only onBeginningOfSpeech and onResults change the UI, and
     * the other callbacks just log.
     */
    private RecognitionListener mRecognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech: ");
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech: ");
            // Clears earlier text so that the listening hint set next is visible while the user
            // speaks.
            mMissionSpeechEditText.setText("");
            mMissionSpeechEditText.setHint(getResources().getString(R.string.mission_edit_hint_text_listening));
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Log.d(TAG, "onRmsChanged: ");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "onBufferReceived: ");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech: ");
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "onError: " + error);
        }

        @Override
        public void onResults(Bundle results) {
            Log.d(TAG, "onResults: " + results.toString());
            // Only the first candidate is used; a null or empty list leaves the edit text as it
            // was.
            List<String> res = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if(res!=null && res.size()>0) {
                String speechStr = res.get(0);
                mMissionSpeechEditText.setText(speechStr);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults: " + partialResults.toString());
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "onEvent: ");
        }
    };

    private AdapterView.OnItemSelectedListener destinationSpnOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(isSpinnerFirst) {
                isSpinnerFirst = false;
            }
            else {
                // The placeholder entry (position 0, added in onCreateViewInit) clears all three
                // parts and disables task and receiver, so the edit text becomes empty.
                if(parent.getItemAtPosition(position).equals(getString(R.string.mission_destination_select))) {
                    // reset destination string
                    mDestinationSelectText = "";
                    // reset all spinner
                    mTaskSelectText = "";
                    mReceiverSelectText = "";

                    // reset spinner enable
                    selectDestination(false);

                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                else {
                    // For example, picking "Kitchen" with no task or receiver yet makes the edit
                    // text "Go to Kitchen".
                    mDestinationSelectText = String.format(DESTINATION_CMD, parent.getItemAtPosition(position).toString());

                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                    // A real destination unlocks the task and receiver spinners.
                    selectDestination(true);
                }
                Log.d(TAG, "Destination onItemSelected: " + mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener taskSpnOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(isSpinnerFirst) {
                isSpinnerFirst = false;
            }
            else {
                // Items 0 and 1 of mission_task_select both count as no task and clear the task
                // text.
                List<String> valueArray = Arrays.asList(getResources().getStringArray(R.array.mission_task_select));
                if(parent.getItemAtPosition(position).equals(valueArray.get(0))) {
                    // reset task string
                    mTaskSelectText = "";
                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                else if(parent.getItemAtPosition(position).equals(valueArray.get(1))) {
                    // reset task string
                    mTaskSelectText = "";
                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                else {
                    // Any other task is appended with a leading space, for example "Go to Kitchen"
                    // plus task T gives "Go to Kitchen T".
                    mTaskSelectText = " " + parent.getItemAtPosition(position).toString();

                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                Log.d(TAG, "Task onItemSelected: " + mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener receiverOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(isSpinnerFirst) {
                isSpinnerFirst = false;
            }
            else {
                if(parent.getItemAtPosition(position).equals(getString(R.string.mission_receiver_select))) {
                    // reset receiver string
                    mReceiverSelectText = "";
                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                else {
                    // With destination and task already set, picking "Dad" gives "Go to Kitchen T
                    // to Dad".
                    mReceiverSelectText = String.format(RECEIVER_CMD, parent.getItemAtPosition(position).toString());

                    mMissionSpeechEditText.setText(mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
                }
                Log.d(TAG, "Receiver onItemSelected: " + mDestinationSelectText + mTaskSelectText + mReceiverSelectText);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Acts on press, not on release. ACTION_DOWN shows the pressed background and posts the
     * current edit text (typed, spoken or built from the spinners, and even when empty) to
     * NlpAdapter. ACTION_UP only restores the background. Returning false leaves the event to the
     * button's own handling.
     */
    private View.OnTouchListener sendOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "mMissionSendBtn onTouch: " + event.getAction());
            if(event.getAction() == MotionEvent.ACTION_UP) {
                mMissionSendBtn.setBackgroundResource(R.drawable.send_speech_bg_normal);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mMissionSendBtn.setBackgroundResource(R.drawable.send_speech_bg_press);
                String speechStr = mMissionSpeechEditText.getText().toString();
                NlpAdapter.getInstance().postRequest(speechStr);
                Toast.makeText(getContext(), "Done", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };

    /**
     * Push-to-talk: pressing starts recognition with the intent from RecognizerIntent(), and
     * releasing stops listening so the recognizer ends the utterance and delivers onResults.
     */
    private View.OnTouchListener voiceCmdOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "mMissionVoiceCmdBtn onTouch: " + event.getAction());
            if(event.getAction() == MotionEvent.ACTION_UP) {
                mMissionVoiceCmdBtn.setBackgroundResource(R.drawable.bg_speech30_rect_r25);
                mSpeechRecognizer.stopListening();
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mMissionVoiceCmdBtn.setBackgroundResource(R.drawable.bg_speech30_rect_r25_press);
                mSpeechRecognizer.startListening(RecognizerIntent());
            }
            return false;
        }
    };

    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel leaves the screen the same way the back key does.
            getActivity().onBackPressed();
        }
    };


    /**
     * Base-class hooks: the layout this screen inflates, and no bottom bar or toolbar.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mission_errand;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be released by destroy() in onDestroy; the voice button and onCreateViewInit use
        // it.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity().getApplicationContext());
        // Registered before the map request below, so that the reply event is not missed.
        EventBus.getDefault().register(this);

        // NLP init
        NlpAdapter.getInstance().init(getActivity());

        // connection manager init
        mConnection = AutoConnectHelper.getInstance().getAvailableConnection();
        mConnectionManager = ((KGApplication)getActivity().getApplicationContext()).getConnectionManager();

        // Without a live connection no request is sent, the destination list keeps only its
        // placeholder and the progress bar stays visible. With no robot linked at all, the
        // reconnect dialog is shown.
        if (mConnection == null) {
            showConnectionDialog();
        } else if (mConnection.isAlive()) {
            // Asks the agent service for map locations. The Rx stream only reports progress, which
            // is ignored, and the location list arrives through onEvent. A failure is only logged,
            // which leaves the placeholder and the progress bar as they are.
            mConnectionManager
                    .sendOver(mConnection)
                    .withTarget("com.braririo.service.nuwasdkcontrolagent")
                    .withParam("action", "NUWA_ROS_API")
                    .withParam("api", "getMapLocation")
                    .withParam("param_1", CLASS_NAME)
                    .startRx()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Double>() {
                        @Override
                        public void accept(Double progress) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "getMapLocation failed", throwable);
                        }
                    });
        }
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mDestinationSpinner = (Spinner) view.findViewById(R.id.destination_spinner);
        mTaskSpinner = (Spinner) view.findViewById(R.id.task_spinner);
        mReceiverSpinner = (Spinner) view.findViewById(R.id.receiver_spinner);
        mToTextView = (TextView) view.findViewById(R.id.to_text_view);
        mMissionCancelBtn = (ImageButton) view.findViewById(R.id.mission_cancel_btn);
        mMissionVoiceCmdBtn = (RelativeLayout) view.findViewById(R.id.mission_voice_cmd_btn);
        mMissionSendBtn = (ImageButton) view.findViewById(R.id.mission_send_btn);
        mMissionSpeechEditText = (EditText) view.findViewById(R.id.mission_speech_edit_text);
        mMissionProgress = (ProgressBar)view.findViewById(R.id.mission_progress);

        // The destination adapter starts with only the placeholder at position 0;
        // setNotifyOnChange(true) makes each later add() from onEvent refresh the spinner.
        mDestinationAdapter = new ArrayAdapter<String>(getContext(), R.layout.mission_spinner_style);
        mDestinationAdapter.setDropDownViewResource(R.layout.mission_spinner_item);
        mDestinationSpinner.setAdapter(mDestinationAdapter);
        mDestinationAdapter.add(getResources().getString(R.string.mission_destination_select));
        mDestinationAdapter.setNotifyOnChange(true);

        // The task list is fixed from resources. Task and receiver start disabled until
        // selectDestination(true) runs after a real destination is picked.
        List<String> valueArray = Arrays.asList(getResources().getStringArray(R.array.mission_task_select));
        ArrayAdapter<String> taskAdapter = new ArrayAdapter<String>(getContext(), R.layout.mission_spinner_style, valueArray);
        taskAdapter.setDropDownViewResource(R.layout.mission_spinner_item);
        mTaskSpinner.setEnabled(false);
        mTaskSpinner.setAdapter(taskAdapter);

        mReceiverAdapter = new ArrayAdapter<String>(getContext(), R.layout.mission_spinner_style);
        mReceiverAdapter.setDropDownViewResource(R.layout.mission_spinner_item);
        mReceiverSpinner.setEnabled(false);
        mReceiverSpinner.setAdapter(mReceiverAdapter);
        mReceiverAdapter.add(getResources().getString(R.string.mission_receiver_select));
        mReceiverAdapter.setNotifyOnChange(true);

        // Adds each contact with a non-empty nickname after the receiver placeholder. Every add is
        // posted to the main thread, so the names show up after this method returns, in list
        // order.
        ContactManager cm = ContactManager.getInstance(this.getActivity());
        List<Contact> contactList = cm.getContactList();
        for(int i=0; i<contactList.size(); i++) {
            String nickName = contactList.get(i).getNickName();
            if(nickName != null && !nickName.isEmpty())
            {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mReceiverAdapter.add(nickName);
                    }
                });
            }
        }

        //build the RecognizerIntent and start listening when mMissionVoiceCmdBtn is pressed
        mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
        // Listeners are attached only after the adapters are filled with their placeholders.
        mDestinationSpinner.setOnItemSelectedListener(destinationSpnOnItemSelectedListener);
        mTaskSpinner.setOnItemSelectedListener(taskSpnOnItemSelectedListener);
        mReceiverSpinner.setOnItemSelectedListener(receiverOnItemSelectedListener);
        mMissionVoiceCmdBtn.setOnTouchListener(voiceCmdOnTouchListener);
        mMissionSendBtn.setOnTouchListener(sendOnTouchListener);
        mMissionCancelBtn.setOnClickListener(cancelOnClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both steps pair with onCreate; after this the recognizer must not be used again.
        mSpeechRecognizer.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the posting thread by default, so every change to the adapter or the
     * views is posted to the main thread.
     */
    @Subscribe
    public void onEvent(MissionPresenterEvent event) {
        Log.d(TAG, "onEvent: MissionPresenterEvent = " + event.getMessage());

        Message message = event.getMessage();
        // The content must be a JSON object with a "result" field; a missing field or malformed
        // JSON throws out of this handler.
        JsonObject jsonObject = new JsonParser().parse(message.getContent()).getAsJsonObject();

        // "result" holds a JSON string whose text is itself an array. Gson unquotes it here, and
        // it is parsed a second time below; for example "result":"[{...},{...}]" yields two
        // elements.
        String result = new Gson().fromJson(jsonObject.get("result").toString(), String.class);

        JsonParser parser = new JsonParser();
        JsonArray results = parser.parse(result).getAsJsonArray();
        for (int l = 0; l < results.size(); l++) {
            JsonElement mapElements = results.get(l);
            // Each element becomes a MapResult, and its name is appended after the placeholder.
            // The adapter is never cleared, so a repeated event appends the names again.
            final MapResult mapResult = new Gson().fromJson(mapElements, MapResult.class);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mDestinationAdapter.add(mapResult.getName());
                }
            });
        }

        // Posted after the adds, so on the main thread the progress bar hides only once all names
        // are in the list.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mMissionProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a free-form recognition intent for the default locale. Locale.toString() gives forms
     * such as "fr_FR", which pass through unchanged, while any value containing "TW", such as
     * "zh_TW", is replaced by "en-US". The same string fills the language, preference and
     * supported-languages extras.
     */
    private Intent RecognizerIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = Locale.getDefault().toString();
        if(language.contains("TW")) {
            language = "en-US";
        }
        Log.d(TAG, "language: " + language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, language);
        return intent;
    }

    /**
     * Enables or disables the task and receiver spinners together and swaps both backgrounds to
     * match. It returns early if onCreateViewInit has not bound the spinners yet.
     */
    private void selectDestination(boolean flag) {
        if(mTaskSpinner == null || mReceiverSpinner == null) return;

        mTaskSpinner.setEnabled(flag);
        mReceiverSpinner.setEnabled(flag);

        if(flag) {
            mTaskSpinner.setBackground(getResources().getDrawable(R.drawable.mission_spinner_normal_bg));
            mReceiverSpinner.setBackground(getResources().getDrawable(R.drawable.mission_spinner_normal_bg));
        }
        else {
            mTaskSpinner.setBackground(getResources().getDrawable(R.drawable.mission_spinner_disable_bg));
            mReceiverSpinner.setBackground(getResources().getDrawable(R.drawable.mission_spinner_disable_bg));
        }
    }

}
