/*
 * Shows decorations in a three-column vertical grid and sends a tapped one on to the send screen.
 * When the view is created it binds views, sets the title and bottom bar, and builds the grid with
 * its adapter, handing the presenter to the adapter as click helper. Each resume asks the
 * presenter to load decorations, which come back through showDecos. A tap travels from the adapter
 * to the presenter's onItemClick and back into startSendItem.
 */
package com.braririo.android.kiwigarden.pet.deco;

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
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;

import java.util.HashMap;
import java.util.List;

public class DecoFragment extends DecoContract.View {
    private static final int RECYCLER_FACE_SPAN_COUNT = 3;

    @BindView(R.id.deco_recycler)
    RecyclerView mDecoRecycler;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private DecoRecyclerAdapter mDecoRecyclerAdapter;

    public DecoFragment() {
    }

    public static DecoFragment newInstance() {
        return new DecoFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_deco;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        setTitle(this.getString(R.string.deco_toolbar_title));
        setBottombarStyle(1);

        initDecoRecycler();
    }

    private void initDecoRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_FACE_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mDecoRecycler.setLayoutManager(glm);

        // The item width and vertical spacing come from the face grid dimensions and are passed,
        // with the span count, to the spacing decoration.
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.face_grid_image_size);
        int verticalSpacing =
                getContext().getResources()
                        .getDimensionPixelSize(R.dimen.face_grid_image_margin_vertical);
        mDecoRecycler.addItemDecoration(
                new RecyclerItemSpaceDecoration(RECYCLER_FACE_SPAN_COUNT, itemWidth, verticalSpacing, false));

        mDecoRecyclerAdapter = new DecoRecyclerAdapter(getActivity(), Glide.with(this));
        // This cast succeeds only while the presenter also implements DecoAdapterHelper, as
        // DecoPresenter does; any other presenter type would throw ClassCastException here. It
        // also requires mPresenter to be set before the view is created.
        mDecoRecyclerAdapter.setHelper((DecoAdapterHelper) mPresenter);
        mDecoRecycler.setAdapter(mDecoRecyclerAdapter);
    }

    @Override
    public void onResume() {
        FlurryAnalyticsHelper.logPageViews();
        // Reloading on every resume refreshes the grid, for example after returning from the send
        // screen.
        mPresenter.loadDecos();
        super.onResume();
    }

    @Override
    public void showDecos(List<PetDecoration> decos) {
        mDecoRecyclerAdapter.setDecoList(decos);
        // The spinner is hidden only here. A failed fetch never reaches this method, so the
        // spinner then stays visible.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startSendItem(PetDecoration deco) {
        HashMap<String, String> itemClickEventParams = new HashMap<String, String>(1);
        // Logs the chosen decoration's id and localized name before leaving the screen.
        itemClickEventParams.put("selected_decoration_id", String.valueOf(deco.getDecoId()));
        itemClickEventParams.put("selected_decoration_name", deco.getI18n().getName());
        FlurryAnalyticsHelper.logEvent("decoration_selected", itemClickEventParams);

        // The chosen decoration travels to SendActivity as a parcelable extra under "item".
        beginActivityTransaction(SendActivity.class).putInt("type", 1)
                .putParcelable("item", deco)
                .commit();
    }
}
