/*
 * Shows pet accessories as seven horizontal lists, one per section, each fed by its own adapter
 * stored at the section's ordinal. View creation binds the views, builds a service client and
 * presenter, and creates the adapters with the presenter as their item-click listener. Each resume
 * asks the presenter to load accessories. showAccessories fills the adapters and then requests
 * owned items, and updateGotDeco marks those items and rewinds each list. A tapped item plays a
 * sound and opens an intro dialog.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration2;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;

import java.util.HashMap;
import java.util.List;

public class AccessoriesFragment extends AccessoriesContract.View {
    private static final String TAG = AccessoriesFragment.class.getSimpleName();

    @BindView(R.id.accessories_recycler_head) RecyclerView accessoriesRecyclerHead;
    @BindView(R.id.accessories_recycler_nose) RecyclerView accessoriesRecyclerNose;
    @BindView(R.id.accessories_recycler_eyes) RecyclerView accessoriesRecyclerEyes;
    @BindView(R.id.accessories_recycler_mouth) RecyclerView accessoriesRecyclerMouth;
    @BindView(R.id.accessories_recycler_cheek) RecyclerView accessoriesRecyclerCheek;
    @BindView(R.id.accessories_recycler_full_face) RecyclerView accessoriesRecyclerFullFace;
    @BindView(R.id.accessories_recycler_effect) RecyclerView accessoriesRecyclerEffect;
    @BindView(R.id.accessories_main) ScrollView accessoriesMain;
    @BindView(R.id.progressBar) ProgressBar accessoriesProgressBar;
    /**
     * Returned by ButterKnife.bind and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;

    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;
    /**
     * Created in initAccessoriesRecycler, so showAccessories and updateGotDeco must not run before
     * view setup.
     */
    private AccessoriesRecyclerAdapter[] mRecyclerAdapters; // [sectionIndex]
    private AccessoriesPresenter mPresenter;
    private SoundEffectManager sound;

    public static AccessoriesFragment newInstance() {
        return new AccessoriesFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_accessories;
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
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding comes first because initAccessoriesRecycler below uses the bound RecyclerViews.
        unbinder = ButterKnife.bind(this, rootView);
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.petservice.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();
        // The presenter is created and attached before the adapters are built, because each
        // adapter takes it as its click listener.
        mPresenter = new AccessoriesPresenter(mAppProperties, mMiboServiceClient);
        mPresenter.attachView(this);

        // Initialized here and released in onDestroyView, so the sound manager lives only as long
        // as the view.
        sound = new SoundEffectManagerImpl(getContext());
        sound.init();
        initAccessoriesRecycler();
    }

    private void initAccessoriesRecycler() {

        accessoriesRecyclerHead.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerNose.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerEyes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerMouth.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerCheek.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerFullFace.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecyclerEffect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The sentinel constant's ordinal equals the number of constants declared before it, which
        // gives one slot per section. Each section constant used below must come before the
        // sentinel, or its index falls outside the array.
        mRecyclerAdapters = new AccessoriesRecyclerAdapter[AccessoriesPresenter.AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal()];

        for (int i = 0; i < AccessoriesPresenter.AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal(); i++) {
            // The loop index is passed to the adapter as its section number, matching the slot it
            // occupies.
            mRecyclerAdapters[i] = new AccessoriesRecyclerAdapter(getActivity(), i);
            mRecyclerAdapters[i].setItemClickListener(mPresenter);
        }
        
        accessoriesRecyclerHead.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.HEAD.ordinal()]);
        accessoriesRecyclerNose.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.NOSE.ordinal()]);
        accessoriesRecyclerEyes.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.EYES.ordinal()]);
        accessoriesRecyclerMouth.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.MOUTH.ordinal()]);
        accessoriesRecyclerCheek.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.CHEEK.ordinal()]);
        accessoriesRecyclerFullFace.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.FULL_FACE.ordinal()]);
        accessoriesRecyclerEffect.setAdapter(mRecyclerAdapters[AccessoriesPresenter.AccessoriesSection.EFFECT.ordinal()]);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A load is requested on every resume, not only the first, so the lists are asked for
        // again each time the fragment returns to the foreground.
        mPresenter.loadAccessories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        sound.release();
    }

    @Override
    public void showAccessories(List<PetDecoration2>[] sectionDecorations) {
        // Element i goes to adapter i, so the array may hold no more entries than there are
        // adapters; a shorter array leaves the remaining adapters untouched.
        for (int i = 0; i < sectionDecorations.length; i++) {
            mRecyclerAdapters[i].insertDecorationList(sectionDecorations[i]);
        }
        Log.v(TAG,"sectionDecorations.length:"+sectionDecorations.length);
        // Owned items are requested only after the lists are filled, so their shown state applies
        // to decorations already present.
        mPresenter.loadGotDeco();
        // Hides the spinner once the section lists have been handed to the adapters.
        accessoriesProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startAccessories(AccessoriesRecyclerAdapter.PetDeco decoration) {
        // The selection sound plays before the dialog opens.
        sound.playSoundEffect(R.raw.pg_accessories_item_selected_1);

        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_achievement_id", String.valueOf(decoration.getDeco().getDecoId()));
        itemClickEventParams.put("selected_achievement_name", decoration.getDeco().getName());

        // The tapped decoration is handed to the dialog, which is shown under the tag "dialog".
        IntroAccessoriesDialogFragment introFragment = IntroAccessoriesDialogFragment.newInstance(decoration);
        introFragment.show(getFragmentManager(),"dialog");
    }

    @Override
    public void updateGotDeco(List<PetItem> items) {
        Log.d(TAG,"updateGotDeco");
        for (int i = 0; i < AccessoriesPresenter.AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal(); i++) {
            // Every adapter receives the full owned-item list, and notifyDataSetChanged then
            // rebinds all rows because any of them may have changed.
            mRecyclerAdapters[i].updateShownState(items);
            mRecyclerAdapters[i].notifyDataSetChanged();
        }

        // Each list is scrolled back to its first item after the refresh.
        accessoriesRecyclerHead.scrollToPosition(0);
        accessoriesRecyclerEyes.scrollToPosition(0);
        accessoriesRecyclerNose.scrollToPosition(0);
        accessoriesRecyclerMouth.scrollToPosition(0);
        accessoriesRecyclerCheek.scrollToPosition(0);
        accessoriesRecyclerFullFace.scrollToPosition(0);
        accessoriesRecyclerEffect.scrollToPosition(0);
    }
}
