/*
 * Reads the stored USER property from the application's properties; it needs an attached view
 * whose activity is alive, since it goes through mView.
 */
package com.braririo.android.kiwigarden.contact.edit.bind;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class BindAccountPresenter extends BasePresenter<BindAccountFragment> {
    public Contact getSelf() {
        return ((KGApplication) mView.getActivity().getApplication()).getAppProperties().getProperty(PropertyKey.USER);
    }
}
