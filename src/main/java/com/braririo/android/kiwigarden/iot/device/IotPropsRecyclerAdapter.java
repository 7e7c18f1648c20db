/*
 * Lists property names as rows, each with a text label and a send button. onBindViewHolder writes
 * the name into the label and stores it as the button's tag. The adapter itself is the one click
 * listener for every button, and it passes the tag to an IotPropsAdapterHelper if one is set.
 * setPropsList replaces the whole list and refreshes the view on the UI thread through the
 * Activity context.
 */
package com.braririo.android.kiwigarden.iot.device;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;
import java.util.List;

public class IotPropsRecyclerAdapter extends RecyclerView.Adapter<IotPropsRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = IotPropsRecyclerAdapter.class.getSimpleName();

    /**
     * This must be an Activity, because setPropsList casts it to post the refresh to the UI
     * thread.
     */
    private Context mContext;
    /**
     * Held by reference, so later changes to the caller's list show up here. After
     * setPropsList(null), getItemCount throws.
     */
    private List<String> mPropsList;
    private IotPropsAdapterHelper mIotPropsAdapterHelper;

    public IotPropsRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mPropsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iot_prop, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String currentProp = mPropsList.get(position);

        holder.mActionName.setText(currentProp);
        // A single listener serves every row, so the tag is what tells onClick which property was
        // pressed. Binding a recycled row overwrites the tag with the new name.
        holder.mActionSend.setTag(currentProp);
        holder.mActionSend.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mPropsList.size();
    }

    public void setPropsList(final List<String> propsList) {
        mPropsList = propsList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    public void setPropsHelper(IotPropsAdapterHelper iotPropsAdapterHelper) {
        mIotPropsAdapterHelper = iotPropsAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setPropsHelper is called are ignored.
        if (mIotPropsAdapterHelper != null) {
            mIotPropsAdapterHelper.onItemPropClick(view.getTag().toString());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemRootLayout)
        RelativeLayout mRootLayout;

        @BindView(R.id.actionName)
        TextView mActionName;

        @BindView(R.id.actionDes)
        TextView mActionDes;

        @BindView(R.id.actionSend)
        ImageButton mActionSend;

        ViewHolder(View v) {
            super(v);
            // The bind fills the four view fields, and it must run before onBindViewHolder reads
            // them.
            ButterKnife.bind(this, v);
        }
    }
}
