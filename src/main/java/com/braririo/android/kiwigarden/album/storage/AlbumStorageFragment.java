/*
 * Shows album storage usage: used space and total capacity in GB, free space, a used percentage
 * and a matching progress bar. It reads ALBUM_INFO from AppProperties in onCreate and registers a
 * listener for later changes. Each change re-reads the value and redraws on the UI thread. The
 * listener is added in onCreate and removed in onDestroy, so those two calls must stay paired.
 */
package com.braririo.android.kiwigarden.album.storage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.model.AlbumInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class AlbumStorageFragment extends BaseFragment {
    private static final String TAG = "AlbumStorageFragment";

    @BindView(R.id.back_btn)
    ImageButton mBackButton;
    @BindView(R.id.used_textview)
    TextView mUsed;
    @BindView(R.id.used_rate_textview)
    TextView mUsedRate;
    @BindView(R.id.free_rate_textview)
    TextView mFreeRate;
    @BindView(R.id.capacity_textview)
    TextView mCapacity;
    @BindView(R.id.used_rate_progress_bar)
    ProgressBar mUsedRateProgressBar;

    AlbumInfo mAlbumInfo;
    AppProperties mAppProperties;
    /**
     * The redraw is posted with runOnUiThread so the views are touched only on the main thread.
     */
    private AppProperties.OnPropertyChangeListener mPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{PropertyKey.ALBUM_INFO};
        }

        @Override
        public void onChange(PropertyKey key) {
            if (key.name == PropertyKey.ALBUM_INFO.name) {
                mAlbumInfo = mAppProperties.getProperty(PropertyKey.ALBUM_INFO);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlbumInfo();
                    }
                });
            }
        }
    };

    public static AlbumStorageFragment newInstance() {
        AlbumStorageFragment instance = new AlbumStorageFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        mAppProperties.addOnPropertyChangeListener(mPropertyChangeListener);
        mAlbumInfo = mAppProperties.getProperty(PropertyKey.ALBUM_INFO);
    }

    @Override
    public void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        super.onCreateViewInit(rootView, savedInstanceState);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        updateAlbumInfo();
    }

    private void updateAlbumInfo() {
        // With no info yet, the views keep their layout defaults until a change arrives.
        if (mAlbumInfo == null) {
            return;
        }
        try {
            float used = convertToGB(mAlbumInfo.getUsed());
            float capacity = convertToGB(mAlbumInfo.getCapacity());
            // Free space in GB is floored at zero; for example, 3072 mb used of 2048 mb gives used
            // 3, capacity 2 and free 0.
            float freeRate = capacity - used;
            freeRate = (freeRate <= 0) ? 0 : freeRate;
            float usedRate = 100;
            // The percentage is capped at 100; for example, 512 mb of 2048 mb gives 0.5 / 2 * 100
            // = 25.
            if (used > capacity) {
                usedRate = 100;
            } else {
                usedRate = 100 * (used / capacity);
            }
            mFreeRate.setText(getResources().getString(R.string.album_storage_free_space, (freeRate)));
            mUsedRate.setText(getResources().getString(R.string.album_storage_used_rate, usedRate));

            mUsedRateProgressBar.setMax(100);
            // The cast truncates, so 25.9 shows as 25 on the bar.
            mUsedRateProgressBar.setProgress((int) usedRate);
            // Used is never shown as larger than capacity.
            mUsed.setText(getResources().getString(R.string.album_storage_unit, (used >= capacity) ? (capacity) : used));
            mCapacity.setText(getResources().getString(R.string.album_storage_unit, capacity));
        } catch (Exception e) {
            Log.e(TAG, "Failed to update album storage info", e);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_album_storage;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppProperties.removeOnPropertyChangeListener(mPropertyChangeListener);

    }

    /**
     * Parses a size such as "2048 mb" into GB: it strips lowercase "mb" and all whitespace, then
     * divides by 1024, giving 2.0. An uppercase or other unit fails to parse and yields 0. A null
     * size throws, which updateAlbumInfo catches.
     */
    private float convertToGB(String size) {
        String str = size
                .replaceAll("mb", "")
                .replaceAll("\\s+", "");//remove all whitespace

        float rlt = 0f;
        try {
            rlt = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return 0;
        }
        rlt = rlt / 1024;
        return rlt;
    }
}
