/*
 * Shows one pet accessory in a dialog. newInstance flattens a PetDeco into argument strings and
 * ints, and onCreateView reads them back to fill the name, description and condition text.
 * onCreateView also picks a per-section fallback drawable and then either loads the remote image
 * or shows that fallback, and the shown state leaves the image gray, full color or faded. The
 * close button plays a sound and dismisses the dialog, using the sound manager created at the end
 * of onCreateView. onDestroyView cancels any pending image load before it clears the view
 * bindings.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.support.v4.content.ContextCompat;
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

import org.json.JSONException;
import org.json.JSONObject;

public class IntroAccessoriesDialogFragment extends DialogFragment {

    private static final String TAG = IntroAccessoriesDialogFragment.class.getSimpleName();

    @BindView(R.id.itemProgress)
    ProgressBar itemProgress;
    @BindView(R.id.itemView)
    ImageView itemView;
    @BindView(R.id.imageLayout)
    RelativeLayout imageLayout;
    @BindView(R.id.itemName)
    TextView itemName;
    @BindView(R.id.itemDes)
    TextView itemDes;
    @BindView(R.id.itemCondition)
    TextView itemCondition;
    @BindView(R.id.btn_close)
    Button btnClose;

    Unbinder unbinder;
    private Drawable mDefaultImage;
    private SoundEffectManager sound;

    /**
     * Relies on the sound manager created at the end of onCreateView; the click can only arrive
     * after that, since the button is bound in the same method.
     */
    @OnClick(R.id.btn_close)
    void onClick(View view) {
        sound.playSoundEffect(R.raw.btn_close_3);
        dismiss();
    }

    /**
     * Packs the deco into the argument bundle so the dialog can be rebuilt from its arguments
     * alone. decoImage is a JSON string whose imageUrl key holds the picture address. If parsing
     * fails or the key is absent, getString throws JSONException, an empty string is stored, and
     * the dialog shows the section's default drawable instead.
     */
    public static IntroAccessoriesDialogFragment newInstance(AccessoriesRecyclerAdapter.PetDeco petDeco) {
        IntroAccessoriesDialogFragment fragment = new IntroAccessoriesDialogFragment();
        Bundle args = new Bundle();
        try {
            JSONObject decoImage = new JSONObject(petDeco.getDeco().getDecoImage());
            args.putString("imageUrl", decoImage.getString("imageUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            args.putString("imageUrl", "");
        }
        args.putString("name", petDeco.getDeco().getI18n().getName());
        args.putString("info", petDeco.getDeco().getI18n().getDescription());
        args.putString("infoPlus", petDeco.getDeco().getI18n().getCondition());
        // Read back in onCreateView: 0 shows the image gray, 1 in full color and 2 faded; any
        // other value leaves the image untouched.
        args.putInt("shownState", petDeco.getShownState());
        // onCreateView uses this int as an index into AccessoriesSection.values(), so it must fall
        // within that enum's range.
        args.putInt("catalog", AccessoriesPresenter.getUIindex(petDeco.getDeco().getCatalog()));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Must run before the layout is attached to the dialog, because a window feature can only
        // be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it, which leaves the close button to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_intro_achieve2, container, false);
        unbinder = ButterKnife.bind(this, view);

        itemName.setText(getArguments().getString("name"));
        String sImageUrl = getArguments().getString("imageUrl");
        AccessoriesPresenter.AccessoriesSection section =
                AccessoriesPresenter.AccessoriesSection.values()[getArguments().getInt("catalog")];
        // Set before drawItemImage, which passes it to Picasso as the error image.
        mDefaultImage = getDefaultImg(section);
        // The check ignores case, so any value containing http or HTTPS anywhere is loaded; an
        // empty or non-web value goes straight to the default drawable.
        if (sImageUrl.toLowerCase().contains("http")) {
            drawItemImage(sImageUrl);
        } else {
            itemView.setImageDrawable(mDefaultImage);
        }

        itemDes.setText(getArguments().getString("info"));
        itemCondition.setText(getArguments().getString("infoPlus"));
        switch (getArguments().getInt("shownState")) {
            case 0:
                setGray(itemView, true);
                break;
            case 1:
                itemView.setImageAlpha(255);
                setGray(itemView, false);
                break;
            case 2:
                // 0x4d is 77 of 255, about 30 percent opacity.
                itemView.setImageAlpha(0x4d);
                break;
        }

        // The popover sound plays each time the view is created.
        sound = new SoundEffectManagerImpl(getContext());
        sound.init();
        sound.playSoundEffect(R.raw.pg_badge_popover_03);
        return view;
    }

    /**
     * Any section without its own case falls back to deco_de04.
     */
    private Drawable getDefaultImg(AccessoriesPresenter.AccessoriesSection section) {
        Drawable drawable;
        switch (section) {
            case EYES:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de01);
                break;
            case HEAD:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de02);
                break;
            case NOSE:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de03);
                break;
            case MOUTH:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de07);
                break;
            case CHEEK:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de05);
                break;
            case EFFECT:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de06);
                break;
            default:
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.deco_de04);
                break;
        }
        return drawable;
    }

    private void drawItemImage(String url) {
        // Only the file name of the given URL is kept; the image is loaded from the resource host
        int imageStart = url.lastIndexOf("/");
        // endPath keeps the slash. For a URL ending in /items/hat.png, imageStart is the index of
        // the last slash and endPath is /hat.png, which is appended to the resource base before
        // resolve.
        String endPath = url.substring(imageStart);
        String sImageMiUrl = BackendClientFactory.resolve("https://pet-resources.example/resources"
                + endPath);

        // The progress bar is hidden whether the load succeeds or fails; on failure Picasso shows
        // mDefaultImage.
        Picasso.with(getContext()).load(sImageMiUrl).error(mDefaultImage).into(itemView, new Callback() {
            @Override
            public void onSuccess() {
                itemProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                itemProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saturation 0 makes the image grayscale and 1 gives the identity matrix. Calling with false
     * therefore undoes an earlier gray call by replacing the filter.
     */
    private void setGray(ImageView imageView, boolean isGray) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(isGray ? 0 : 1);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorMatrixColorFilter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before unbind because the Picasso callback touches itemProgress, which unbind
        // sets to null.
        Picasso.with(getContext()).cancelRequest(itemView);
        unbinder.unbind();
    }
}
