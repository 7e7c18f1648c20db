/*
 * A dialog listing feedback categories in a vertical RecyclerView, with a confirm button. The
 * adapter and the confirm listener are read once in onCreateView, so they must be set before the
 * dialog is shown. onResume gives the window a fixed width and height from dimension resources and
 * centres it.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;

public class FeedbackCategoryDialog extends DialogFragment {
    private static final String TAG = FeedbackCategoryDialog.class.getSimpleName();

    private CategoryAdapter mCategoryAdapter;
    private View.OnClickListener mConfirmClickListener;


    public interface DialogOnClickListener {
        void onLogout();
    }

    static FeedbackCategoryDialog newInstance() {
        return new FeedbackCategoryDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        //調整自己綁的R.layout
        int width = getResources().getDimensionPixelSize(
                R.dimen.setting_feedback_category_dialog_width);
        int height = getResources().getDimensionPixelSize(
                R.dimen.setting_feedback_category_dialog_height);
        Log.d(TAG, "width:" + width + " height:" + height);
        Window window = getDialog().getWindow();
        // Done on each resume, after super.onResume, so the size is reapplied whenever the dialog
        // comes back.
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去標題
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去圓角之外的背景
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View v = inflater.inflate(R.layout.dialog_setting_feedback_category, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_category);
        Button btnConfirm = (Button) v.findViewById(R.id.confirm_btn);

        recyclerView.setAdapter(mCategoryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        btnConfirm.setOnClickListener(mConfirmClickListener);
        return v;
    }

    public void setCategoryAdapter(CategoryAdapter categoryAdapter) {
        mCategoryAdapter = categoryAdapter;
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This overload first removes any instance of this fragment already in the manager, then
        // shows it. An exception is printed and swallowed, so the caller gets no error and no
        // dialog appears.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
