/*
 * Feeds a grid of IoT devices, where each item shows a name and an image button. A tap on the
 * button goes through this adapter to an IotDeviceAdapterHelper, together with the device bound to
 * that item. The list is replaced whole by setIotList or shrunk in place by removeAllIots and
 * removeIot, and each change is followed by the matching RecyclerView notification.
 */
package com.braririo.android.kiwigarden.iot;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.BasicIotDevice;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;

import java.util.ArrayList;
import java.util.List;

public class IotDeviceRecyclerAdapter extends RecyclerView.Adapter<IotDeviceRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "IotRecyclerAdapter";
    private RequestManager mRequestManager;
    private List<IotDevice> mIotList;
    private IotDeviceAdapterHelper mIotDeviceAdapterHelper;
    private Context mContext;

    public IotDeviceRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mIotList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iot_device, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.v(TAG, "getIotName=" + mIotList.get(position).getName());
        // This adapter is the single listener for every button; the device is found later from the
        // view's tag, so no listener object is created per item.
        holder.mIotDeviceImageBtn.setOnClickListener(this);

        IotDevice currentIot = mIotList.get(position);
        // Each bind overwrites the tag, so after a holder is recycled for another position,
        // onClick still gets the device most recently bound to it.
        holder.mIotDeviceImageBtn.setTag(R.id.iot_device_imageBtn, currentIot);

        String name = currentIot.getName();
        // The suffix changes only the displayed text, not the device object's name.
        if (currentIot.getPdId() == BasicIotDevice.XiaomiScene) {//pdId = 363 is a scene iot device
            name += "(场景)";
        }
        holder.mIotName.setText(name);
    }

    @Override
    public int getItemCount() {
        return mIotList.size();
    }

    /**
     * The list reference is kept as given, not copied, so the caller's later changes affect the
     * adapter. The list swap and notify call are posted to the UI thread so this can be called from any thread.
     * The context must be an Activity, or the cast throws.
     */
    public void setIotList(final List<IotDevice> iotList) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIotList = iotList;
                notifyDataSetChanged();
            }
        });

    }

    public void removeAllIots() {
        int size = mIotList.size();
        if (size > 0) {
            // Removes from the front once per original element: with 4 items, index 0 is removed 4
            // times, then one notification for range (0, 4) covers them all. An empty list is
            // neither changed nor notified.
            for (int i = 0; i < size; i++) {
                mIotList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void removeIot(IotDevice iot) {
        int size = mIotList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Matching is by reference, so only the same instance matches, not an equal copy.
                // Only the first match is removed, and if nothing matches the list is left
                // untouched.
                if (iot == mIotList.get(i)) {
                    mIotList.remove(i);
                    notifyItemRemoved(i);

                    // Rebinds the items that moved up: with 5 items and a match at index 1, the
                    // list drops to 4 and positions 1 to 3 are refreshed.
                    notifyItemRangeChanged(i, mIotList.size() - i);
                    return;
                }
            }
        }
    }

    public void setDeviceHelper(IotDeviceAdapterHelper iotDeviceAdapterHelper) {
        mIotDeviceAdapterHelper = iotDeviceAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until setDeviceHelper supplies a non-null helper.
        if (mIotDeviceAdapterHelper != null)
            mIotDeviceAdapterHelper.onItemDeviceClick((IotDevice) view.getTag(R.id.iot_device_imageBtn));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemRootLayout)
        RelativeLayout mRootLayout;
        @BindView(R.id.iot_device_imageBtn)
        ImageButton mIotDeviceImageBtn;
        @BindView(R.id.iot_device_name)
        TextView mIotName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
