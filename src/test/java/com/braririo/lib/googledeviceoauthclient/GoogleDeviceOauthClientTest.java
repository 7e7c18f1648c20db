/*
 * A single Robolectric test runs the Google token exchange against a BackendServer bound to a free
 * port, then loads the user's profile with the access token it returns. The exchange goes through
 * a GoogleDeviceOauthClient, and the profile call through a Retrofit NuwaAccountService from
 * NuwaOAuthHelper. The token's subject, split on "|", gives the provider first and the user id
 * second, and the profile must match both.
 */
package com.braririo.lib.googledeviceoauthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenRequest;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthHeader;
import com.braririo.lib.nuwaoauthjavaclient.jwtparser.NuwaJWT;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaAccountService;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthHelper;
import com.braririo.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleDeviceOauthClientTest {

    /** The exchange and profile load of LoginComplexActivity, as it builds its clients. */
    @Test
    public void theTokenExchangeReturnsTokensTheBackendIssued() throws Exception {
        // Port 0 picks a free port; the finally block stops the server even when an assertion
        // fails.
        BackendServer server = BackendServer.start(0);
        try {
            GoogleDeviceOauthClient client = new GoogleDeviceOauthClient.Builder()
                    .setScheme(BuildConfig.SERVER_SCHEME)
                    .setEndPoint("api.com.example")
                    .setPort(-1)
                    .build();
            NuwaExchangeTokenRequest request = new NuwaExchangeTokenRequest();
            request.setClient_id("YOUR_CLIENT_ID");
            request.setIdToken("google-id-token");
            request.setResponse_type("token");
            request.setConnection("google");

            // blockingFirst waits for the first response and rethrows any error from the call.
            NuwaExchangeTokenResponse response = client.GetNuwaToken(request).blockingFirst();

            String token = response.getResponseAccessToken();
            // isIssued confirms the token was minted by this server and not made up on the client
            // side.
            assertTrue(server.isIssued(token));
            // The bar is escaped because split takes a regular expression, and a bare | would
            // split between every character; "google|abc" gives ["google", "abc"].
            String[] subject = new NuwaJWT(token).getSubject().split("\\|");
            assertEquals("google", subject[0]);
            NuwaAccountService accountService = NuwaOAuthHelper.getInstance(RuntimeEnvironment.getApplication(),
                    "https://api.com.example/v1/").getRetrofit().create(NuwaAccountService.class);
            // The header is built from the same token, and the path uses the user id taken from
            // its subject.
            NuwaUserProfile profile = accountService.getUserProfileApi(NuwaOAuthHeader.genHeader(token), subject[1]).blockingFirst();
            assertEquals(subject[1], profile.getData().getUserId());
            assertEquals("google", profile.getData().getIdentities().get(0).getProvider());
        } finally {
            server.stop();
        }
    }
}
