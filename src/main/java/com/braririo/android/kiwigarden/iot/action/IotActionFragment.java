/*
 * Lists the actions available for one property and lets the user send one. The property string
 * comes from the fragment arguments. Once the view exists, the property becomes the title, and
 * PropMethodActionManager supplies the action names fed to an IotActionsRecyclerAdapter. Item
 * clicks go from the adapter straight to the attached presenter, cast to IotActionsAdapterHelper,
 * and the presenter reports back through showToastMessage.
 */
package com.braririo.android.kiwigarden.iot.action;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.PropMethodActionManager;

import java.util.List;

public class IotActionFragment extends IotActionContract.View {

    private static final String TAG = IotActionFragment.class.getSimpleName();
    @BindView(R.id.actions_recycler)
    RecyclerView mActionsRecycler;
    private IotActionsRecyclerAdapter mIotActionsRecyclerAdapter;
    private String mProp;

    /**
     * Stores prop under "prop" in the arguments, the same key onCreate reads back.
     */
    public static IotActionFragment newInstance(String prop) {
        IotActionFragment rootActionsFragment = new IotActionFragment();
        Bundle args = new Bundle();
        args.putString("prop", prop);
        rootActionsFragment.setArguments(args);
        return rootActionsFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_iot_action;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prop must be non-null here because the next line calls toString on it; IotActionActivity
        // only builds this fragment for a non-null extra.
        mProp = getArguments().getString("prop");
        Log.d(TAG, "mProp:" + mProp.toString());
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        setTitle(mProp);
        /* Call this method to set the bottom bar style */
        setBottombarStyle(3);

        // The adapter must exist before setActions hands it the list, so this order is required.
        initActionsRecycler();
        setActions();
    }

    private void initActionsRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mActionsRecycler.setHasFixedSize(true);
        mActionsRecycler.setLayoutManager(llm);
        mIotActionsRecyclerAdapter = new IotActionsRecyclerAdapter(getActivity());
        // The cast holds only if the attached presenter implements IotActionsAdapterHelper, as
        // IotActionPresenter does.
        mIotActionsRecyclerAdapter.setActionsHelper((IotActionsAdapterHelper) mPresenter);
        mActionsRecycler.setAdapter(mIotActionsRecyclerAdapter);
    }

    private void setActions() {
        List<String> actionList = PropMethodActionManager.getInstance().getActions(mProp);
        mIotActionsRecyclerAdapter.setActionList(actionList);
    }

    @Override
    void showToastMessage(String msg) {
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
