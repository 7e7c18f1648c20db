/*
 * Bottom tab bar that inflates its layout into itself when constructed and lets callers attach
 * click handlers to three tab containers.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;

public class Bottombar extends RelativeLayout {

    private Context mContext;
    protected View mBottombarView;
    private TextView mTabKiwiText;
    private TextView mTabMagicStoneText;
    private TextView mTabSettingsText;
    private ImageView mTabKiwiImage;
    private ImageView mTabMagicStoneImage;
    private ImageView mTabSettingsImage;
    private LinearLayout mTabKiwi;
    private LinearLayout mTabMagicStone;
    private LinearLayout mTabSettings;
    private RelativeLayout mBottombarRootLayout;
    private View mbottombarDivider;


    /**
     * Only a Context constructor exists, so the bar is created from code, and the layout is in
     * place before any setter can be called.
     */
    public Bottombar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // With this as the root, the layout is attached as a child and the call returns this, so
        // mBottombarView is the Bottombar itself and the lookups search its new children.
        mBottombarView = inflate(mContext, R.layout.bottombar_kiwi, this);
        mBottombarRootLayout = ButterKnife.findById(mBottombarView, R.id.bottombar);
        mbottombarDivider = ButterKnife.findById(mBottombarView, R.id.bottombar_divider);
        // The Kiwi tab fields are found through the tab_robot ids.
        mTabKiwiImage = ButterKnife.findById(mBottombarView, R.id.tab_robot_image);
        mTabMagicStoneImage = ButterKnife.findById(mBottombarView, R.id.tab_magicStone_image);
        mTabSettingsImage = ButterKnife.findById(mBottombarView, R.id.tab_settings_image);
        mTabKiwiText = ButterKnife.findById(mBottombarView, R.id.tab_robot_text);
        mTabMagicStoneText = ButterKnife.findById(mBottombarView, R.id.tab_magicStone_text);
        mTabSettingsText = ButterKnife.findById(mBottombarView, R.id.tab_settings_text);
        mTabKiwi = ButterKnife.findById(mBottombarView, R.id.tab_robot);
        mTabMagicStone = ButterKnife.findById(mBottombarView, R.id.tab_magicStone);
        mTabSettings = ButterKnife.findById(mBottombarView, R.id.tab_settings);
    }

    /**
     * The handler goes on the tab container, not on its image or text view, and each call replaces
     * any handler set before.
     */
    public void setKiwiOnClickListener(final OnClickListener kiwiOnClickListener) {
        mTabKiwi.setOnClickListener(kiwiOnClickListener);
    }

    public void setMagicStoneOnClickListener(final OnClickListener magicStoneOnClickListener) {
        mTabMagicStone.setOnClickListener(magicStoneOnClickListener);
    }

    public void setSettingsOnClickListener(final OnClickListener settingsOnClickListener) {
        mTabSettings.setOnClickListener(settingsOnClickListener);
    }
}
