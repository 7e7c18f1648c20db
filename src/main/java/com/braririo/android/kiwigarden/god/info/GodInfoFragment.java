/*
 * Shows a GodParameter snapshot as text in a grid of TextViews, next to a side drawer menu. On
 * view creation it binds the views, sets the title and fills the drawer RecyclerView with two
 * labels. Clicks on those labels go to the presenter, which acts as the adapter's
 * GodAdapterHelper. Each onResume asks the presenter first for the bundled test values and then
 * for live ones. Both paths end in showParameter, which moves to the UI thread and hands each
 * field of the snapshot to its own setter. The presenter also calls back into closeDrawers,
 * showEmotionFragment and showDisconnected.
 */
package com.braririo.android.kiwigarden.god.info;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.god.GodActivity;
import com.braririo.android.kiwigarden.god.GodAdapterHelper;
import com.braririo.android.kiwigarden.god.GodContract;
import com.braririo.android.kiwigarden.god.GodDrawerRecyclerAdapter;
import com.braririo.android.kiwigarden.god.parameter.GodCounter;
import com.braririo.android.kiwigarden.god.parameter.GodEmotionValue;
import com.braririo.android.kiwigarden.god.parameter.GodKiwiInfo;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;
import com.braririo.android.kiwigarden.god.parameter.GodRecognition;
import com.braririo.android.kiwigarden.god.parameter.GodSensorInput;
import com.braririo.android.kiwigarden.god.parameter.GodTime;
import com.braririo.android.kiwigarden.god.parameter.GodVoiceIssue;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GodInfoFragment extends GodContract.InfoView {
    private static final String TAG = "xxx_GodInfoFragment";

    /**
     * Created in initDrawerRecyclerView, so it is null until onCreateViewInit has run.
     */
    private GodDrawerRecyclerAdapter mDrawerRecyclerAdapter;
    /**
     * Drawer labels. GodInfoPresenter.onItemClick switches on these same strings. If a label here
     * is renamed without changing that switch, clicks on it fall to the default branch, which only
     * closes the drawer.
     */
    private List<String> mList = new ArrayList<>();

    /**
     * Takes no arguments; all state is set up later in onCreateViewInit and onResume.
     */
    public static GodInfoFragment newInstance() {
        Log.d(TAG, "GodEmotionFragment");
        GodInfoFragment fragment = new GodInfoFragment();
        return fragment;
    }

    /**
     * ButterKnife.bind in onCreateViewInit fills these view fields, and unbind clears them, so
     * they are null before binding and after unbinding. They are package-private so the binding
     * class can assign them.
     */
    @BindView(R.id.god_drawerlayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.god_drawer_recyclerview)
    RecyclerView mDrawerRecyclerView;
    @BindView(R.id.god_real_time)
    TextView mRealTime;
    @BindView(R.id.god_kiwi_time)
    TextView mKiwiTime;
    @BindView(R.id.god_age)
    TextView mAge;
    @BindView(R.id.god_gender)
    TextView mGender;
    @BindView(R.id.god_birthday)
    TextView mBirthday;
    @BindView(R.id.god_head)
    TextView mHead;
    @BindView(R.id.god_belly)
    TextView mBelly;
    @BindView(R.id.god_lefthand)
    TextView mLeftHand;
    @BindView(R.id.god_righthand)
    TextView mRightHand;
    @BindView(R.id.god_pir)
    TextView mPir;
    @BindView(R.id.god_bumper)
    TextView mBumper;
    @BindView(R.id.god_homekey)
    TextView mHomeKey;
    @BindView(R.id.god_screen)
    TextView mScreen;
    @BindView(R.id.god_status)
    TextView mStatus;
    @BindView(R.id.god_pleasure)
    TextView mPleasure;
    @BindView(R.id.god_active)
    TextView mActive;
    @BindView(R.id.god_intimate)
    TextView mIntimate;
    @BindView(R.id.god_face_detection)
    TextView mFaceDetection;
    @BindView(R.id.god_face_recognition)
    TextView mFaceRecognition;
    @BindView(R.id.god_emotion_recognition)
    TextView mEmotionRecognition;
    @BindView(R.id.god_voice_input)
    TextView mVoiceInput;
    @BindView(R.id.god_praise_counter)
    TextView mPraiseCounter;
    @BindView(R.id.god_scold_counter)
    TextView mScoldCounter;

    /**
     * Resolved once at bind time; showDisconnected uses it to tint the toolbar.
     */
    @BindColor(R.color.disconnectedColor)
    int disconnectedColor;
    @BindString(R.string.god_title)
    String mTitle;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_god;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    /**
     * The order matters. Binding comes first, because mTitle and every view field stay null until
     * then. The adapter must be created in initDrawerRecyclerView before addDrawerAdapterItem puts
     * the labels into it.
     */
    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateViewInit");
        ButterKnife.bind(this, view);
        setTitle(mTitle);
        initDrawerAdapterList();
        initDrawerRecyclerView();
        addDrawerAdapterItem();
    }

    /**
     * Runs on every resume, so the panel refreshes each time the screen returns. testParameter
     * reads and shows the bundled JSON right away. requestParameter then sends a live request, and
     * the values that later arrive through the presenter's event handler replace the test values.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.testParameter();
        mPresenter.requestParameter();
    }

    /**
     * Clearing first keeps the list at exactly two entries if onCreateViewInit runs again for a
     * recreated view.
     */
    private void initDrawerAdapterList() {
        Log.d(TAG, "initDrawerAdapterList");
        mList.clear();
        mList.add("Emotion");
        mList.add("Character");
    }

    private void initDrawerRecyclerView() {
        Log.d(TAG, "initDrawerRecyclerView");
        // init list manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mDrawerRecyclerView.setLayoutManager(linearLayoutManager);

        // init recyclerview
        mDrawerRecyclerAdapter = new GodDrawerRecyclerAdapter();
        // This cast routes item clicks to the presenter's onItemClick. It throws
        // ClassCastException if the presenter does not implement GodAdapterHelper.
        mDrawerRecyclerAdapter.setHelper((GodAdapterHelper) mPresenter);
        mDrawerRecyclerView.setAdapter(mDrawerRecyclerAdapter);
    }

    private void addDrawerAdapterItem() {
        Log.d(TAG, "addDrawerAdapter");
        mDrawerRecyclerAdapter.addAll(mList);
    }

    /**
     * Gives the host access to the bound drawer; it returns null while the view is unbound.
     */
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @Override
    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Requires the host activity to be a GodActivity, otherwise the cast throws. The parameter is
     * passed on unchanged and may be null if no snapshot has been parsed yet.
     */
    @Override
    public void showEmotionFragment(GodParameter mParameter) {
        ((GodActivity) getActivity()).startEmotionFragment(mParameter);
    }

    @Override
    public void showDisconnected() {
        // Posted to the main thread because the view must be changed there and the caller's thread
        // is not fixed. The toolbar must have a custom view for the tint to apply.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                getToolbar().getCustomView().setBackgroundColor(disconnectedColor);
            }
        });
    }

    @Override
    public void showParameter(final GodParameter parameter) {
        // Callers such as the presenter's event handler may run off the main thread, so all widget
        // updates are posted to the UI thread. getActivity() is used directly, so the fragment
        // must still be attached when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each group getter must return a non-null object, because the helpers below use
                // it without checks.
                setTime(parameter.getGodTime());
                setKiwiInfo(parameter.getKiwiInfo());
                setSensorinput(parameter.getSensorInput());
                setEmotion(parameter.getEmotionValue());
                setRecognition(parameter.getRecognition());
                setVoiceIssue(parameter.getVoiceIssue());
                setCounter(parameter.getCounter());
            }
        });
    }

    private void setTime(GodTime mGodTime) {
        setRealTime(mGodTime.getRealTime());
        setKiwiTime(mGodTime.getKiwiTime());
    }

    private void setKiwiInfo(GodKiwiInfo mGodKiwiInfo) {
        setAge(mGodKiwiInfo.getAge());
        setGender(mGodKiwiInfo.getGender());
        seBtirthday(mGodKiwiInfo.getBirthday());
    }

    /**
     * The touch, detect and android sub-objects each supply two values, so all three must be
     * present.
     */
    private void setSensorinput(GodSensorInput mGodSensorInput) {
        setHeadTouched(mGodSensorInput.getTouch().getHeadTouched());
        setBellyTouched(mGodSensorInput.getTouch().getBellyTouched());
        setLeftHandTouched(mGodSensorInput.getTouch().getLeftHandTouched());
        setRightHandTouched(mGodSensorInput.getTouch().getRightHandTouched());
        setPirTouched(mGodSensorInput.getDetect().getPirSensor());
        setBumperTouched(mGodSensorInput.getDetect().getBumperSensor());
        setHomeKeyTouched(mGodSensorInput.getAndroid().getHomeKeyTouched());
        setScreenTouched(mGodSensorInput.getAndroid().getScreenTouched());
    }

    private void setEmotion(GodEmotionValue mGodEmotionValue) {
        setStatus(mGodEmotionValue.getStatus());
        setPleasure(mGodEmotionValue.getPleasure());
        setActive(mGodEmotionValue.getActive());
        setIntimate(mGodEmotionValue.getIntimate());
    }

    private void setRecognition(GodRecognition mGodRecognition) {
        setFaceDetection(mGodRecognition.getFaceDetection());
        setFaceRecognition(mGodRecognition.getFaceRecognition());
        setEmotionRecognition(mGodRecognition.getEmotionRecognition());
    }

    private void setVoiceIssue(GodVoiceIssue mGodVoiceIssue) {
        setVoiceInput(mGodVoiceIssue.getVoiceInput());
    }

    private void setCounter(GodCounter mGodCounter) {
        setPraiseCounter(mGodCounter.getPraiseCounter());
        setScoldCounter(mGodCounter.getScoldCounter());
    }

    /**
     * Every setter below follows the same rule. An empty string leaves the old text on screen, so
     * a snapshot with blank fields changes only the fields it fills. For example, realTime ""
     * keeps the old time, while "12:00" replaces it. A null string throws from isEmpty.
     */
    private void setRealTime(String realTime) {
        if (!realTime.isEmpty()) mRealTime.setText(realTime);
    }

    private void setKiwiTime(String kiwiTime) {
        if (!kiwiTime.isEmpty()) mKiwiTime.setText(kiwiTime);
    }

    private void setAge(String age) {
        if (!age.isEmpty()) mAge.setText(age);
    }

    private void setGender(String gender) {
        if (!gender.isEmpty()) mGender.setText(gender);
    }

    private void seBtirthday(String birthday) {
        if (!birthday.isEmpty()) mBirthday.setText(birthday);
    }

    private void setHeadTouched(String headTouched) {
        if (!headTouched.isEmpty()) mHead.setText(headTouched);
    }

    private void setBellyTouched(String bellyTouched) {
        if (!bellyTouched.isEmpty()) mBelly.setText(bellyTouched);
    }

    private void setLeftHandTouched(String leftHandTouched) {
        if (!leftHandTouched.isEmpty()) mLeftHand.setText(leftHandTouched);
    }

    private void setRightHandTouched(String rightHandTouched) {
        if (!rightHandTouched.isEmpty()) mRightHand.setText(rightHandTouched);
    }

    private void setPirTouched(String pirTouched) {
        if (!pirTouched.isEmpty()) mPir.setText(pirTouched);
    }

    private void setBumperTouched(String bumperTouched) {
        if (!bumperTouched.isEmpty()) mBumper.setText(bumperTouched);
    }

    private void setHomeKeyTouched(String homeKeyTouched) {
        if (!homeKeyTouched.isEmpty()) mHomeKey.setText(homeKeyTouched);
    }

    private void setScreenTouched(String screenTouched) {
        if (!screenTouched.isEmpty()) mScreen.setText(screenTouched);
    }

    private void setStatus(String status) {
        if (!status.isEmpty()) mStatus.setText(status);
    }

    private void setPleasure(String pleasure) {
        if (!pleasure.isEmpty()) mPleasure.setText(pleasure);
    }

    private void setActive(String active) {
        if (!active.isEmpty()) mActive.setText(active);
    }

    private void setIntimate(String intimate) {
        if (!intimate.isEmpty()) mIntimate.setText(intimate);
    }

    private void setFaceDetection(String faceDetection) {
        if (!faceDetection.isEmpty()) mFaceDetection.setText(faceDetection);
    }

    private void setFaceRecognition(String faceRecognition) {
        if (!faceRecognition.isEmpty()) mFaceRecognition.setText(faceRecognition);
    }

    private void setEmotionRecognition(String emotionRecognition) {
        if (!emotionRecognition.isEmpty()) mEmotionRecognition.setText(emotionRecognition);
    }

    private void setVoiceInput(String voiceInput) {
        if (!voiceInput.isEmpty()) mVoiceInput.setText(voiceInput);
    }

    private void setPraiseCounter(String praiseCounter) {
        if (!praiseCounter.isEmpty()) mPraiseCounter.setText(praiseCounter);
    }

    /**
     * The last of the per-field setters. It uses the same empty-string rule as setRealTime.
     */
    private void setScoldCounter(String scoldCounter) {
        if (!scoldCounter.isEmpty()) mScoldCounter.setText(scoldCounter);
    }
}
