/*
 * Renders the IoT screen for the presenter: a three-column grid of devices and a horizontal strip
 * of scenes, each fed by its own adapter whose item taps go straight to the presenter. Each time
 * the fragment resumes it asks the presenter for the device list, and the presenter answers
 * through the View methods. Several of those methods post their work to the main thread, so they
 * can be called from a background thread. The toolbar action view and the add-device layout both
 * call startToXiaomiHomeApp on the presenter.
 */
package com.braririo.android.kiwigarden.iot;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.android.kiwigarden.iot.device.IotDeviceActivity;
import com.braririo.android.kiwigarden.iot.scene.IotSceneActivity;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class IotFragment extends IotContract.View {
    private static final String TAG = "IotFragment";
    private static final int RECYCLER_IOT_SPAN_COUNT = 3;
    /**
     * Used as the fragment-manager tag for the dialog, so an earlier copy can be found and
     * removed.
     */
    public static final String GO_TO_XIAOMI_HOME_STYLE_DAILOG = "go_to_xiaomi_home_style_dialog";

    @BindColor(R.color.disconnectedColor)
    int disconnectedColor;

    @BindView(R.id.iot_device_layout)
    RelativeLayout mDeviceLayout;
    @BindView(R.id.add_iot_device_layout)
    LinearLayout mAddDeviceLayout;
    @BindView(R.id.iot_scene_layout)
    RelativeLayout mSceneLayout;
    @BindView(R.id.iot_device_progress)
    ProgressBar mIotDeviceProgressBar;
    @BindView(R.id.iot_scene_progress)
    ProgressBar mIotSceneProgressBar;
    @BindView(R.id.iot_device_recycler)
    RecyclerView mIotDeviceRecycler;
    @BindView(R.id.iot_scene_recycler)
    RecyclerView mIotSceneRecycler;

    private IotDeviceRecyclerAdapter mIotDeviceRecyclerAdapter;
    private IotSceneRecyclerAdapter mIotSceneRecyclerAdapter;

    public static IotFragment newInstance() {
        return new IotFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_iot;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        // Binding must come first, because the recycler setup below uses the bound views and would
        // throw on null without it.
        ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.iot_toolbar_title));
        setBottombarStyle(3);
        initIotDeviceRecycler();
        initIotSceneRecycler();
    }

    @Override
    protected android.view.View getActionView() {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // each call builds a new view and listener.
        ImageView toXiaomiImageView = (ImageView) LayoutInflater.from(getBaseActivity()).inflate(R.layout.toolbar_btn_add_device, null);
        toXiaomiImageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.startToXiaomiHomeApp();
            }
        });
        return toXiaomiImageView;
    }


    private void initIotDeviceRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_IOT_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        // setHasFixedSize(true) lets RecyclerView skip re-measuring itself when its content
        // changes, so the recycler's size must not depend on how many devices are shown.
        mIotDeviceRecycler.setHasFixedSize(true);
        mIotDeviceRecycler.setLayoutManager(glm);

        int itemWidth = getResources().getDimensionPixelSize(R.dimen.iot_device_grid_image_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.iot_device_grid_image_margin_vertical);
        // The layout manager and the decoration both read RECYCLER_IOT_SPAN_COUNT, so the column
        // count is changed in one place; item width and row spacing come from dimension resources.
        mIotDeviceRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_IOT_SPAN_COUNT, itemWidth, verticalSpacing, false));

        // An Activity context is required, because the adapter's setIotList casts its context to
        // Activity.
        mIotDeviceRecyclerAdapter = new IotDeviceRecyclerAdapter(getActivity(), Glide.with(this));
        // The presenter itself is the click helper. mPresenter must implement
        // IotDeviceAdapterHelper or this cast throws; if mPresenter is still null, the helper is
        // null and device taps are ignored.
        mIotDeviceRecyclerAdapter.setDeviceHelper((IotDeviceAdapterHelper) mPresenter);
        mIotDeviceRecycler.setAdapter(mIotDeviceRecyclerAdapter);
    }

    private void initIotSceneRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mIotSceneRecycler.setHasFixedSize(true);
        mIotSceneRecycler.setLayoutManager(llm);

        mIotSceneRecyclerAdapter = new IotSceneRecyclerAdapter(getActivity(), Glide.with(this));
        // The same rule applies here, with IotSceneAdapterHelper for scene taps.
        mIotSceneRecyclerAdapter.setSceneHelper((IotSceneAdapterHelper) mPresenter);
        mIotSceneRecycler.setAdapter(mIotSceneRecyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so coming back from a device or scene screen, or from the
        // external app, reloads the list.
        mPresenter.getDeviceList();
    }

    @OnClick(R.id.add_iot_device_layout)
    void onClickAddDeviceButton() {
        mPresenter.startToXiaomiHomeApp();
    }

    @Override
    void showDeviceList(List<IotDevice> deviceList) {
        mIotDeviceRecyclerAdapter.setIotList(deviceList);
        // Hides both the device and the scene spinner, while showSceneList hides neither, so the
        // scene spinner goes away when the device list arrives.
        invisibleIotDeviceProgressbar();
    }

    @Override
    void showSceneList(List<IotDevice> sceneList) {
        mIotSceneRecyclerAdapter.setIotList(sceneList);
    }

    @Override
    void showStartMiHomeAppDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction before
        // the new one is added, so quick repeated taps leave one dialog rather than a stack.
        Fragment prev = getFragmentManager().findFragmentByTag(GO_TO_XIAOMI_HOME_STYLE_DAILOG);
        if (prev != null) {
            ft.remove(prev);
        }
        // Being on the back stack lets Back reverse this transaction and dismiss the dialog.
        ft.addToBackStack(null);
        IotDialogFragment.newInstance(DialogFragment.STYLE_NORMAL).show(ft, GO_TO_XIAOMI_HOME_STYLE_DAILOG);
    }

    @Override
    void showNotFindMiHomeAppDialog() {
        // Builds the same IotDialogFragment with the same style and tag as
        // showStartMiHomeAppDialog, so both paths show an identical dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(GO_TO_XIAOMI_HOME_STYLE_DAILOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        IotDialogFragment.newInstance(DialogFragment.STYLE_NORMAL).show(ft, GO_TO_XIAOMI_HOME_STYLE_DAILOG);
    }

    @Override
    void startMiHomeAppDirectly() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // An explicit component targets one activity in one external package; startActivity throws
        // ActivityNotFoundException if that activity is not installed.
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.SmartHomeMainActivity"));
        startActivity(intent);
    }

    @Override
    void invisibleIotDeviceProgressbar() {
        // Posted to the main thread through RxAndroid's scheduler, so a caller on a worker thread
        // never touches views directly.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mIotDeviceProgressBar.setVisibility(android.view.View.INVISIBLE);
                mIotSceneProgressBar.setVisibility(android.view.View.INVISIBLE);
            }
        });
    }

    @Override
    void invisibleIotDeviceLayout() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // GONE, unlike the INVISIBLE used for the spinners, also gives up the layout's
                // space.
                mDeviceLayout.setVisibility(android.view.View.GONE);
            }
        });
    }

    @Override
    void startIotDeviceActivity(IotDevice iotDevice) {
        // The target activity must read the device back under the key "device".
        beginActivityTransaction(IotDeviceActivity.class).putSerializable("device", iotDevice).commit();
    }

    @Override
    void startIotSceneActivity(IotDevice iotDevice) {
        // Scenes travel under the key "scene" instead, so the two target activities do not read
        // each other's extras.
        beginActivityTransaction(IotSceneActivity.class).putSerializable("scene", iotDevice).commit();
    }

    @Override
    void showDisconnected() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Shows the lost connection by recolouring the toolbar's custom view with
                // disconnectedColor; nothing in this class sets the colour back.
                getToolbar().getCustomView().setBackgroundColor(disconnectedColor);
            }
        });
    }
}
