/*
 * Drives the add-contact screen under Robolectric through three results of pressing next. In the
 * first, a contact with a camera photo is saved and the screen moves on to recognition. In the
 * second, the backend refuses the save because the stored access token is unknown to it. In the
 * third, the form is left with an empty name. Each test starts its own StandInFamily and builds
 * the activity with setup(), then checks the family's users and the RealmDataStore contents
 * against what the screen sent. tearDown destroys the ContactManager singleton and stops the
 * family after every test, so no state carries into the next.
 */
package com.braririo.android.kiwigarden.contact.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.StandInFamily;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class AddContactActivityTest {
    /**
     * Assigned at the start of every test here; tearDown calls stop on it without a null check, so
     * any new test must start a family too.
     */
    private StandInFamily mFamily;

    @After
    public void tearDown() {
        // Resets the ContactManager singleton, which otherwise lives on past this test and would
        // still hold its contacts.
        ContactManager.destroy();
        mFamily.stop();
    }

    /**
     * Types text straight into the EditText found by id; the cast throws ClassCastException if the
     * id names another kind of view.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aContactWithAPhotoIsStoredAndGoesOnToRecognition() throws Exception {
        mFamily = StandInFamily.start(true);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks below.
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

        // Robolectric keeps the public folders apart from the storage root a device has them in
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps the roots it read first, in an earlier test's storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // the photo comes from the camera into the file the screen hands it
        activity.findViewById(R.id.add_user_avatar_container).performClick();
        // Item 0 of the picker dialog is the one that starts the camera, as the assert on
        // ACTION_IMAGE_CAPTURE below requires.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Pops the camera request; the same intent is handed back in receiveResult, so the screen
        // matches the result to its request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the last path segment of the output uri, the file name, is used, to write the photo
        // into the pictures folder under the storage root set above.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 8 PNG, so whatever decodes the file finds an image; PNG is lossless, so
            // the quality value 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null because the camera writes to the EXTRA_OUTPUT file instead; the
        // screen has to read the file it handed out.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for the photo to show before filling the form, so the save below carries it.
        StandInFamily.await(() -> activity.findViewById(R.id.add_user_avatar).getVisibility() == View.VISIBLE);

        fill(activity, R.id.add_user_nick_edit_text, "Grandpa");
        fill(activity, R.id.add_user_name_edit_text, "Joe");
        fill(activity, R.id.add_user_birthday_edit_text, "1950-2-3");
        activity.findViewById(R.id.add_user_next_btn).performClick();

        // isFinishing turns true once the save has gone through and the screen has moved on.
        StandInFamily.await(activity::isFinishing);
        Intent recognition = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognitionActivity.class.getName(), recognition.getComponent().getClassName());
        Contact added = recognition.getParcelableExtra(RecognitionActivity.KEY_CONTACT);
        assertEquals("Grandpa", added.getNickName());
        User stored = null;
        // Finds the backend user by nickname; if none matches, stored stays null and the next line
        // fails with NullPointerException rather than an assertion message.
        for (User user : mFamily.users()) {
            if ("Grandpa".equals(user.getNickName())) stored = user;
        }
        assertEquals("Joe", stored.getName());
        // The contact handed to recognition carries the backend's numeric user id as a string.
        assertEquals(String.valueOf(stored.getUserId()), added.getId());
        // A non-empty avatar shows that the photo reached the backend along with the save.
        assertFalse(stored.getAvatar().isEmpty());
        boolean inDatabase = false;
        // The condition is returned unchanged, so every stored Contact is read; blockingFirst
        // takes the query's first emission.
        for (Contact contact : new RealmDataStore().where(Contact.class).findAll(condition -> condition).blockingFirst()) {
            // Once any stored contact matches both the id and the nickname, |= keeps the flag
            // true.
            inDatabase |= added.getId().equals(contact.getId()) && "Grandpa".equals(contact.getNickName());
        }
        assertTrue(inDatabase);
    }

    @Test
    public void aSaveTheBackendRefusesStopsLoadingAndShowsItsError() throws Exception {
        mFamily = StandInFamily.start(true);
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // the sign-in has run out: the backend no longer knows the token
        NuwaOAuthAuthorize expired = new NuwaOAuthAuthorize();
        expired.setAccess_token("expired");
        // The token is replaced after setup, so the screen is already built and only the save
        // request meets the unknown token.
        StandInFamily.app().getAppProperties().setProperty(PropertyKey.AUTHORIZATION, expired);

        fill(activity, R.id.add_user_nick_edit_text, "Grandpa");
        fill(activity, R.id.add_user_name_edit_text, "Joe");
        fill(activity, R.id.add_user_birthday_edit_text, "1950-2-3");
        activity.findViewById(R.id.add_user_next_btn).performClick();

        // The error dialog is a child of the fragment in content_frame, so it is found through
        // that fragment's child manager under the tag errDlg.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        StandInFamily.await(() -> screen.getChildFragmentManager().findFragmentByTag("errDlg") != null);
        // After the failure the progress view must be hidden again, and the screen must stay open
        // for another try.
        assertEquals(View.GONE, activity.findViewById(R.id.add_contact_progress).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyNameShowsTheEmptyFieldError() throws Exception {
        mFamily = StandInFamily.start(true);
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();

        fill(activity, R.id.add_user_nick_edit_text, "Grandpa");
        // No name is filled in while the nickname and birthday are valid, so only the empty name
        // can raise an error.
        fill(activity, R.id.add_user_birthday_edit_text, "1950-2-3");
        activity.findViewById(R.id.add_user_next_btn).performClick();
        StandInFamily.await(() -> true);

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The dialog tagged AddFamilyNameError is the one checked; its message view must hold the
        // empty-name text.
        DialogFragment error = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("AddFamilyNameError");
        assertEquals(activity.getString(R.string.oobe_add_family_name_empty_detail),
                ((TextView) error.getDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
