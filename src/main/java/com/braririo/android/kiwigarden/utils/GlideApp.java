/*
 * Builds one GlideRequests on first use and returns it for every later call, from any context or
 * fragment. It is tied to the application context through a lifecycle that starts each listener at
 * once and never stops it, and through a tree node with no children, so requests are not paused or
 * cleared with any screen.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Entry point to the app's GlideRequests: one request manager for the whole application, started
 * at once, as Glide.with gives for the application context.
 */
public final class GlideApp {
    /**
     * Set once under the class lock in with(Context); never reset.
     */
    private static GlideRequests sRequests;

    private GlideApp() {
    }

    @NonNull
    public static synchronized GlideRequests with(@NonNull Context context) {
        if (sRequests == null) {
            // Only the application context is kept, so the singleton holds no activity.
            Context appContext = context.getApplicationContext();
            sRequests = new GlideRequests(Glide.get(appContext), new Lifecycle() {
                @Override
                public void addListener(@NonNull LifecycleListener listener) {
                    // Starting each listener as soon as it is added lets requests run at once.
                    listener.onStart();
                }

                @Override
                public void removeListener(@NonNull LifecycleListener listener) {
                }
            }, new RequestManagerTreeNode() {
                @NonNull
                @Override
                public Set<RequestManager> getDescendants() {
                    // No child request managers, so nothing is paused or resumed along with this
                    // one.
                    return Collections.emptySet();
                }
            }, appContext);
        }
        return sRequests;
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return with(fragment.requireContext());
    }
}
