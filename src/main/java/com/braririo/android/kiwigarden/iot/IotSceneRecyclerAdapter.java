/*
 * Shows scene items as rows of an image and a name, and forwards image taps to an
 * IotSceneAdapterHelper. Each bound image carries its IotDevice as a tag keyed by the image's ID,
 * and onClick reads that tag back; the adapter itself is the one shared click listener. setIotList
 * replaces the backing list on the UI thread. removeIot and removeAllIots change it in place and
 * send matching notifications.
 */
package com.braririo.android.kiwigarden.iot;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IotSceneRecyclerAdapter extends RecyclerView.Adapter<IotSceneRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {

    private static final String TAG = "IotRecyclerAdapter";

    private Context mContext;
    private RequestManager mRequestManager;
    private IotSceneAdapterHelper mIotSceneAdapterHelper;

    private List<IotDevice> mIotList;

    public IotSceneRecyclerAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
        mIotList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iot_scene, parent, false);

        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.v(TAG, "getIotName=" + mIotList.get(position).getName());
        // Holders are reused, so the listener and tag are reset on every bind. Only the image
        // reacts to taps, not the whole row.
        holder.mIotSceneImage.setOnClickListener(this);

        IotDevice currentIot = mIotList.get(position);

        // Keying the tag by the image's ID lets onClick find the item without colliding with other
        // tags.
        holder.mIotSceneImage.setTag(R.id.iot_scene_imageView, currentIot);
        holder.mIotSceneName.setText(currentIot.getName());

    }


    @Override
    public int getItemCount() {
        return mIotList.size();
    }

    public void setIotList(final List<IotDevice> iotList) {
        // The list is stored, not copied, so the caller's later changes show through. The swap and
        // the notify run via runOnUiThread, which requires mContext to be an Activity.
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIotList = iotList;
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Removes index 0 size times, then sends one range notification; for example, 3 items means
     * three removals and notifyItemRangeRemoved(0, 3). This changes the list given to setIotList,
     * so that list must be mutable.
     */
    public void removeAllIots() {
        int size = mIotList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mIotList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void setSceneHelper(IotSceneAdapterHelper iotSceneAdapterHelper) {
        this.mIotSceneAdapterHelper = iotSceneAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before setSceneHelper is called are ignored.
        if (mIotSceneAdapterHelper != null) {
            IotDevice iot = (IotDevice) view.getTag(R.id.iot_scene_imageView);
            mIotSceneAdapterHelper.onItemSceneClick(iot);
        }
    }

    public void removeIot(IotDevice iot) {
        int size = mIotList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Compares by identity, so only that exact instance matches, and only its first
                // occurrence. After removing, rows from i on are rebound: with 5 items and a match
                // at 1, the list shrinks to 4 and notifyItemRangeChanged(1, 3) runs.
                if (iot == mIotList.get(i)) {
                    mIotList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mIotList.size() - i);
                    break;
                }
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemRootLayout)
        RelativeLayout mRootLayout;
        @BindView(R.id.iot_scene_imageView)
        CircleImageView mIotSceneImage;
        @BindView(R.id.iot_scene_name)
        TextView mIotSceneName;

        ViewHolder(View rootView) {
            super(rootView);
            // Fills the three annotated fields through the matching ViewBinding class. The
            // returned Unbinder is discarded, so the fields stay set for the holder's lifetime.
            ButterKnife.bind(this, rootView);
        }
    }

}
