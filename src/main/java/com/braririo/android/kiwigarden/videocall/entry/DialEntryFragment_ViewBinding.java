/*
 * Binds DialEntryFragment to its layout. The constructor finds the contact list and the back,
 * record and call buttons in the source view, stores the list in the fragment, and routes each
 * button's clicks to its fragment handler. unbind undoes this once, clearing the fragment's list
 * field and the button listeners; a second call throws.
 */
package com.braririo.android.kiwigarden.videocall.entry;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DialEntryFragment_ViewBinding implements Unbinder {
    private DialEntryFragment target;

    private View view7f0a00d8;
    private View view7f0a00d9;
    private View view7f0a00d7;

    /**
     * Each required lookup throws if the id is missing from the source view, naming the field or
     * method in the message.
     */
    public DialEntryFragment_ViewBinding(final DialEntryFragment target, View source) {
        this.target = target;

        View view;
        target.mContactListView = Utils.findRequiredViewAsType(source, R.id.contactListView, "field 'mContactListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.dial_entry_back_btn, "method 'onClickBackButton'");
        view7f0a00d8 = view;
        // The debouncing listener ignores a click that follows too closely on another, so a quick
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBackButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.dial_entry_record_btn, "method 'onClickRecordButton'");
        view7f0a00d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecordButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.dial_call_btn, "method 'onClickCallButton'");
        view7f0a00d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCallButton();
            }
        });
    }

    @Override
    public void unbind() {
        DialEntryFragment target = this.target;
        // Nulling target marks the bindings as cleared, which is how a repeated unbind is
        // detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContactListView = null;

        // Clearing the listeners drops each button's reference to the anonymous listener holding
        // the fragment.
        view7f0a00d8.setOnClickListener(null);
        view7f0a00d8 = null;
        view7f0a00d9.setOnClickListener(null);
        view7f0a00d9 = null;
        view7f0a00d7.setOnClickListener(null);
        view7f0a00d7 = null;
    }
}
