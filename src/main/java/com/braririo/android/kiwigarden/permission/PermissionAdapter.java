/*
 * Shows a list of two-string arrays in the platform two-line list item. The first string of each
 * array goes on the upper line and the second on the lower.
 */
package com.braririo.android.kiwigarden.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the permission screen: each row is {label, status text}.
 */
public class PermissionAdapter extends ArrayAdapter<String[]> {

    public PermissionAdapter(Context context, List<String[]> data) {
        super(context, android.R.layout.simple_list_item_2, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Otherwise a new one is inflated without attaching it,
        // because the list attaches the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // Each array needs at least two entries, or the index below throws.
        String[] row = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(row[0]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(row[1]);
        return view;
    }
}
