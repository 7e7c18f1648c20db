/*
 * Robolectric tests of MiboServiceClient against one BackendServer shared by the whole class,
 * started before the first test and stopped after the last. Each test builds a new client through
 * appClient. One test adds a user and lists it back. Another sends a token the server never issued
 * and checks the 401 body through ErrorParser. A third writes a PetTask that lacks some numbers to
 * a Parcel and reads it back.
 */
package com.braririo.lib.miboserviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.lib.miboserviceclient.model.Role;
import com.braririo.lib.miboserviceclient.model.pet.PetTask;
import com.braririo.lib.miboserviceclient.model.pet.PetTaskRequest;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class MiboServiceClientTest {
    /**
     * Static because BeforeClass and AfterClass run on static members; whatever the server stores
     * carries over between tests in this class.
     */
    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 picks a free port.
        sServer = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    /** Built as KGApplication.getMiboServiceClient builds it. */
    private static MiboServiceClient appClient() {
        return new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service-com.example/v1")
                .setPort(-1)
                .build();
    }

    /**
     * The single-user count holds only while no other test in this class adds a user under id 7.
     */
    @Test
    public void aUserAddedIsListedBack() {
        // A token the shared server issues and will therefore accept.
        String token = sServer.issueToken("nuwa", "42");
        User user = new User();
        user.setRole(Role.FAMILY);
        user.setNickName("Grandma");
        // An empty list instead of no identities at all.
        user.setIdentities(new ArrayList<User.Identity>());

        // The add and the list use the same id, 7, so the list shows the user just added.
        appClient().addMiboUserRx(token, 7L, user).blockingFirst();
        List<User> users = appClient().getMiboUsersRx(token, 7L).blockingFirst().getUsers();

        assertEquals(1, users.size());
        assertEquals("Grandma", users.get(0).getNickName());
        assertEquals(Role.FAMILY, users.get(0).getRole());
    }

    @Test
    public void anErrorStatusReachesErrorParser() throws Exception {
        try {
            // The server never issued this token, so the call fails; fail() is reached only if it
            // succeeds.
            appClient().getMiboUsersRx("not-issued", 7L).blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
            // ErrorParser reads the error body of the HttpException, and its status code must
            // match the server's INVALID_TOKEN.
            assertEquals(BackendServer.INVALID_TOKEN, ErrorParser.parse(e).getStatus().getCode());
        }
    }

    @Test
    public void aTaskWithoutSomeNumbersGoesThroughAParcel() {
        String token = sServer.issueToken("nuwa", "42");
        // the catalog's task has an id and a type, but no addTime and no rewards
        PetTask task = appClient().getPetTasksRx(token, new PetTaskRequest()).blockingFirst().getPetTasks().get(0);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(task, 0);
        // Rewinds to the start; without this the read would begin after the written data.
        parcel.setDataPosition(0);
        // PetTask's own class loader is passed so the parcelable class can be found.
        PetTask copy = parcel.readParcelable(PetTask.class.getClassLoader());

        assertEquals(task.getId(), copy.getId());
        assertEquals("First meal", copy.getName());
        // A missing addTime must come back as null, not as zero.
        assertNull(copy.getAddTime());
    }
}
