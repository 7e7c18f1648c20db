package com.braririo.android.kiwigarden;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Presenter base: holds the view between attachView and detachView and hands itself to the view.
 * A presenter with @Subscribe methods is on the default EventBus while its view is attached and
 * started, so a screen covered by another one does not act on the replies meant for that one.
 */
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    protected V mView;
    private final LifecycleEventObserver mEventBusSwitch = (owner, event) -> {
        if (event == Lifecycle.Event.ON_START && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else if (event == Lifecycle.Event.ON_STOP && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    };

    public V getView() {
        return mView;
    }

    @Override
    public void attachView(V view) {
        mView = view;
        mView.setPresenter(this);
        if (hasSubscribeMethods()) {
            ((LifecycleOwner) view).getLifecycle().addObserver(mEventBusSwitch);
        }
    }

    @Override
    public void detachView() {
        onDetachView();
        if (mView != null) {
            ((LifecycleOwner) mView).getLifecycle().removeObserver(mEventBusSwitch);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mView = null;
    }

    /**
     * Called by detachView while the view is still set.
     */
    public void onDetachView() {
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    private boolean hasSubscribeMethods() {
        for (Class<?> c = getClass(); c != BasePresenter.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
