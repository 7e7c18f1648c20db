/*
 * Hosts a pet screen with three tabs: achievement, accessories and food. Creating the view sets up
 * a sound player, binds the views and opens the achievement tab. Each tab button plays a menu
 * sound and calls setActFragment. setActFragment sets the title, shows the chosen button's pressed
 * image and the others' normal images, and puts a new child screen into R.id.fragment_pet. The
 * close button plays a sound and finishes the host activity. onDestroyView unbinds the views and
 * releases the sound player, so both are created again on the next onCreateView.
 */
package com.braririo.android.kiwigarden.pet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.pet.accessories.AccessoriesFragment;
import com.braririo.android.kiwigarden.pet.achievement.AchievementFragment2;
import com.braririo.android.kiwigarden.pet.food.FoodFragment;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;

public class PetFragment2 extends Fragment {
    private static final String TAG = "PetFragment2";
    /**
     * Holds the tab fragment most recently placed by setActFragment.
     */
    private Fragment mMainFragment;
    private Fragment mIntroFragment;

    public static PetFragment2 newInstance() {
        return new PetFragment2();
    }

    /**
     * Returned by ButterKnife.bind and kept so onDestroyView can clear the bindings.
     */
    Unbinder unbinder;

    @BindView(R.id.nav_off_btn)
    ImageView navOffBtn;

    @BindView(R.id.pet_title)
    TextView petTitle;

    @BindView(R.id.back_bar_pet)
    RelativeLayout backBarPet;

    @BindView(R.id.achievement_btn)
    ImageView achievementBtn;

    @BindView(R.id.accessories_btn)
    ImageView accessoriesBtn;

    @BindView(R.id.food_btn)
    ImageView foodBtn;

    @BindColor(R.color.petBackgroundColor)
    int petBackgroundColor;
    @BindColor(R.color.disconnectedColor)
    int disconnectedColor;

    /**
     * Lives from onCreateView to onDestroyView, so clicks can play sounds only while the view
     * exists.
     */
    private SoundEffectManager sound;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pet2, container, false);

        sound = new SoundEffectManagerImpl(getContext());
        // The player is initialised before any button can be clicked and play a sound.
        sound.init();

        unbinder = ButterKnife.bind(this, rootView);

        // This must come after bind, because setActFragment writes to petTitle and the tab
        // buttons, which are null until bound.
        setActFragment(ActPetFragment.ACHIEVEMENT);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so setActFragment must not run until the view
        // is created again.
        unbinder.unbind();
        sound.release();
    }

    @OnClick(R.id.nav_off_btn)
    void OnClickNavOffBtn() {
        sound.playSoundEffect(R.raw.btn_close_2);
        navOffBtn.setImageResource(R.drawable.bt_nav_off_press);
        // This finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.achievement_btn)
    void OnClickAchievementBtn() {
        sound.playSoundEffect(R.raw.pg_mobiel_menu_selected);
        setActFragment(ActPetFragment.ACHIEVEMENT);
    }

    @OnClick(R.id.accessories_btn)
    void OnClickAccessoriesBtn() {
        sound.playSoundEffect(R.raw.pg_mobiel_menu_selected);
        setActFragment(ActPetFragment.ACCESSORIES);
    }

    @OnClick(R.id.food_btn)
    void OnClickFoodBtn() {
        sound.playSoundEffect(R.raw.pg_mobiel_menu_selected);
        setActFragment(ActPetFragment.FOOD);
    }

    /**
     * The replace goes through the activity's fragment manager. It creates a new tab fragment on
     * every call, even when the current tab is tapped again. Each case sets exactly one button to
     * its pressed image.
     */
    private void setActFragment(ActPetFragment actPetFragment) {
        switch (actPetFragment) {
            case ACCESSORIES:
                petTitle.setText(R.string.bottombar_pet_acce);
                achievementBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_achievement_normal));
                accessoriesBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_accessories_press));
                foodBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_food_normal));
                mMainFragment = AccessoriesFragment.newInstance();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_pet, mMainFragment).commit();
                break;

            case FOOD:
                petTitle.setText(R.string.bottombar_pet_food);
                achievementBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_achievement_normal));
                accessoriesBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_accessories_normal));
                foodBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_food_press));
                mMainFragment = FoodFragment.newInstance();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_pet, mMainFragment).commit();
                break;

            // Any value other than ACCESSORIES and FOOD lands here, so the achievement look is the
            // fallback. This tab takes its fragment from AchievementFragment2.getInstance().
            default: //ACHIEVEMENT
                petTitle.setText(R.string.bottombar_pet_arch);
                achievementBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_achievement_press));
                accessoriesBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_accessories_normal));
                foodBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bt_petgame_food_normal));
                mMainFragment = AchievementFragment2.getInstance();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_pet, mMainFragment).commit();
                break;
        }
    }

    /**
     * Chooses which tab setActFragment shows.
     */
    public enum ActPetFragment {
        ACHIEVEMENT,
        ACCESSORIES,
        FOOD,
    }
}
