/*
 * Shows a dialog for one achievement with its image, name, description and unlock text, styled by
 * its shown state. newInstance copies these fields from a PetAchiev into the arguments Bundle, and
 * onCreateView reads only that Bundle, so the fragment must be created through newInstance.
 * onCreateView binds the views, fills them, applies the state, then starts the sound manager and
 * plays an opening sound. The close button plays a sound and dismisses, and onDestroyView releases
 * the view bindings.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;
import com.braririo.lib.backend.BackendClientFactory;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class IntroAchieveDialogFragment extends DialogFragment {
    @BindView(R.id.itemProgress) ProgressBar itemProgress;
    @BindView(R.id.itemView) ImageView itemView;
    @BindView(R.id.imageLayout) RelativeLayout imageLayout;
    @BindView(R.id.itemName) TextView itemName;
    @BindView(R.id.itemDes) TextView itemDes;
    @BindView(R.id.itemCondition) TextView itemCondition;
    @BindView(R.id.btn_close) Button btnClose;
    private SoundEffectManager sound;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @OnClick(R.id.btn_close)
    void onClick(View view){
        // sound is created in onCreateView, so it exists before the button can be clicked.
        sound.playSoundEffect(R.raw.btn_close_3);
        dismiss();
    }

    public static IntroAchieveDialogFragment newInstance(AchievementRecyclerAdapter2.PetAchiev task) {
        IntroAchieveDialogFragment dialogFragment = new IntroAchieveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", task.getTask().getRewardImage().getImageUrl());
        bundle.putString("name", task.getTask().getName());
        bundle.putString("info", task.getTask().getI18n().getDescription());
        bundle.putString("infoPlus", task.getTask().getI18n().getAchiUnlockSkillTxt());
        // A value of 0 makes the gray default state mask both texts with question marks.
        bundle.putInt("descriptionVisibility",task.getTask().getDescriptionVisibility());
        bundle.putInt("type", task.getShownState());
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No title bar is shown, and a touch outside does not close the dialog, so it closes only
        // through the close button or the back key.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_intro_achieve2, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Arguments come only from newInstance; a fragment built another way has null arguments
        // and fails here.
        itemName.setText(getArguments().getString("name"));
        drawItemImage(getArguments().getString("imageUrl"));


        itemDes.setText(getArguments().getString("info"));
        itemCondition.setText(getArguments().getString("infoPlus"));
        // Any type other than 1 or 2, including 0, falls to the default branch. Masking runs after
        // the texts are set at 519 and 520, since setUnknowText copies the length of the current
        // text.
        switch (getArguments().getInt("type")){
            case 1:
                itemView.setImageAlpha(255);
                setGray(itemView,false);
                break;
            case 2:
                itemView.setImageAlpha(77);
                break;
            default:
                setGray(itemView,true);
                if(getArguments().getInt("descriptionVisibility") == 0){
                    setUnknowText(itemDes);
                    setUnknowText(itemCondition);
                }
                break;
        }

        // init is called before the first playSoundEffect.
        sound = new SoundEffectManagerImpl(getContext());
        sound.init();
        sound.playSoundEffect(R.raw.pg_badge_popover_01);
        return rootView;
    }

    /**
     * Replaces the text with the same number of full-width question marks, so a 3-character name
     * becomes 3 marks; length counts UTF-16 units, so a surrogate pair gives two marks.
     */
    private void setUnknowText(TextView view){
        String temp = view.getText().toString();
        String result = "";
        for(int i =0; i<temp.length();i++){
            result = result + "？";
        }
        view.setText(result);
    }

    /**
     * Saturation 0 gives grayscale and 1 keeps the original colours; a filter is set either way.
     */
    private void setGray(ImageView img, boolean gray){
        ColorMatrix cm = new ColorMatrix();

        float f;
        if (gray){
            f = 0;
        }else{
            f = 1;
        }
        cm.setSaturation(f);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        img.setColorFilter(filter);
    }
    /**
     * The path is built as in the grid adapter and needs a slash in the URL. With a null URL the
     * progress bar stays. The isVisible checks skip the update once the dialog is gone, since
     * onDestroyView nulls itemProgress through the unbinder.
     */
    private void drawItemImage(String sNuwaImageUrl) {
        if(sNuwaImageUrl != null){
            String fileName = sNuwaImageUrl.substring(sNuwaImageUrl.lastIndexOf("/"));
            String sPicMiPath = BackendClientFactory.resolve("https://storage.example/pet-resources" + fileName);
            Picasso.with(getContext()).load(sPicMiPath)
                    .placeholder(R.drawable.ach_00)
                    .error(R.drawable.ach_00)
                    .into(itemView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (isVisible()) {
                                itemProgress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            if (isVisible()) {
                                itemProgress.setVisibility(View.GONE);
                            }

                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound view fields; a second unbind through the same unbinder throws.
        unbinder.unbind();
    }
}
