/*
 * Shows food recognitions in a three-column vertical grid and forwards user actions to the
 * presenter. On resume it asks for the first page only when the grid is empty; each delivered page
 * is appended through insertRecognitions, which also hides the progress bar. A tap travels from
 * the adapter to the presenter and back to startSendItem, which logs the choice and opens
 * SendActivity with the item.
 */
package com.braririo.android.kiwigarden.pet.feed;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.pet.send.SendActivity;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

import java.util.HashMap;
import java.util.List;

public class FeedFragment extends FeedContract.View {
    /**
     * Column count of the grid and of its spacing decoration; the adapter's next-page trigger also
     * uses a fixed 3.
     */
    private static final int RECYCLER_FEED_SPAN_COUNT = 3;

    @BindView(R.id.feed_recycler)
    RecyclerView mFeedRecycler;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private FeedRecyclerAdapter mFeedRecyclerAdapter;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_feed;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Views must be bound first because initFeedRecycler uses mFeedRecycler.
        ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.feed_toolbar_title));
        setBottombarStyle(1);

        initFeedRecycler();
    }

    private void initFeedRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_FEED_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mFeedRecycler.setLayoutManager(glm);

        int spaceItemWidth = getResources().getDimensionPixelSize(R.dimen.feed_grid_image_size);
        int itemHeightPadding = getContext().getResources().getDimensionPixelSize(R.dimen.feed_grid_image_margin_vertical);

        mFeedRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_FEED_SPAN_COUNT, spaceItemWidth, itemHeightPadding, false));

        mFeedRecyclerAdapter = new FeedRecyclerAdapter(getActivity(), Glide.with(this));
        // mPresenter must already be set and be a FeedAdapterHelper (FeedPresenter is one); the
        // adapter calls onRefresh on this helper without a null check.
        mFeedRecyclerAdapter.setHelper((FeedAdapterHelper) mPresenter);

        mFeedRecycler.setAdapter(mFeedRecyclerAdapter);
    }

    @Override
    public void insertRecognitions(List<PetRecognition> petRecognitionList) {
        mFeedRecyclerAdapter.insertRecognitionList(petRecognitionList);
        // INVISIBLE keeps the bar's space in the layout; nothing here shows it again, so it stays
        // hidden after the first page.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        FlurryAnalyticsHelper.logPageViews();
        // Loads only while the grid is empty; later pages are requested as the list scrolls.
        if (mFeedRecyclerAdapter.getItemCount() == 0) {
            mPresenter.loadRecognitions();
        }
        super.onResume();
    }

    @Override
    public void startSendItem(PetRecognition petRecognition) {
        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_food_id",
                String.valueOf(petRecognition.getId()));
        itemClickEventParams.put("selected_food_name",
                petRecognition.getI18n().getName());

        // The event carries the item's id and localized name under two keys.
        FlurryAnalyticsHelper.logEvent("food_selected", itemClickEventParams);

        // The tapped item is passed as a Parcelable under "item", with the "type" extra alongside.
        beginActivityTransaction(SendActivity.class)
                .putInt("type", 0)
                .putParcelable("item", petRecognition)
                .commit();
    }
}
