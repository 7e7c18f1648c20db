/*
 * Hosts one editing fragment for a single custom-skill input, picked from the type string in the
 * launching intent's extras. onCreate first checks storage and audio permissions. It then maps the
 * type to an index and the index to a fragment, and hands the whole extras bundle to that fragment
 * under INTENT_EXTRAS before placing it in content_frame. After that, back presses go to the
 * chosen fragment's onKeyDownChild, and finish hides the soft keyboard first. On destroy it sends
 * a local broadcast that a home child screen has closed.
 */
package com.braririo.android.kiwigarden.skill;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.skill.view.ReqUtteranceFragment;
import com.braririo.android.kiwigarden.skill.view.RespInstructionFragment;
import com.braririo.android.kiwigarden.skill.view.RespPlayRecordFragment;
import com.braririo.android.kiwigarden.skill.view.RespRecordFragment;
import com.braririo.android.kiwigarden.skill.view.RespUtteranceFragment;
import com.braririo.android.kiwigarden.skill.view.RespWeatherFragment;

public class InputSkillActivity extends BaseActivity {
    public static final String TAG = "InputSkillActivity";

    /**
     * Key under which the launching intent's full extras bundle is nested inside the fragment's
     * arguments.
     */
    public static final String INTENT_EXTRAS = "intent_extras";

    /**
     * The one fragment chosen in onCreate; it stays null when onCreate finishes early, and
     * onKeyDown then falls through to default handling.
     */
    private BaseFragment mFragment;
    /**
     * Index of the entry being edited, or NO_EDITED_INDEX when the extras lack it; here it only
     * chooses between the record and play-record fragments.
     */
    private int mCurEditedIndex;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputskill);

        // Runtime permission checks apply from API 23 (Android 6.0); on older versions the block
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // If any one of the three permissions is missing, all three are requested together
                // with request code 100, and the activity finishes right away instead of building
                // its content.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO}, 100);
                finish();
                return;
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing type becomes the empty string, which matches no case below, so typeIndex
            // stays -1 and the default branch finishes the activity.
            mType = extras.getString("com.braririo.android.kiwigarden.extra.TYPE", "");
            mCurEditedIndex = extras.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);

            // Two-step mapping: the string picks an index and the index picks the fragment, e.g.
            // "weather" gives 3, which gives RespWeatherFragment.
            int typeIndex = -1;
            switch (mType) {
                case "query_utterance":
                    typeIndex = 0;
                    break;
                case "utterance":
                    typeIndex = 1;
                    break;
                case "self_defined":
                    typeIndex = 2;
                    break;
                case "weather":
                    typeIndex = 3;
                    break;
                case "sound_recording":
                    typeIndex = 4;
                    break;
            }

            switch (typeIndex) {
                case 0://ReqUtterance
                    mFragment = ReqUtteranceFragment.newInstance();
                    break;
                case 1://RespUtterance
                    mFragment = RespUtteranceFragment.newInstance();
                    break;
                case 2://RespInstruction
                    mFragment = RespInstructionFragment.newInstance();
                    break;
                case 3://RespWeather
                    mFragment = RespWeatherFragment.newInstance();
                    break;
                case 4://RespRecord
                    // The recording type opens the playback fragment when isEditSkillMode accepts
                    // the edited index, and a new-recording fragment otherwise.
                    if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
                        mFragment = RespPlayRecordFragment.newInstance();
                    } else {
                        mFragment = RespRecordFragment.newInstance();
                    }
                    break;
                default:
                    finish();
                    return;
            }
            // The extras are wrapped rather than set directly, so each fragment reads them from
            // the inner bundle under INTENT_EXTRAS.
            Bundle bundle = new Bundle();
            bundle.putBundle(INTENT_EXTRAS, extras);
            mFragment.setArguments(bundle);
        } else {
            // With no extras there is no type to edit, so the screen closes without ever reaching
            // replaceFragment.
            finish();
            return;
        }
        replaceFragment(R.id.content_frame, mFragment);
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager delivers only to receivers registered in this app process; the
        // broadcast goes out before super.onDestroy.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is delegated, and the fragment's return value decides whether the
        // event counts as consumed. Each concrete type is tested because onKeyDownChild is called
        // through that class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mFragment instanceof ReqUtteranceFragment) {
                return ((ReqUtteranceFragment) mFragment).onKeyDownChild(keyCode, event);
            } else if (mFragment instanceof RespUtteranceFragment) {
                return ((RespUtteranceFragment) mFragment).onKeyDownChild(keyCode, event);
            } else if (mFragment instanceof RespInstructionFragment) {
                return ((RespInstructionFragment) mFragment).onKeyDownChild(keyCode, event);
            } else if (mFragment instanceof RespWeatherFragment) {
                return ((RespWeatherFragment) mFragment).onKeyDownChild(keyCode, event);
            } else if (mFragment instanceof RespRecordFragment) {
                return ((RespRecordFragment) mFragment).onKeyDownChild(keyCode, event);
            } else if (mFragment instanceof RespPlayRecordFragment) {
                return ((RespPlayRecordFragment) mFragment).onKeyDownChild(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish path, including the early exits in onCreate, hides the keyboard before
        // super.finish closes the window.
        hideInputKeyBoard();
        super.finish();
    }

    public void hideInputKeyBoard() {
        try {
            // The decor view's window token dismisses the keyboard whichever view holds focus, and
            // flag 0 passes no hide options. Any exception is printed and swallowed, so finish
            // still proceeds.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
