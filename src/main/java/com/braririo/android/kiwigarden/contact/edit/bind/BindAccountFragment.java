/*
 * Collects the provider name of each linked account of the signed-in user, as the presenter reads
 * it from the app properties, and shows them one per line in a single text view. With no user or
 * no provider list the text is empty. The back button defers to the activity's own back handling.
 */
package com.braririo.android.kiwigarden.contact.edit.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sign-in accounts linked to the user's own entry.
 */
public class BindAccountFragment extends BaseView<BindAccountPresenter> {
    public static BindAccountFragment newInstance() {
        return new BindAccountFragment();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        List<String> providers = new ArrayList<>();
        Contact self = mPresenter.getSelf();
        // The user and its provider list may each be null; either one leaves the list empty.
        if (self != null && self.getProviderInfoList() != null) {
            for (Contact.ProviderInfo info : self.getProviderInfoList()) {
                providers.add(info.getProvider());
            }
        }
        ((TextView) view.findViewById(R.id.bind_account_list)).setText(TextUtils.join("\n", providers));
        view.findViewById(R.id.bind_account_back_btn).setOnClickListener(v -> getActivity().onBackPressed());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bind_account;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }
}
