/*
 * Tests the custom skill screens (create, mine, discover, edit, input and robot selection) against
 * a fresh BackendServer for each test. setUp signs in, grants storage and audio permissions and
 * starts a real SkillService, whose binder is registered so the activities' bindService calls
 * reach it. input() takes the intent an activity started for a result, runs InputSkillActivity
 * with it, and hands the result back through receiveResult. storeSkill, corpora and awaitCorpora
 * seed and read the user's corpora through the service's own requestHttp. Tests check the stored
 * corpora and the laid-out lists, and several check that a screen does not finish when an answer
 * arrives late.
 */
package com.braririo.android.kiwigarden.skill;

import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.await;
import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.stubs.backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomSkillActivityTest {
    private BackendServer mServer;
    private AppProperties mProperties;
    /**
     * The service started in setUp; bindService from any screen returns this same instance's
     * binder.
     */
    private SkillService mService;

    @Before
    public void setUp() throws Exception {
        mServer = BackendServer.start(0);
        mProperties = signIn(mServer);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Robolectric runs no service by itself: the started service is the one the screens bind
        mService = Robolectric.buildService(SkillService.class).create().startCommand(0, 0).get();
        // The binder from onBind is tied to the service's component name, so every bind to
        // SkillService receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SkillService.class), mService.onBind(null));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private String token() {
        // The access token that signIn stored; it is passed to requestHttp as the authorization
        // for each call.
        return mProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }

    /** The user's corpora on the stand-in, read with the service's own client. */
    private JSONArray corpora() throws Exception {
        // A GET with no body for user 5; the corpora are the "data" array of the reply. Inside
        // awaitCorpora any exception counts as not done yet.
        return new JSONObject(mService.requestHttp("http://cognitive/v1/ai/userCorpora?user_id=5", token(), null, "GET"))
                .getJSONArray("data");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the input screen that activity asked for, types text and presses Done; returns its result. */
    private static Intent input(Activity activity, String text) throws Exception {
        // getNextStartedActivityForResult consumes the recorded request, so each call reads the
        // screen the latest click asked for.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the implicit action reaches the screen through the manifest's intent filter
        assertEquals(InputSkillActivity.class.getName(),
                activity.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        // The copy keeps the request's extras but names InputSkillActivity explicitly, so the
        // built activity receives them.
        InputSkillActivity input = Robolectric.buildActivity(InputSkillActivity.class,
                new Intent(request).setClass(activity, InputSkillActivity.class)).setup().get();
        idle();
        ((EditText) input.findViewById(R.id.skill_input_edit)).setText(text);
        input.findViewById(R.id.navigation_right).performClick();
        // Done may first wait for a background check, as in
        // aQueryThatFailsVerificationShowsTheError, so the test polls until the screen finishes.
        await(input::isFinishing);
        // The original request is passed back so the asking activity receives the result as the
        // answer to its own request.
        shadowOf(activity).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
        return shadowOf(input).getResultIntent();
    }

    /** Stores a skill on the stand-in and loads the service's list, as the skill screen does on start. */
    private String storeSkill(String query, String response) throws Exception {
        // POSTs a corpus with one query and one utterance response for user 5 on robot 7, and
        // returns the new entry's data._id. query and response are pasted into the JSON text, so
        // they must not contain a single quote.
        String id = new JSONObject(mService.requestHttp("http://cognitive/v1/ai/userCorpora", token(), new JSONObject(
                "{'user_id':'5','mibo_id':['7'],'users_in_mibo':['5'],'random':true,'query':['" + query
                + "'],'response':[{'data_type':'utterance','value':'" + response + "'}]}"), "POST"))
                .getJSONObject("data").getString("_id");
        // The results are delivered through a main-looper handler, which is why the await below
        // must idle that looper.
        mService.getMySkills(new Handler(Looper.getMainLooper()), token(), "5", 0, 0);
        // the service keeps its list in statics, which outlive a test
        await(() -> SkillService.getSkills() != null && SkillService.getSkills().size() == 1
                && id.equals(SkillService.getSkills().get(0).getDbId()));
        return id;
    }

    private void awaitCorpora(int count) throws Exception {
        // A failed request counts as false, so the poll keeps retrying until await gives up after
        // about 5 s.
        await(() -> {
            try {
                return corpora().length() == count;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void layout(RecyclerView list) {
        // EXACTLY specs of 480 by 2000 give rows a real size, and the layout uses the same bounds
        // so the rows are placed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** Starts the skill screen and opens its create tab. */
    private static CustomSkillActivity openCreateTab() {
        CustomSkillActivity activity = Robolectric.buildActivity(CustomSkillActivity.class).setup().get();
        // The idle lets the service bind and the first screen settle before the tab click.
        idle();
        activity.findViewById(R.id.custom_skill_tab_create).performClick();
        idle();
        return activity;
    }

    /** Adds the query "good morning" and the response "morning to you", then submits the skill. */
    private static void submitSkill(Activity activity) throws Exception {
        activity.findViewById(R.id.skill_edit_request_add).performClick();
        input(activity, "good morning");
        activity.findViewById(R.id.skill_edit_response_add).performClick();
        input(activity, "morning to you");
        // navigation_right submits the skill once both inputs have returned.
        activity.findViewById(R.id.navigation_right).performClick();
    }

    @Test
    public void aCreatedSkillIsStoredAndShowsUnderMine() throws Exception {
        CustomSkillActivity activity = openCreateTab();
        submitSkill(activity);
        awaitCorpora(1);
        // Success is shown through the latest dialog, identified by its title text.
        await(() -> ShadowDialog.getLatestDialog() != null && activity.getString(R.string.dg_skill_01_title).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.skill_dialog_title)).getText().toString()));
        JSONObject skill = corpora().getJSONObject(0);
        // The query is stored as a JSON array with the single entry.
        assertEquals("[\"good morning\"]", skill.getJSONArray("query").toString());
        assertEquals("morning to you", skill.getJSONArray("response").getJSONObject(0).getString("value"));

        activity.findViewById(R.id.custom_skill_tab_mine).performClick();
        idle();
        RecyclerView mine = activity.findViewById(R.id.skill_mine_content);
        // The mine list loads asynchronously, so its count is polled before the layout.
        await(() -> mine.getAdapter().getItemCount() == 1);
        layout(mine);
        assertEquals("good morning", ((TextView) mine.getChildAt(0).findViewById(R.id.skill_item_request)).getText().toString());
    }

    @Test
    public void editingAndDeletingChangeTheStoredSkill() throws Exception {
        String id = storeSkill("good night", "sleep well");
        // The edit intent carries the stored id, so the editor loads that skill.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditSkillActivity.class).putExtra(EditSkillActivity.INTENT_EXTRA_ID, id);
        EditSkillActivity activity = Robolectric.buildActivity(EditSkillActivity.class, edit).setup().get();
        idle();
        activity.findViewById(R.id.skill_edit_response_add).performClick();
        input(activity, "sweet dreams");
        activity.findViewById(R.id.navigation_right).performClick();
        // Saving finishes the editor once the update has gone through.
        await(activity::isFinishing);
        JSONArray response = corpora().getJSONObject(0).getJSONArray("response");
        // The new response is appended after the original one at index 0, so it sits at index 1.
        assertEquals("sweet dreams", response.getJSONObject(1).getString("value"));

        // The same intent reopens the editor for the deletion step.
        activity = Robolectric.buildActivity(EditSkillActivity.class, edit).setup().get();
        idle();
        activity.findViewById(R.id.skill_edit_delete_button).performClick();
        // The left button of the confirmation dialog confirms deletion, after which the user has
        // no corpora left.
        ShadowDialog.getLatestDialog().findViewById(R.id.skill_dialog_button_left).performClick();
        awaitCorpora(0);
    }

    @Test
    public void anAddedDiscoverSampleShowsUnderMine() throws Exception {
        CustomSkillActivity activity = Robolectric.buildActivity(CustomSkillActivity.class).setup().get();
        // the list polls every 500 ms until the service is bound
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView discover = activity.findViewById(R.id.skill_discover_content);
        layout(discover);
        // The second discover row, at index 1.
        String sample = ((TextView) discover.getChildAt(1).findViewById(R.id.skill_item_request)).getText().toString();
        discover.getChildAt(1).findViewById(R.id.skill_item_area).performClick();
        DetailSkillActivity detail = Robolectric.buildActivity(DetailSkillActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        detail.findViewById(R.id.navigation_right).performClick();
        awaitCorpora(1);
        // The stored query array is joined with " / " and stripped of quotes to match the row text
        // of the sample.
        assertEquals(sample, corpora().getJSONObject(0).getJSONArray("query").join(" / ").replace("\"", ""));

        activity.findViewById(R.id.custom_skill_tab_mine).performClick();
        idle();
        RecyclerView mine = activity.findViewById(R.id.skill_mine_content);
        await(() -> mine.getAdapter().getItemCount() == 1);
        layout(mine);
        assertEquals(sample, ((TextView) mine.getChildAt(0).findViewById(R.id.skill_item_request)).getText().toString());
    }

    @Test
    public void aQueryThatFailsVerificationShowsTheError() throws Exception {
        // Storing the same query first makes the new input a duplicate.
        storeSkill("good night", "sleep well");
        CustomSkillActivity activity = openCreateTab();
        activity.findViewById(R.id.skill_edit_request_add).performClick();
        InputSkillActivity input = Robolectric.buildActivity(InputSkillActivity.class, new Intent(
                shadowOf(activity).getNextStartedActivityForResult().intent).setClass(activity, InputSkillActivity.class)).setup().get();
        idle();
        ((EditText) input.findViewById(R.id.skill_input_edit)).setText("good night");
        input.findViewById(R.id.navigation_right).performClick();
        RecyclerView errors = input.findViewById(R.id.skill_input_error_message);
        await(() -> errors.getAdapter().getItemCount() == 1);
        layout(errors);
        assertEquals(input.getString(R.string.skill_create_input_error_duplicate),
                ((TextView) errors.getChildAt(0).findViewById(R.id.skill_input_error_item_text)).getText().toString());
        // On a verification error the input screen stays open.
        assertEquals(false, input.isFinishing());
    }

    @Test
    public void aQueryInputOpenedWithoutTheUserClosesTheScreen() throws Exception {
        // Only the TYPE extra is given, without the content the skill screens pass, and the screen
        // must close itself.
        InputSkillActivity input = Robolectric.buildActivity(InputSkillActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InputSkillActivity.class).putExtra("com.braririo.android.kiwigarden.extra.TYPE", "query_utterance")).setup().get();
        idle();
        assertEquals(true, input.isFinishing());
    }

    @Test
    public void aVerifyAnswerAfterTheInputScreenWentIsDropped() throws Exception {
        CustomSkillActivity activity = openCreateTab();
        activity.findViewById(R.id.skill_edit_request_add).performClick();
        ActivityController<InputSkillActivity> input = Robolectric.buildActivity(InputSkillActivity.class, new Intent(
                shadowOf(activity).getNextStartedActivityForResult().intent).setClass(activity, InputSkillActivity.class)).setup();
        idle();
        ((EditText) input.get().findViewById(R.id.skill_input_edit)).setText("good morning");
        input.get().findViewById(R.id.navigation_right).performClick();
        // the screen goes, e.g. on a rotation, before the stand-in's answer is handled; as on a
        // phone, unbinding calls no onServiceDisconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        input.pause().stop().destroy();
        // 40 rounds of 50 ms give about 2 s for the server's answer to arrive and be handled after
        // the screen was destroyed; the asking activity must not finish because of it.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(false, activity.isFinishing());
    }

    /** Makes the signed-in user a member of the robot miboId on the stand-in. */
    private void joinRobot(String miboId) throws Exception {
        // A multipart form adds user 5 as admin of the robot; the POST needs the bearer token, and
        // the response is closed at once.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", "5").addFormDataPart("role", "admin").build();
        new OkHttpClient().newCall(new Request.Builder().url(mServer.url() + "/v1/mibo/" + miboId + "/user")
                .header("authorization", "Bearer " + token()).post(form).build()).execute().close();
    }

    /** A copy of intent as another activity gets it on a phone, where extras cross a parcel. */
    private static Intent parcelled(Intent intent) {
        // The position is reset to 0 after writing so that reading starts at the beginning;
        // recycle returns the parcel once the copy exists.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void robotSelectionReturnsTheChosenRobots() throws Exception {
        // Memberships in robots 7 and 8 give the user two robots to choose from.
        joinRobot("7");
        joinRobot("8");
        CustomSkillActivity activity = Robolectric.buildActivity(CustomSkillActivity.class).setup().get();
        idle();
        // The service keeps its robot list in statics, so the test waits until both robots are
        // loaded.
        await(() -> SkillService.getRobots() != null && SkillService.getRobots().size() == 2);
        activity.findViewById(R.id.custom_skill_tab_create).performClick();
        idle();
        TextView robots = activity.findViewById(R.id.skill_edit_assigned_result);
        // Before any choice, the create tab shows robot "7", the MIBO_ID stored by signIn.
        assertEquals("7", robots.getText().toString());

        activity.findViewById(R.id.skill_edit_assigned_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RobotSelectionActivity.class.getName(),
                activity.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        RobotSelectionActivity selection = Robolectric.buildActivity(RobotSelectionActivity.class,
                parcelled(request).setClass(activity, RobotSelectionActivity.class)).setup().get();
        RecyclerView list = selection.findViewById(R.id.skill_robot_selection_list);
        layout(list);
        // Each unchecked box is clicked to toggle it on, so all rows end up chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.skill_robot_item_checkbox);
            if (!box.isChecked()) box.performClick();
        }
        selection.findViewById(R.id.navigation_left_area).performClick();
        // The MIBO_ID extra is an ArrayList, whose toString gives "[7, 8]".
        assertEquals("[7, 8]", shadowOf(selection).getResultIntent()
                .getStringArrayListExtra("com.braririo.android.kiwigarden.extra.MIBO_ID").toString());
        // The result is also passed through a parcel, as the asking activity would receive it on a
        // device.
        shadowOf(activity).receiveResult(request, shadowOf(selection).getResultCode(), parcelled(shadowOf(selection).getResultIntent()));
        idle();
        // The chosen robots are shown joined by ", ".
        assertEquals("7, 8", robots.getText().toString());
    }

    @Test
    public void aSkillIsCreatedAfterTheRobotPickerWasLeft() throws Exception {
        CustomSkillActivity activity = openCreateTab();
        activity.findViewById(R.id.skill_edit_assigned_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must leave the create tab able to submit afterwards.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        submitSkill(activity);
        awaitCorpora(1);
    }

    @Test
    public void leavingTheCreateTabWhileASkillIsStoredKeepsTheScreen() throws Exception {
        CustomSkillActivity activity = openCreateTab();
        submitSkill(activity);
        // the store's answer waits in the main looper while the user leaves for discover
        activity.findViewById(R.id.custom_skill_tab_discover).performClick();
        // Switching tabs opens a dialog, whose left button is pressed; executePendingTransactions
        // applies the tab change at once rather than on a later loop.
        ShadowDialog.getLatestDialog().findViewById(R.id.skill_dialog_button_left).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        awaitCorpora(1);
        // Three seconds of looper time let delayed posts run before checking that the screen
        // stayed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(false, activity.isFinishing());
    }

    /** Opens the input screen for the entry at index 0 of list, as the skill screens do on a row tap. */
    private static InputSkillActivity editInput(String type, CustomSkill.DataItem item) {
        ArrayList<String> list = new ArrayList<>();
        // The item is serialized to JSON as the only entry, and EDITED_INDEX 0 points at it.
        list.add(CommonUtils.objectToJsonString(item));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputSkillActivity.class)
                .putExtra("com.braririo.android.kiwigarden.extra.TYPE", type)
                .putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", 0)
                .putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", list);
        InputSkillActivity input = Robolectric.buildActivity(InputSkillActivity.class, intent).setup().get();
        idle();
        return input;
    }

    @Test
    public void anEditedResponseSavedUnchangedIsNoDuplicate() throws Exception {
        for (String type : new String[]{"self_defined", "utterance"}) {
            // The unchanged value "dance" is saved as the edit of itself, and for both types it
            // must not count as a duplicate.
            InputSkillActivity input = editInput(type, new CustomSkill.DataItem(type, "dance"));
            input.findViewById(R.id.navigation_right).performClick();
            // The type is the assertion message, so a failure names the type that kept the screen
            // open.
            assertEquals(type, true, input.isFinishing());
        }
    }

    @Test
    public void playingARecordingThatIsNotDownloadedKeepsTheScreen() throws Exception {
        InputSkillActivity input = editInput("sound_recording", new CustomSkill.DataItem(
                "sound_recording", mServer.url() + "/files/missing.m4a", "", -1, "3000"));
        input.findViewById(R.id.btn_play_sound).performClick();
        // Pressing play on the missing recording must not close the screen.
        assertEquals(false, input.isFinishing());
    }
}
