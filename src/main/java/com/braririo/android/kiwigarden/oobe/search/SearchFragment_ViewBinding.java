/*
 * Binds SearchFragment to its inflated layout: the constructor looks up each view by id, stores it
 * in the fragment's fields, wires the click and touch handlers, and loads the drawables and
 * strings the fragment uses. unbind() undoes this. It nulls the fragment's view fields, then
 * detaches the listeners through the views this binding kept for that purpose. The constructor
 * must run before unbind(), and unbind() may run only once.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    /**
     * These views carry listeners and are kept here so unbind() can detach them after the
     * fragment's own fields have been nulled.
     */
    private View rescanButtonView;
    private View connectButtonView;
    private View backButtonView;
    private View qrLinkView;

    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // is of another type, so layout edits must keep these ids and types.
        target.mSearchRobotView = Utils.findRequiredViewAsType(source, R.id.search_robot2_chart, "field 'mSearchRobotView'", SearchRobotRadarView.class);
        target.mStatusText = Utils.findRequiredViewAsType(source, R.id.search_robot2_status, "field 'mStatusText'", TextView.class);
        target.mSubStatusText = Utils.findRequiredViewAsType(source, R.id.search_robot2_sub_status, "field 'mSubStatusText'", TextView.class);
        target.llSearchStatus = Utils.findRequiredViewAsType(source, R.id.llSearchStatus, "field 'llSearchStatus'", LinearLayout.class);
        View view;
        // One lookup feeds the field and both listeners; the description names all three so a
        // failure reports every binding tied to this id.
        view = Utils.findRequiredView(source, R.id.search_robot2_rescan_btn, "field 'mRescanButton', method 'onClickRescanButton', and method 'onTouchRescanButton'");
        target.mRescanButton = Utils.castView(view, R.id.search_robot2_rescan_btn, "field 'mRescanButton'", Button.class);
        rescanButtonView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a burst
        // of taps runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRescanButton();
            }
        });
        // The handler's boolean is passed straight back; when it is true Android treats the touch
        // as consumed and the click listener above does not fire for that gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchRescanButton(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_robot2_connect_btn, "field 'mConnectButton' and method 'onClickConnectButton'");
        target.mConnectButton = Utils.castView(view, R.id.search_robot2_connect_btn, "field 'mConnectButton'", Button.class);
        connectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConnectButton();
            }
        });
        target.mRobotNotFoundScrollView = Utils.findRequiredViewAsType(source, R.id.search_robot2_not_found_scroll_view, "field 'mRobotNotFoundScrollView'", ScrollView.class);
        target.mRobotNotFoundUi = Utils.findRequiredViewAsType(source, R.id.search_robot2_not_found_container, "field 'mRobotNotFoundUi'", RelativeLayout.class);
        target.mRobotNotConnectUi = Utils.findRequiredViewAsType(source, R.id.search_robot2_not_connect_container, "field 'mRobotNotConnectUi'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.search_robot2_back_btn, "field 'searchRobot2BackBtn' and method 'onClickBackButton'");
        target.searchRobot2BackBtn = Utils.castView(view, R.id.search_robot2_back_btn, "field 'searchRobot2BackBtn'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_robot2_not_found_qr_link, "field 'searchRobot2NotFoundQrLink' and method 'showBarcodeScan'");
        target.searchRobot2NotFoundQrLink = Utils.castView(view, R.id.search_robot2_not_found_qr_link, "field 'searchRobot2NotFoundQrLink'", TextView.class);
        qrLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBarcodeScan();
            }
        });

        // Drawables and strings are resolved once from the view's context at bind time, so the
        // fragment holds ready objects rather than resource ids.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.mDisabledConnectButtonBackground = ContextCompat.getDrawable(context, R.drawable.btn_translucent);
        target.mRescanButtonDrawable = ContextCompat.getDrawable(context, R.drawable.bt_reload);
        target.mRescanButtonPressedDrawable = ContextCompat.getDrawable(context, R.drawable.bt_reload_press);
        target.mSearchRobotString = resources.getString(R.string.search_robot_progress_text);
        target.mFinishRobotString = resources.getString(R.string.search_robot_finish_text);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the rest of the teardown, so any later call is rejected even if
        // a step below throws.
        this.target = null;

        // Nulling the fields keeps the fragment from holding views after its layout is gone.
        target.mSearchRobotView = null;
        target.mStatusText = null;
        target.mSubStatusText = null;
        target.llSearchStatus = null;
        target.mRescanButton = null;
        target.mConnectButton = null;
        target.mRobotNotFoundScrollView = null;
        target.mRobotNotFoundUi = null;
        target.mRobotNotConnectUi = null;
        target.mProgressBar = null;
        target.searchRobot2BackBtn = null;
        target.searchRobot2NotFoundQrLink = null;

        // Each anonymous listener references the fragment, so the listeners are removed from the
        // kept views and those references dropped too.
        rescanButtonView.setOnClickListener(null);
        rescanButtonView.setOnTouchListener(null);
        rescanButtonView = null;
        connectButtonView.setOnClickListener(null);
        connectButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        qrLinkView.setOnClickListener(null);
        qrLinkView = null;
    }
}
