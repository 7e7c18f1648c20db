/*
 * Shows one device and the list of its properties. The device arrives serialized in the fragment
 * arguments. Once the view exists, its name fills the title and the name label, and its product id
 * selects the property list shown through an IotPropsRecyclerAdapter. A property click goes
 * through the attached presenter back to startIotActionActivity, which opens IotActionActivity for
 * that property.
 */
package com.braririo.android.kiwigarden.iot.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.BasicIotDevice;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.android.kiwigarden.data.model.iot.IotDeviceFactory;
import com.braririo.android.kiwigarden.data.model.iot.XiaomiAirpurifier;
import com.braririo.android.kiwigarden.data.model.iot.XiaomiLamp;
import com.braririo.android.kiwigarden.data.model.iot.XiaomiPlugin;
import com.braririo.android.kiwigarden.data.model.iot.XiaomiRiceCooker;
import com.braririo.android.kiwigarden.data.model.iot.XiaomiTV;
import com.braririo.android.kiwigarden.iot.action.IotActionActivity;

import java.util.ArrayList;
import java.util.List;

public class IotDeviceFragment extends IotDeviceContract.View {

    private static final String TAG = IotDeviceFragment.class.getSimpleName();
    @BindView(R.id.deviceView)
    ImageView mDeviceView;
    @BindView(R.id.deviceName)
    TextView mDeviceName;
    @BindView(R.id.deviceDes)
    TextView mDeviceDes;
    @BindView(R.id.deviceProgress)
    ProgressBar mDeviceProgressBar;
    @BindView(R.id.props_recycler)
    RecyclerView mPropsRecycler;
    private IotDevice mDevice;
    private IotPropsRecyclerAdapter mIotPropsRecyclerAdapter;
    private RequestManager mRequestManager;

    /**
     * Stores the device under "device", the same key onCreate reads back.
     */
    public static IotDeviceFragment newInstance(IotDevice device) {
        IotDeviceFragment fragment = new IotDeviceFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_iot_device;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide's request manager is tied to this fragment's lifecycle.
        mRequestManager = Glide.with(this);
        // The device must be present because the next line dereferences it; IotDeviceActivity only
        // builds this fragment for a non-null extra.
        mDevice = (IotDevice) getArguments().getSerializable("device");
        Log.d(TAG, "mDevice:" + mDevice.toString());
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        setTitle(mDevice.getName());
        setBottombarStyle(3);

        mDeviceName.setText(mDevice.getName());

        // The adapter must exist before setProps passes it the list.
        initPropsRecycler();
        setProps();
    }

    private void initPropsRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mPropsRecycler.setHasFixedSize(true);
        mPropsRecycler.setLayoutManager(llm);
        mIotPropsRecyclerAdapter = new IotPropsRecyclerAdapter(getActivity());
        // The cast holds only if the attached presenter implements IotPropsAdapterHelper, as
        // IotDevicePresenter does.
        mIotPropsRecyclerAdapter.setPropsHelper((IotPropsAdapterHelper) mPresenter);
        mPropsRecycler.setAdapter(mIotPropsRecyclerAdapter);
    }

    private void setProps() {
        // The factory builds a device model from the device id and product id. The switch below
        // then casts that model by the same product id to read its props field.
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(mDevice.getDid(), mDevice.getPdId());
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();
        List<String> props = new ArrayList<>();
        // Each case must match the class the factory returns for that id, or the cast throws
        // ClassCastException. The two TV ids share one model class. Any other id keeps the empty
        // list, so the recycler shows no rows.
        switch (mDevice.getPdId()) {
            case BasicIotDevice.XiaomiPlugin:
                props = ((XiaomiPlugin) basicIotDevice).props;
                break;
            case BasicIotDevice.XiaomiLamp:
                props = ((XiaomiLamp) basicIotDevice).props;
                break;
            case BasicIotDevice.XiaomiAirpurifierII:
                props = ((XiaomiAirpurifier) basicIotDevice).props;
                break;
            case BasicIotDevice.XiaomiStressIHRiceCooker:
                props = ((XiaomiRiceCooker) basicIotDevice).props;
                break;
            case BasicIotDevice.XiaomiTV:
            case BasicIotDevice.XiaomiTVBox:
                props = ((XiaomiTV) basicIotDevice).props;
                break;
            default:
                break;
        }
        mIotPropsRecyclerAdapter.setPropsList(props);
    }

    @Override
    void showToastMessage(String msg) {
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    void startIotActionActivity(String prop) {
        // The extra key "prop" must match the one IotActionActivity reads with getStringExtra.
        beginActivityTransaction(IotActionActivity.class)
                .putString("prop", prop)
                .commit();
    }
}
