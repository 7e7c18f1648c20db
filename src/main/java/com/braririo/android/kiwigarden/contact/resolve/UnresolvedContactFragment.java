/*
 * Shows a vertical, divided list of unresolved nicknames and lets the user send one back through
 * the presenter. newInstance puts the list into the arguments bundle. initRecyclerView reads it
 * back once onCreateViewInit has bound the views. Picking a row fires mOnSelectItemListener, which
 * turns the confirm button blue. Tapping confirm asks the adapter for the selected nickname and
 * hands it to mPresenter.syncContact.
 */
package com.braririo.android.kiwigarden.contact.resolve;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.ContactContract;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;

import java.util.ArrayList;

public class UnresolvedContactFragment extends ContactContract.UnresolvedView {
    private static final String TAG = "UnresolvedFragment";
    /**
     * Bundle key shared by newInstance and initRecyclerView; both must use the same value or the
     * list comes back null.
     */
    private static final String KEY_UNRESOLVED_LIST = "unresolved_list";
    @BindView(R.id.unresolved_contacts_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.unresolved_contacts_confirm_btn)
    Button mConfirmBtn;

    private UnresolvedContactRecyclerAdapter mAdapter;

    /**
     * The list is stored as fragment arguments rather than in a field, so it survives the system
     * recreating the fragment.
     */
    public static UnresolvedContactFragment newInstance(ArrayList<String> unresolvedList) {
        UnresolvedContactFragment fragment = new UnresolvedContactFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_UNRESOLVED_LIST, unresolvedList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding must come first, because initRecyclerView uses mRecycler, which stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, rootView);
        initRecyclerView();
    }

    private void initRecyclerView() {
        Bundle bundle = getArguments();
        ArrayList<String> unresolvedList = bundle.getStringArrayList(KEY_UNRESOLVED_LIST);
        // The listener field is already set here because field initializers run at construction,
        // before any view is created.
        mAdapter = new UnresolvedContactRecyclerAdapter(unresolvedList, mOnSelectItemListener);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
        mRecycler.addItemDecoration(divider);
    }

    @OnClick(R.id.unresolved_contacts_confirm_btn)
    void onClickConfirmButton() {
        // Whatever the adapter reports as selected is sent as is; this method does no check of its
        // own for an empty selection.
        String nickName = mAdapter.getSelectedItem();
        mPresenter.syncContact(nickName);
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    public void startRecognitionView() {
        beginActivityTransaction(RecognitionActivity.class)
                .setImmediately(true)
                .setFinish(true)
                .commit();
    }

    /**
     * Selecting a row only changes the confirm button's background; nothing in this class sets it
     * back.
     */
    private UnresolvedContactRecyclerAdapter.OnSelectItemListener mOnSelectItemListener = new UnresolvedContactRecyclerAdapter.OnSelectItemListener() {
        @Override
        public void onSelect(View view) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_blue);
            mConfirmBtn.setBackground(drawable);
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_unresolved_contacts;
    }

}
