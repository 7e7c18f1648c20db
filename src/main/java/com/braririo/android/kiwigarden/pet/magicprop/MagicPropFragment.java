/*
 * Shows magic props in a three-column vertical grid. The attached presenter loads the props on
 * every resume and pushes them into the adapter through showMagicProps. Taps travel from the
 * adapter to the presenter, which calls startSendItem to open SendActivity with the chosen prop.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.MagicProp;
import com.braririo.android.kiwigarden.pet.send.SendActivity;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;

import java.util.List;

public class MagicPropFragment extends MagicPropContract.View {
    private static final int RECYCLER_MAGICPROP_SPAN_COUNT = 3;
    private MagicPropRecyclerAdapter mMagicPropRecyclerAdapter;
    @BindView(R.id.magic_prop_recycler)
    RecyclerView mMagicPropRecycler;

    public static MagicPropFragment newInstance() {
        return new MagicPropFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_magic_prop;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        setBottombarStyle(1);
        initMagicPropRecycler();
    }


    private void initMagicPropRecycler() {
        // The same span count of 3 goes to the layout manager and to the spacing decoration, so
        // the spacing matches the columns.
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_MAGICPROP_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mMagicPropRecycler.setLayoutManager(glm);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.mission_grid_image_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.mission_grid_image_margin_vertical);
        mMagicPropRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_MAGICPROP_SPAN_COUNT, itemWidth, verticalSpacing, false));
        mMagicPropRecyclerAdapter = new MagicPropRecyclerAdapter(getActivity(), Glide.with(this));
        // The presenter doubles as the click helper. It must already be attached when the views
        // are built and must implement MagicPropAdapterHelper, as MagicPropPresenter does.
        mMagicPropRecyclerAdapter.setHelper((MagicPropAdapterHelper) mPresenter);
        mMagicPropRecycler.setAdapter(mMagicPropRecyclerAdapter);
    }

    @Override
    public void showMagicProps(List<MagicProp> magicProps) {
        mMagicPropRecyclerAdapter.setMagicPropList(magicProps);
    }

    @Override
    public void onResume() {
        // Reloads on each resume, so the grid reflects the data store every time the fragment
        // returns to the front.
        mPresenter.loadMagicProps();
        super.onResume();
    }

    @Override
    public void startSendItem(MagicProp magicProp) {
        // Passes the integer 2 under "type" and the prop as a Serializable under "item".
        beginActivityTransaction(SendActivity.class).putInt("type", 2).putSerializable("item", magicProp).commit();
    }
}
