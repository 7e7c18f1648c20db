/*
 * Makes a backend call with a token the server rejects and passes the resulting HttpException to
 * ErrorHandleUtil.handle. It then shows the returned dialog on a plain FragmentActivity to check
 * its title.
 */
package com.braririo.android.kiwigarden.errorhandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandleUtilTest {

    /** A token the backend did not issue is answered 401/96001, which shows the invalid-token dialog. */
    @Test
    public void aRejectedTokenShowsTheInvalidTokenDialog() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            // The client takes its scheme from BuildConfig and a fixed endpoint rather than
            // anything read from the server object.
            MiboServiceClient client = new MiboServiceClient.Builder()
                    .setScheme(BuildConfig.SERVER_SCHEME)
                    .setEndPoint("api.service-com.example/v1")
                    .setPort(-1)
                    .build();
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            try {
                client.getMiboUsersRx("expired", 7L).blockingFirst();
                // fail throws an AssertionError, which the HttpException handler below does not
                // catch, so a call that succeeds fails the test.
                fail();
            } catch (HttpException e) {
                GardenDialogEx dialog = ErrorHandleUtil.handle(activity, e);
                dialog.show(activity.getSupportFragmentManager(), "error");
                // show only queues the fragment transaction; idling the main looper runs it so
                // getDialog returns the created dialog.
                ShadowLooper.idleMainLooper();
                TextView title = dialog.getDialog().findViewById(R.id.title);
                assertEquals(activity.getString(R.string.error_handle_invalid_token_title), title.getText().toString());
            }
        } finally {
            // The server is stopped in finally so it ends even when an assertion fails.
            server.stop();
        }
    }
}
