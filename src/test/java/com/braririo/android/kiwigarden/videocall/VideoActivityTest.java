package com.braririo.android.kiwigarden.videocall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.videocall.video.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class VideoActivityTest {
    private CallRig rig;

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void hangingUpTheOlderCallScreenLogsTheCall() throws Exception {
        ActivityController<VideoActivity> call = startCall();

        call.get().findViewById(R.id.video_call_hangup_btn).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        CallRig.await(() -> {
            List<CallRecord> records = new RealmDataService<>(CallRecord.class).queryAll().blockingFirst();
            return !records.isEmpty() && records.get(records.size() - 1).getDirection() == 2;
        });
    }

    @Test
    public void hangingUpACallThatWasLeftClosesTheScreen() throws Exception {
        ActivityController<VideoActivity> call = startCall();

        // leaving the screen ends the call; back on it, the user hangs up
        call.pause().stop();
        call.restart().start().resume();
        ShadowLooper.idleMainLooper();
        call.get().findViewById(R.id.video_call_hangup_btn).performClick();
        assertTrue(call.get().isFinishing());
    }

    /** Starts the signaling service and opens the older call screen on a channel to the robot. */
    private ActivityController<VideoActivity> startCall() throws Exception {
        rig = new CallRig();
        rig.startService();
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(rig.app, VideoActivity.class).putExtra("direction", 2)
            .putExtra("caller", "me").putExtra("callee", CallRig.ROBOT_ID).putExtra("channel", "ch1");
        ActivityController<VideoActivity> call = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return call;
    }
}
