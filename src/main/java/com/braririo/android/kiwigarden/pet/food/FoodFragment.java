/*
 * Shows the food items as a three-column grid, with a progress bar until the first list arrives.
 * onCreateViewInit binds the views, builds a service client and a FoodPresenter, attaches this
 * fragment to it and sets up the recycler. onResume then asks the presenter to load, and the
 * presenter calls showFoods back, which passes the list to FoodRecyclerAdapter. onResume relies on
 * onCreateViewInit having run first, because the presenter only exists after it.
 */
package com.braririo.android.kiwigarden.pet.food;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetItem2;

import java.util.List;

public class FoodFragment extends FoodContract.View {

    private static final int RECYCLER_FOOD_SPAN_COUNT = 3;
    /**
     * Holds the binding made in onCreateViewInit; onDestroyView releases it, which sets
     * mFoodRecycler and foodProgressBar back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.food_recycler)
    RecyclerView mFoodRecycler;
    @BindView(R.id.progressBar)
    ProgressBar foodProgressBar;

    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;
    private FoodPresenter mPresenter;
    private FoodRecyclerAdapter mFoodRecyclerAdapter;

    public static FoodFragment newInstance() {
        return new FoodFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_food;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        // Binding must come first, because initFoodRecycler below uses mFoodRecycler.
        unbinder = ButterKnife.bind(this, rootView);
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();
        mPresenter = new FoodPresenter(mAppProperties, mMiboServiceClient);
        // Attach before any load, since the presenter's success handler calls showFoods on the
        // attached view.
        mPresenter.attachView(this);
        initFoodRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches again; the adapter replaces its
        // list rather than appending, so items are not repeated.
        mPresenter.loadItems();
    }

    private void initFoodRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_FOOD_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mFoodRecycler.setLayoutManager(glm);
        // Add spacing between grid items
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.feed_grid_image_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.feed_grid_image_margin_vertical);
        mFoodRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_FOOD_SPAN_COUNT, itemWidth, verticalSpacing, false));
        mFoodRecyclerAdapter = new FoodRecyclerAdapter(getActivity());
        mFoodRecycler.setAdapter(mFoodRecyclerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showFoods(List<PetItem2> petItems) {
        // After onDestroyView the bound fields are null, so a response that arrives late is
        // dropped instead of touching released views.
        if (foodProgressBar == null) {
            return;
        }
        mFoodRecyclerAdapter.insertItemList(petItems);
        foodProgressBar.setVisibility(android.view.View.INVISIBLE);
    }
}
