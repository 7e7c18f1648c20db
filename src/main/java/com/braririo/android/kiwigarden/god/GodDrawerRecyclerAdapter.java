/*
 * Shows a list of names in a drawer RecyclerView and reports which one is tapped. Each bound row
 * stores its name as a view tag and uses the adapter itself as its click listener. onClick reads
 * the tag back and passes it to the GodAdapterHelper set through setHelper.
 */
package com.braririo.android.kiwigarden.god;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;
import java.util.List;

public class GodDrawerRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = "xxx_GodDrawerReAdapter";

    private List<String> mData = new ArrayList<>();

    private GodAdapterHelper mGodAdapterHelper;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder " + "parent:" + parent + " viewType:" + viewType);
        // viewType is ignored; every row uses the same item layout.
        int resource = R.layout.item_god_drawer;
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder ivh = (ItemViewHolder) holder;
        ivh.mLayout.setOnClickListener(this);
        // Tagged under the god_name id key, which onClick reads, so the clicked row's name travels
        // with the view.
        ivh.mLayout.setTag(R.id.god_name, mData.get(position));
        ivh.mName.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Appends to the end; duplicates are kept and existing items are untouched.
     */
    public void addAll(List<String> list) {
        mData.addAll(list);
    }

    public void setHelper(GodAdapterHelper godAdapterHelper) {
        Log.d(TAG, "setDeviceHelper godAdapterHelper:" + godAdapterHelper);
        this.mGodAdapterHelper = godAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick view:" + view);
        // With no helper set, taps are only logged.
        if (mGodAdapterHelper != null) {
            mGodAdapterHelper.onItemClick((String) view.getTag(R.id.god_name));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.god_function_drawer_name)
        RelativeLayout mLayout;

        @BindView(R.id.god_name)
        TextView mName;

        ItemViewHolder(final View itemView) {
            super(itemView);
            Log.d(TAG, "ItemViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }
}
