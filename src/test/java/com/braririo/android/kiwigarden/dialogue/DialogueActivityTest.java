/*
 * Signs in against a BackendServer and stores three dialogues through the fragment's own client.
 * It then refreshes the DialogueFragment and checks the order of the rows and which of them show a
 * date header. Each row is read as its visible header text, if any, followed by the message, so
 * one string captures both order and grouping.
 */
package com.braririo.android.kiwigarden.dialogue;

import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.await;
import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.stubs.backend.BackendServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogueActivityTest {
    private BackendServer mServer;
    private AppProperties mProperties;

    @Before
    public void setUp() throws Exception {
        // signIn returns the properties that hold the access token speak later sends with each
        // request.
        mServer = BackendServer.start(0);
        mProperties = signIn(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Stores a dialogue on the stand-in through the app's own client, as the robot would. */
    private void speak(DialogueFragment fragment, boolean robot, String message, Calendar when) {
        // The dialogue time travels as epoch milliseconds in text. robot picks the factory for a
        // robot or a user message, and blockingFirst waits for the reply so the dialogue is stored
        // before any refresh.
        String time = Long.toString(when.getTimeInMillis());
        fragment.mMiboServiceClient.addDialogue(mProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), 7L,
                robot ? DialogueFactory.create_request_robot_message("5", message, time)
                        : DialogueFactory.create_request_user_message("5", message, time)).blockingFirst();
    }

    /**
     * Only hour and minute are set, so the date, seconds and milliseconds stay those of the
     * current moment.
     */
    private static Calendar today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    @Test
    public void theRobotsDialoguesShowWithDateHeaders() throws Exception {
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        DialogueFragment fragment = (DialogueFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Calendar longAgo = Calendar.getInstance();
        longAgo.set(2020, Calendar.MARCH, 5, 12, 0);
        // The dialogues are stored out of order, the later message of today first and the older
        // one last, so the list must sort them by time.
        speak(fragment, true, "How are you?", today(0, 30));
        speak(fragment, false, "Fine", today(0, 1));
        speak(fragment, true, "Hello", longAgo);

        fragment.refreshMessage();
        RecyclerView list = (RecyclerView) fragment.mRecyclerView.getChildAt(0);
        await(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView adds child views only when laid out, so the list is measured and laid out
        // at a fixed 480 by 2000 size before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.dialogue_date_text);
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.dialogue_message_text)).getText());
        }
        // The oldest row comes first with its own date header. Then come today's two messages: the
        // 00:01 one under the Today header and the 00:30 one showing its time.
        assertEquals("[03/05 Hello, Today Fine, 00:30 How are you?]", rows.toString());
    }
}
