/*
 * Shows a list of action names, one row each with a send button, and forwards button clicks to an
 * IotActionsAdapterHelper. Each row's name and text are stored as tags on its button, so the
 * single shared click listener can read them back without knowing the row position. setActionList
 * replaces the whole list and refreshes it on the UI thread.
 */
package com.braririo.android.kiwigarden.iot.action;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;
import java.util.List;

public class IotActionsRecyclerAdapter extends RecyclerView.Adapter<IotActionsRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = IotActionsRecyclerAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> mActionList;
    private IotActionsAdapterHelper mIotActionsAdapterHelper;

    public IotActionsRecyclerAdapter(Context context) {
        mContext = context;
        mActionList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iot_action, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is set before it is copied into its tag, so that tag holds this row's action.
        // The text tag takes whatever the text view shows at bind time.
        String currentAction = mActionList.get(position);

        holder.mActionName.setText(currentAction);
        holder.mActionSend.setTag(R.id.actionText, holder.mActionText.getText());
        holder.mActionSend.setTag(R.id.actionName, holder.mActionName.getText());
        holder.mActionSend.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list stored by setActionList counts as zero rows.
        return (mActionList == null) ? 0 : mActionList.size();
    }

    public void setActionList(List<String> actionList) {
        this.mActionList = actionList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IotActionsRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setActionsHelper(IotActionsAdapterHelper iotActionsAdapterHelper) {
        this.mIotActionsAdapterHelper = iotActionsAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a helper is set are ignored. The name tag becomes the key and
        // the text tag becomes the value.
        if (mIotActionsAdapterHelper != null)
            mIotActionsAdapterHelper.onItemActionClick(view.getTag(R.id.actionName).toString(), view.getTag(R.id.actionText).toString());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.actionText)
        TextView mActionText;
        @BindView(R.id.actionName)
        TextView mActionName;
        @BindView(R.id.actionSend)
        Button mActionSend;
        @BindView(R.id.itemRootLayout)
        RelativeLayout mRootLayout;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
