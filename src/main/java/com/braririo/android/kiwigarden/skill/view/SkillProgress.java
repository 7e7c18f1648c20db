/*
 * Loading indicator that inflates its layout into itself and starts a frame animation on its image
 * in the constructor, so the animation runs as soon as the view is built.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braririo.android.kiwigarden.R;

public class SkillProgress extends ConstraintLayout {

    public SkillProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflate.inflate(R.layout.layout_skill_progress, this);

        ImageView gifView = view.findViewById(R.id.skill_progress_image);
        gifView.setImageResource(R.drawable.anim_progress);
        gifView.invalidate();
        // If the drawable is not an AnimationDrawable, the cast throws. The error is printed and
        // the image stays unanimated.
        try {
            AnimationDrawable animationDrawable = (AnimationDrawable) gifView.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
