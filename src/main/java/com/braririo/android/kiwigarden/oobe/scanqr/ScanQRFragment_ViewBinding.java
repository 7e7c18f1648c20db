/*
 * Sets the scanner fragment's view fields from the given source view and routes back-button taps
 * to OnClickStop. unbind clears these fields and removes the listener again.
 */
package com.braririo.android.kiwigarden.oobe.scanqr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Binds the scanner fragment's views and its back-button click, and clears them again on unbind.
 */
public class ScanQRFragment_ViewBinding implements Unbinder {
  private ScanQRFragment target;

  private View view_back_btn;

  @UiThread
  public ScanQRFragment_ViewBinding(final ScanQRFragment target, View source) {
    this.target = target;

    View view;
    // Throws if back_btn is absent from the source layout, so each layout used with this fragment
    // needs that id.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'OnClickStop'");
    target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", ImageView.class);
    // Kept so unbind can remove the click listener from this exact view.
    view_back_btn = view;
    // The debouncing listener drops rapid repeat taps, so OnClickStop is not run twice for one
    // burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickStop();
      }
    });
    target.mTextViewLocalSearchRobot = Utils.findRequiredViewAsType(source, R.id.text_view_local_search_robot, "field 'mTextViewLocalSearchRobot'", TextView.class);
    target.mBarcodeScannerView = Utils.findRequiredViewAsType(source, R.id.barcode_scanner, "field 'mBarcodeScannerView'", DecoratedBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQRFragment target = this.target;
    // A second unbind fails here because target is nulled just below, so unbind may run only once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTextViewLocalSearchRobot = null;
    target.mBarcodeScannerView = null;

    // Clearing the listener drops the anonymous listener's reference to the fragment.
    view_back_btn.setOnClickListener(null);
    view_back_btn = null;
  }
}
