/*
 * Shows three emotion values, each as a text label with a slider, plus a button that sends them.
 * Sliders run from 0 to 20 and display progress minus 10, so the labels cover -10 to 10. When the
 * user lets go of a slider, its raw progress goes to the presenter, and the send button calls the
 * presenter's sendParameter. On each resume the fragment asks the presenter for its parameter, and
 * showParameter writes the stored values back, adding 10 to get slider positions.
 */
package com.braririo.android.kiwigarden.god.emotion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.god.GodContract;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;

public class GodEmotionFragment extends GodContract.EmotionView {
    private static final String TAG = "xxx_GodEmotionFragment";

    @BindView(R.id.god_status)
    TextView mStatus;

    @BindView(R.id.god_pleasure)
    TextView mPleasure;

    @BindView(R.id.god_pleasure_seekbar)
    SeekBar mPleasureSeekBar;

    @BindView(R.id.god_active)
    TextView mActive;

    @BindView(R.id.god_active_seekbar)
    SeekBar mActiveSeekBar;

    @BindView(R.id.god_intimate)
    TextView mIntimate;

    @BindView(R.id.god_intimate_seekbar)
    SeekBar mIntimateSeekBar;

    @BindView(R.id.send_parameter)
    ImageButton mSendParameter;

    @BindString(R.string.god_title)
    String mTitle;

    /**
     * The fragment carries no arguments; its data comes from the presenter that GodActivity
     * attaches to it.
     */
    public static GodEmotionFragment newInstance() {
        Log.d(TAG, "GodEmotionFragment");

        return new GodEmotionFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_god_emotion;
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
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateViewInit");

        // Binding must happen before initSeekbar and initSendParameter, which use the bound views.
        ButterKnife.bind(this, rootView);

        initSeekbar();
        initSendParameter();
    }

    private void initSeekbar() {
        // A max of 20 with an offset of 10 gives a range of -10 to 10; for example, progress 7
        // shows -3.
        mPleasureSeekBar.setMax(20);
        mPleasureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged i:" + progress);
                // Runs whether or not fromUser is set, so setProgress calls from setPleasure also
                // rewrite the label.
                mPleasure.setText(String.valueOf(progress - 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                mPleasureSeekBar.setProgress(seekBar.getProgress());
                // Only the final position reaches the presenter, not every intermediate step.
                mPresenter.setPleasure(seekBar.getProgress());
            }
        });

        mActiveSeekBar.setMax(20);
        mActiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged i:" + progress);
                mActive.setText(String.valueOf(progress - 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                mActiveSeekBar.setProgress(seekBar.getProgress());
                mPresenter.setActive(seekBar.getProgress());
            }
        });

        mIntimateSeekBar.setMax(20);
        mIntimateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged i:" + progress);
                mIntimate.setText(String.valueOf(progress - 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                mIntimateSeekBar.setProgress(seekBar.getProgress());
                mPresenter.setIntimate(seekBar.getProgress());
            }
        });
    }

    private void initSendParameter() {
        mSendParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever the presenter holds, including any slider changes stored so far.
                mPresenter.sendParameter();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the views are refilled from the presenter's
        // parameter each time; mPresenter must already be attached.
        mPresenter.addParameter();
    }

    @Override
    public void showParameter(GodParameter parameter) {
        // A null parameter leaves the views unchanged.
        if (parameter != null) {
            setStatus(parameter.getEmotionValue().getStatus());
            setPleasure(parameter.getEmotionValue().getPleasure());
            setActive(parameter.getEmotionValue().getActive());
            setIntimate(parameter.getEmotionValue().getIntimate());
        }
    }

    private void setStatus(String status) {
        // An empty status keeps the current text.
        if (!status.isEmpty()) {
            mStatus.setText(status);
        }
    }

    private void setPleasure(String pleasure) {
        if (!pleasure.isEmpty()) {
            mPleasure.setText(pleasure);
            // Reverses the slider offset: a pleasure of "-3" sets progress 7. A non-numeric string
            // throws NumberFormatException, and a value outside -10..10 gives a progress outside
            // 0..20, which the SeekBar clamps to its range.
            mPleasureSeekBar.setProgress(Integer.valueOf(pleasure) + 10);
        }
    }

    private void setActive(String active) {
        if (!active.isEmpty()) {
            mActive.setText(active);
            // Same offset as pleasure: "10" sets progress 20, the end of the bar.
            mActiveSeekBar.setProgress(Integer.valueOf(active) + 10);
        }
    }

    private void setIntimate(String intimate) {
        if (!intimate.isEmpty()) {
            mIntimate.setText(intimate);
            // Same offset: "0" sets progress 10, the middle of the bar.
            mIntimateSeekBar.setProgress(Integer.valueOf(intimate) + 10);
        }
    }
}
