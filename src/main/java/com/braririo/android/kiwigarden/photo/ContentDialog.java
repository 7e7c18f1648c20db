/*
 * Title-less dialog that shows a photo's file name. When it is built with download set to true, it
 * also shows the absolute path the file has in the app's photo directory. A tap anywhere on the
 * root layout closes it. The photo and the flag are fixed at construction and are read once in
 * onCreate.
 */
package com.braririo.android.kiwigarden.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.io.File;

public class ContentDialog extends Dialog {
    private static final String TAG = "ContentDialog";

    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.photo_name)
    TextView mPhotoName;
    @BindView(R.id.photo_path)
    TextView mPhotoPath;

    private Photo mPhoto;
    private boolean mDownload;


    public ContentDialog(Context context, int themeResId, Photo photo, boolean download) {
        super(context, themeResId);
        mPhoto = photo;
        mDownload = download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested after the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_content);
        // Binding comes after setContentView so the annotated fields can find their views;
        // setupView relies on them.
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        mPhotoName.setText(mPhoto.getFileName());
        if (mDownload) {
            // The path is only composed from the directory and the file name; no file is checked
            // or read.
            File file = new File(FileUtils.getPhotoDirectory(), mPhoto.getFileName());
            mPhotoPath.setText(file.getAbsolutePath());
        }

        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
