/*
 * Fills an AccessoriesFragment's nine view fields from its layout and clears them again on unbind.
 * The constructor looks up each required id under the root and checks the view's type. It fails
 * with the field name if a view is missing or has another class. No click handlers are installed,
 * so unbind only nulls the fields and drops the fragment, and a second unbind throws.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AccessoriesFragment_ViewBinding<T extends AccessoriesFragment> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind; its being null marks the bindings
     * as cleared.
     */
    protected T target;

    @UiThread
    public AccessoriesFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not a RecyclerView, and names the
        // field in the message.
        target.accessoriesRecyclerHead = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_head, "field 'accessoriesRecyclerHead'", RecyclerView.class);
        target.accessoriesRecyclerNose = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_nose, "field 'accessoriesRecyclerNose'", RecyclerView.class);
        target.accessoriesRecyclerEyes = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_eyes, "field 'accessoriesRecyclerEyes'", RecyclerView.class);
        target.accessoriesRecyclerMouth = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_mouth, "field 'accessoriesRecyclerMouth'", RecyclerView.class);
        target.accessoriesRecyclerCheek = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_cheek, "field 'accessoriesRecyclerCheek'", RecyclerView.class);
        target.accessoriesRecyclerFullFace = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_full_face, "field 'accessoriesRecyclerFullFace'", RecyclerView.class);
        target.accessoriesRecyclerEffect = Utils.findRequiredViewAsType(source, R.id.accessories_recycler_effect, "field 'accessoriesRecyclerEffect'", RecyclerView.class);
        target.accessoriesMain = Utils.findRequiredViewAsType(source, R.id.accessories_main, "field 'accessoriesMain'", ScrollView.class);
        target.accessoriesProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'accessoriesProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        target.accessoriesRecyclerHead = null;
        target.accessoriesRecyclerNose = null;
        target.accessoriesRecyclerEyes = null;
        target.accessoriesRecyclerMouth = null;
        target.accessoriesRecyclerCheek = null;
        target.accessoriesRecyclerFullFace = null;
        target.accessoriesRecyclerEffect = null;
        target.accessoriesMain = null;
        target.accessoriesProgressBar = null;

        this.target = null;
    }
}
