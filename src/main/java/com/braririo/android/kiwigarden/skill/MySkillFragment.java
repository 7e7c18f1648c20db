/*
 * Shows the user's custom skills as a card list with three category tabs, a search bar that slides
 * in above the list, and a per-card menu for opening, editing and deleting a skill. Loading,
 * delete results and dialog dismissal all run as messages on one Handler. That Handler polls the
 * hosting CustomSkillActivity until its service exists, then reads SkillService.getSkills() and
 * splits the result into two category lists. The category, skill and search code all read those
 * shared lists and the selected skill id. The actLock flag blocks taps from when a screen is
 * launched or a dialog opened until onResume or a dialog callback clears it.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillProgress;
import com.braririo.android.kiwigarden.skill.view.SkillSearchBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Must be hosted by CustomSkillActivity, because the load and delete paths cast getActivity() to
 * it; any other host fails with a ClassCastException at the first service check.
 */
public class MySkillFragment extends BaseFragment {
    /* Constant */
    private final int MESSAGE_GET_SERVICE = 2305;
    /**
     * Handler message codes: deleteSkill is given MESSAGE_DELETED_SKILL and MESSAGE_FAILED as its
     * success and failure codes, and each result dialog schedules MESSAGE_DISMISS_DIALOG two
     * seconds later.
     */
    private final int MESSAGE_DELETED_SKILL = 2306;
    private final int MESSAGE_FAILED = 2307;
    private final int MESSAGE_DISMISS_DIALOG = 2308;
    public static final String TAG = MySkillFragment.class.getSimpleName();

    /* UI */
    private ConstraintLayout mConstraintLayout;
    /**
     * Shared by showSearchBar and hideSearchBar; each call first clones a fresh constraint set
     * from a layout resource, so nothing from the previous toggle carries over.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();
    private SkillSearchBar mSearchBar;
    private RecyclerView mMineContent;
    private RecyclerView mSearchResult;
    private SkillAdapter mSkillAdapter;
    private SearchResultAdapter mSearchResultAdapter;
    private SkillProgress mProgress;
    private SkillDialog mDialog;

    /* Variable */
    private SEARCH_BAR_DISPLAY_STATE mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.HIDDEN;
    /**
     * Filled from mAllList during loading: a skill goes to mThisOneList when its getMiboId()
     * contains the activity's id string, and to mOthersList otherwise. Both lists are only
     * appended to while loading and pruned after a delete.
     */
    private ArrayList<CustomSkill> mThisOneList = new ArrayList<>();
    private ArrayList<CustomSkill> mOthersList = new ArrayList<>();
    /**
     * One list instance that is handed to SearchResultAdapter on every text change; it is cleared
     * and refilled in place.
     */
    private ArrayList<CustomSkill> mSearchResultList = new ArrayList<>();
    /**
     * Holds exactly what SkillService.getSkills() returned and is used for category 0, search and
     * delete lookup. It stays null until the service is ready.
     */
    private ArrayList<CustomSkill> mAllList;
    /**
     * Database id of the card whose more-menu is open, or null when no menu is open; both the edit
     * action and the delete confirmation read it.
     */
    private String mSelectedItemId = null;
    private Handler mHandler;
    /**
     * Index of the highlighted category tab: 0 is all skills, 1 is mThisOneList, 2 is mOthersList.
     */
    private int mSelectedCategory = 0;
    /**
     * A downward scroll clears this, so the next idle-at-top event only re-arms it instead of
     * showing the search bar.
     */
    private boolean isAllowedShowing = true;
    /**
     * Set when another activity is launched or the delete dialog opens; while it is true,
     * category, card, more, edit and delete taps are ignored. onResume, the dialog buttons and
     * MESSAGE_DISMISS_DIALOG clear it.
     */
    private boolean actLock = false;

    public static MySkillFragment newInstance() {
        return new MySkillFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, before any view exists, so view setup can post the first
        // load message to it.
        initHandler();
    }

    @Override
    public void onCreateViewInit(View view, Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);

        mConstraintLayout = view.findViewById(R.id.skill_mine);

        mSearchBar = view.findViewById(R.id.skill_search);
        // Search text changes and clear presses go to mSearchBarListener.
        mSearchBar.addListener(mSearchBarListener);

        // The category strip always has three tabs; tapping one swaps the data source of
        // mSkillAdapter.
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView categoryRecyclerView = view.findViewById(R.id.skill_mine_category);
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);

        mSkillAdapter = new SkillAdapter();
        mMineContent = view.findViewById(R.id.skill_mine_content);
        mMineContent.setAdapter(mSkillAdapter);
        mMineContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Drives the search bar from scroll gestures. Any scroll with positive dy hides the bar
        // and disarms isAllowedShowing. When the list settles and can no longer scroll up, the bar
        // shows only if armed; otherwise it is re-armed. Example: scroll down, then back to the
        // top, and the first idle at the top just re-arms; a later idle at the top shows the bar.
        mMineContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) { ///-1/+1 表示上滑/下滑
                        if (isAllowedShowing) {
                            showSearchBar();
                        } else {
                            isAllowedShowing = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (0 < dy) { // down
                    hideSearchBar();
                    isAllowedShowing = false;
                }
            }
        });

        mSearchResultAdapter = new SearchResultAdapter();
        mSearchResult = view.findViewById(R.id.skill_search_result);
        mSearchResult.setAdapter(mSearchResultAdapter);
        mSearchResult.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mProgress = view.findViewById(R.id.skill_progress);

        // onDestroyView nulls mHandler, and onCreate does not run again when only the view is
        // rebuilt, so the handler is recreated here before the first load is requested.
        if (mHandler == null) initHandler();
        // Starts the load; the handler keeps retrying every 500 ms until the activity's service is
        // available.
        mHandler.sendEmptyMessage(MESSAGE_GET_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the cards after returning from the detail or edit screen, and releases the lock
        // taken when that screen was launched.
        if (mSkillAdapter != null) mSkillAdapter.notifyDataSetChanged();
        actLock = false;
    }

    @Override
    public void onDestroyView() {
        // Pending load and dismiss messages are dropped and the handler released so no delayed
        // message touches views after they are gone; the dialog is dismissed for the same reason.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_GET_SERVICE);
            mHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
            mHandler = null;
        }
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        super.onDestroyView();
    }

    private void initHandler() {
        // Each message is consumed here, because the callback returns true. It runs on the thread
        // whose looper the Handler was bound to when created.
        mHandler = new Handler((msg) -> {
            switch (msg.what) {
                case MESSAGE_GET_SERVICE:
                    // Removing any queued copy first keeps at most one poll pending, even if the
                    // load was requested twice.
                    mHandler.removeMessages(MESSAGE_GET_SERVICE);
                    if (((CustomSkillActivity) getActivity()).getService() != null) {
                        // Once the service exists, the full list is read and partitioned. If
                        // getSkills() returns null, the adapter gets null and shows zero cards; if
                        // the activity id is null, both category lists stay empty.
                        mAllList = SkillService.getSkills();
                        if (mAllList != null) {
                            String miboId = ((CustomSkillActivity) getActivity()).getMiboId();
                            if (miboId != null) {
                                for (CustomSkill skill : mAllList) {
                                    if (skill.getMiboId().contains(miboId)) {
                                        mThisOneList.add(skill);
                                    } else {
                                        mOthersList.add(skill);
                                    }
                                }
                            }
                        }
                        // Category 0 is the default view, so the full list is bound whatever the
                        // partition produced.
                        mSkillAdapter.setData(mAllList);
                    } else {
                        // The service is not ready yet, so poll again in half a second.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_GET_SERVICE, 500);
                    }
                    break;
                case MESSAGE_DELETED_SKILL:
                    // Success path of deleteSkill: msg.obj carries the deleted skill's database id
                    // as a String.
                    mProgress.setVisibility(View.GONE);
                    try {
                        /**
                         * Remove the deleted skill from the cloned lists as well.
                         */
                        showDialog(SkillDialog.DIALOG_TYPE.DG004);
                        // The cast and removal run inside the try, so a non-String obj or a failed
                        // removal falls through to the error dialog instead of escaping the
                        // handler.
                        removeSkillFromClonedList((String) msg.obj);
                        // Both branches schedule the dismiss, which also clears actLock.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                        if (mSkillAdapter != null) {
                            mSkillAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "MESSAGE_DELETED_SKILL exception: ", e);
                        if (mHandler != null) {
                            showDialog(SkillDialog.DIALOG_TYPE.DG006);
                            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                        }
                    }
                    break;
                case MESSAGE_FAILED:
                    mProgress.setVisibility(View.GONE);
                    // msg.arg1 holds the service's status code; only the duplicate-self code gets
                    // its own dialog, and every other failure shares DG006.
                    if (SkillService.STATUS_CODE_CORPUS_DUPLICATE_SELF == msg.arg1) {
                        showDialog(SkillDialog.DIALOG_TYPE.DG007);
                    } else {
                        showDialog(SkillDialog.DIALOG_TYPE.DG006);
                    }
                    try {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_DISMISS_DIALOG:
                    // Closes whichever result dialog is showing and ends the lock on taps.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    actLock = false;
                    break;
            }
            return true;
        });
    }

    /**
     * Removes the first skill with a matching database id from mThisOneList. mOthersList is
     * searched only when mThisOneList had no match, since partitioning puts each skill in just one
     * of them. mAllList is not changed here. dbId must be non-null, because equals is called on
     * it.
     */
    private void removeSkillFromClonedList(String dbId) {
        boolean isRemove = false;
        for (Iterator<CustomSkill> it = mThisOneList.iterator(); it.hasNext(); ) {
            CustomSkill data = it.next();
            if (dbId.equals(data.getDbId())) {
                it.remove();
                isRemove = true;
                break;
            }
        }

        if (!isRemove) {
            for (Iterator<CustomSkill> it = mOthersList.iterator(); it.hasNext(); ) {
                CustomSkill data = it.next();
                if (dbId.equals(data.getDbId())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    private void showSearchBar() {
        // Three-state guard: only a fully hidden bar can start showing, so idle events during the
        // 200 ms animation are ignored. The list stays disabled until the transition ends.
        if (SEARCH_BAR_DISPLAY_STATE.HIDDEN != mSearchBarDisplayStatus) return;
        mMineContent.setEnabled(false);
        mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.ANIMATING;
        // Target constraints come from the search-bar variant of the layout. ChangeBounds animates
        // every view in mConstraintLayout from its current bounds to those constraints.
        mConstraintSet.clone(getContext(), R.layout.fragment_custom_skill_my_search);
        Transition transition = new ChangeBounds();
        // Tension 1.0 makes the views pull back slightly before moving and overshoot a little
        // before settling.
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(200);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Only the end callback advances the state and re-enables the list.
                mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.DISPLAYED;
                mMineContent.setEnabled(true);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        // beginDelayedTransition has to run before applyTo so the transition captures the starting
        // bounds; applying first would make the layout jump without animating.
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        mConstraintSet.applyTo(mConstraintLayout);
    }

    private void hideSearchBar() {
        // Mirror of showSearchBar: only a fully displayed bar can start hiding.
        if (SEARCH_BAR_DISPLAY_STATE.DISPLAYED != mSearchBarDisplayStatus) return;
        mMineContent.setEnabled(false);
        mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.ANIMATING;
        // The fragment's own base layout holds the hidden-bar constraints, so cloning it restores
        // the original arrangement.
        mConstraintSet.clone(getContext(), R.layout.fragment_custom_skill_my);
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(200);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.HIDDEN;
                mMineContent.setEnabled(true);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        mConstraintSet.applyTo(mConstraintLayout);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type) {
        showDialog(type, null);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type, SkillDialog.DialogEvent event) {
        // Only one dialog is kept: any showing dialog is dismissed before a new one replaces
        // mDialog. Once the activity is destroyed, nothing new is shown, though the old dialog is
        // still dismissed.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        if (!getActivity().isDestroyed()) {
            mDialog = new SkillDialog(getActivity());
            // Result dialogs are set up by type alone; the delete confirmation also passes
            // mDeleteDialogEvent to receive the button clicks.
            if (event == null) mDialog.setDialog(type);
            else mDialog.setDialog(type, event);
            mDialog.show();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_custom_skill_my;
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            return new CategoryHolder((ConstraintLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_skill_category, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder categoryHolder, int position) {
            // The tab matching mSelectedCategory gets the selected background and blue text; every
            // other tab is reset, which matters because holders are recycled.
            if (mSelectedCategory == position) {
                categoryHolder.category.setBackgroundResource(R.drawable.bg_skill_category_selected);
                categoryHolder.category.setTextColor(getContext().getResources().getColor(R.color.skill_blue_03));
            } else {
                categoryHolder.category.setBackgroundResource(R.drawable.bg_skill_category);
                categoryHolder.category.setTextColor(getContext().getResources().getColor(R.color.skill_gray_04));
            }

            switch (position) {
                case 0:
                    categoryHolder.category.setText(R.string.skill_mine_category_all_text);
                    break;
                case 1:
                    categoryHolder.category.setText(R.string.skill_mine_category_this_one_text);
                    break;
                case 2:
                    categoryHolder.category.setText(R.string.skill_mine_category_others_text);
                    break;
            }
            // The position is stored as a string tag and parsed back on click, so the listener
            // reads the tab index from the view instead of the bound position.
            categoryHolder.category.setTag(String.valueOf(position));
            categoryHolder.category.setOnClickListener((v) -> {
                if (actLock) {
                    return;
                }
                mSelectedCategory = Integer.valueOf((String) v.getTag());
                switch (mSelectedCategory) {
                    case 0:
                        mSkillAdapter.setData(mAllList);
                        break;
                    case 1:
                        mSkillAdapter.setData(mThisOneList);
                        break;
                    case 2:
                        mSkillAdapter.setData(mOthersList);
                        break;
                }
                // Rebinds all three tabs so the highlight moves to the tapped one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Matches the three cases handled in onBindViewHolder.
            return 3;
        }

        class CategoryHolder extends RecyclerView.ViewHolder {
            private TextView category;

            CategoryHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                category = itemView.findViewById(R.id.skill_item_category);
            }
        }
    }

    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillHolder> {
        /**
         * setData assigns one of the fragment's shared lists here by reference, so removals made
         * in removeSkillFromClonedList appear after notifyDataSetChanged.
         */
        private List<CustomSkill> mData = null;

        @NonNull
        @Override
        public SkillHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new SkillHolder((ConstraintLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_skill_mine, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkillHolder skillHolder, int position) {
            // position indexes straight into mData, which is non-null whenever getItemCount is
            // above zero.
            CustomSkill skill = mData.get(position);

            // Cards are styled by the visibility string: "all" and "self" each get a label, colour
            // and background, and any other value clears the label and uses the white background.
            switch (skill.getVisibility()) {
                case "all":
                    skillHolder.visibility.setText(R.string.skill_mine_state_public_text);
                    skillHolder.visibility.setTextColor(getResources().getColor(R.color.skill_gray_04));
                    skillHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_gray_stroke_blue);
                    break;
                case "self":
                    skillHolder.visibility.setText(R.string.skill_mine_state_private_text);
                    skillHolder.visibility.setTextColor(getResources().getColor(R.color.skill_blue_02));
                    skillHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_blue);
                    break;
                default:
                    skillHolder.visibility.setText("");
                    skillHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_blue);
                    break;
            }

            // Only the card whose database id equals mSelectedItemId shows its menu, so a null
            // selection hides every menu; getDbId() must not be null here.
            if (skill.getDbId().equals(mSelectedItemId)) skillHolder.menu.setVisibility(View.VISIBLE);
            else skillHolder.menu.setVisibility(View.GONE);

            // The extra bottom space and margin appear only under the last card.
            if ((mData.size() - 1) == position) {
                skillHolder.space.setVisibility(View.VISIBLE);
                skillHolder.margin.setVisibility(View.VISIBLE);
            } else {
                skillHolder.space.setVisibility(View.GONE);
                skillHolder.margin.setVisibility(View.GONE);
            }

            // Joins all query values with " / ", then drops the trailing three-character divider.
            // Example: values "hi" and "hello" build "hi / hello / " of length 13, and
            // substring(0, 10) gives "hi / hello". With no query items the builder is empty, and
            // the text becomes an empty string.
            StringBuilder stringBuilder = new StringBuilder();
            for (CustomSkill.DataItem item : skill.getQuery()) {
                stringBuilder.append(item.getDataValue());
                stringBuilder.append(" / ");
            }
            final int tail = 3; //Remove Divider
            if (tail < stringBuilder.length()) {
                skillHolder.request.setText(stringBuilder.substring(0, stringBuilder.length() - tail));
            } else {
                skillHolder.request.setText(stringBuilder.toString());
            }

            // Each bind creates a fresh nested adapter and layout manager for the card's response
            // items.
            ResponseAdapter responseAdapter = new ResponseAdapter();
            LinearLayoutManager responseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            skillHolder.response.setAdapter(responseAdapter);
            skillHolder.response.setLayoutManager(responseLayoutManager);
            responseAdapter.setData(skill.getResponse());

            skillHolder.area.setTag(skill.getDbId());
            // Opens the detail screen for this card's id with FROM set to 2, closes any open menu
            // and locks taps until onResume.
            skillHolder.area.setOnClickListener((v) -> {
                if (actLock) {
                    return;
                }
                Intent intent = new Intent(getActivity(), DetailSkillActivity.class);
                intent.putExtra("com.braririo.android.kiwigarden.extra.ID", (String) v.getTag());
                intent.putExtra("com.braririo.android.kiwigarden.extra.FROM", 2);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                mSelectedItemId = null;
                notifyDataSetChanged();
                actLock = true;
            });

            skillHolder.more.setTag(skill.getDbId());
            skillHolder.more.setOnClickListener((v) -> {
                if (actLock) {
                    return;
                }
                // Tapping more on the card whose menu is open closes that menu. On any other card
                // it moves the selection there, and the rebind closes the previous menu.
                if (View.VISIBLE == skillHolder.menu.getVisibility()) {
                    mSelectedItemId = null;
                } else {
                    mSelectedItemId = (String) v.getTag();
                }
                notifyDataSetChanged();
            });

            skillHolder.edit.setOnClickListener((v) -> {
                if (actLock) {
                    return;
                }
                // Edits the skill held in mSelectedItemId, which is this card's id, because the
                // menu holding this button shows only for the selected card.
                Intent intent = new Intent(getActivity(), EditSkillActivity.class);
                intent.putExtra("com.braririo.android.kiwigarden.extra.ID", mSelectedItemId);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                mSelectedItemId = null;
                notifyDataSetChanged();
                actLock = true;
            });

            skillHolder.delete.setOnClickListener((v) -> {
                if (actLock) {
                    return;
                }
                // Opens the delete confirmation and locks taps. mSelectedItemId stays set because
                // LeftButtonClick uses it to find the skill, and either dialog button clears the
                // lock.
                showDialog(SkillDialog.DIALOG_TYPE.DG003, mDeleteDialogEvent);
                actLock = true;
            });
        }

        @Override
        public int getItemCount() {
            return (mData == null) ? 0 : mData.size();
        }

        /**
         * Replaces the data reference and rebinds everything; null is allowed and shows no cards.
         */
        public void setData(List<CustomSkill> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        class SkillHolder extends RecyclerView.ViewHolder {
            private ConstraintLayout card;
            private TextView request;
            private RecyclerView response;
            private TextView visibility;

            private ConstraintLayout menu;
            private ImageButton more;
            private TextView edit;
            private TextView delete;
            private View area;

            private View space;
            private View margin;

            SkillHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.skill_item_card);

                menu = itemView.findViewById(R.id.skill_item_more_menu);
                more = itemView.findViewById(R.id.skill_item_more);
                request = itemView.findViewById(R.id.skill_item_request);
                response = itemView.findViewById(R.id.skill_item_response);
                visibility = itemView.findViewById(R.id.skill_item_visibility);
                edit = itemView.findViewById(R.id.skill_item_more_edit);
                delete = itemView.findViewById(R.id.skill_item_more_delete);
                space = itemView.findViewById(R.id.skill_item_bottom_space);
                margin = itemView.findViewById(R.id.skill_item_final_space);
                area = itemView.findViewById(R.id.skill_item_area);
            }
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
        private List<CustomSkill> mData = null;

        @NonNull
        @Override
        public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new SearchResultHolder((ConstraintLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_skill_mine_search, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultHolder searchResultHolder, int position) {
            // Position 0 is the header with the result count, and position p of 1 or more shows
            // mData.get(p - 1). Example with three results: the count is 4, positions 1 to 3 show
            // the skills, and position 3 equals mData.size(), so it gets the last-card spacing.
            if (0 == position) {
                searchResultHolder.result.setText(String.format(Locale.getDefault(), getString(R.string.skill_mine_search_result_text), mData.size()));
                searchResultHolder.result.setVisibility(View.VISIBLE);

                // The header reuses the card layout with the card hidden and only the top space
                // shown.
                searchResultHolder.card.setVisibility(View.GONE);
                searchResultHolder.space.setVisibility(View.VISIBLE);
                searchResultHolder.margin.setVisibility(View.GONE);
            } else {
                CustomSkill skill = mData.get(position - 1);
                searchResultHolder.result.setVisibility(View.GONE);
                searchResultHolder.card.setVisibility(View.VISIBLE);

                switch (skill.getVisibility()) {
                    case "all":
                        searchResultHolder.visibility.setText(R.string.skill_mine_state_public_text);
                        searchResultHolder.visibility.setTextColor(getResources().getColor(R.color.skill_gray_04));
                        searchResultHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_gray_stroke_blue);
                        break;
                    case "self":
                        searchResultHolder.visibility.setText(R.string.skill_mine_state_private_text);
                        searchResultHolder.visibility.setTextColor(getResources().getColor(R.color.skill_blue_02));
                        searchResultHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_blue);
                        break;
                    default:
                        searchResultHolder.visibility.setText("");
                        searchResultHolder.card.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_blue);
                        break;
                }

                if (mData.size() == position) {
                    searchResultHolder.space.setVisibility(View.VISIBLE);
                    searchResultHolder.margin.setVisibility(View.VISIBLE);
                } else {
                    searchResultHolder.space.setVisibility(View.GONE);
                    searchResultHolder.margin.setVisibility(View.GONE);
                }

                // Same query join and divider trim as the main list.
                StringBuilder stringBuilder = new StringBuilder();
                for (CustomSkill.DataItem item : skill.getQuery()) {
                    stringBuilder.append(item.getDataValue());
                    stringBuilder.append(" / ");
                }
                final int tail = 3; //Remove Divider
                if (tail < stringBuilder.length()) {
                    searchResultHolder.request.setText(stringBuilder.substring(0, stringBuilder.length() - tail));
                } else {
                    searchResultHolder.request.setText(stringBuilder.toString());
                }

                ResponseAdapter responseAdapter = new ResponseAdapter();
                LinearLayoutManager responseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                searchResultHolder.response.setAdapter(responseAdapter);
                searchResultHolder.response.setLayoutManager(responseLayoutManager);
                responseAdapter.setData(skill.getResponse());

                searchResultHolder.area.setTag(skill.getDbId());
                // Opens the detail screen with FROM set to 2, as the main list does.
                searchResultHolder.area.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), DetailSkillActivity.class);
                    intent.putExtra("com.braririo.android.kiwigarden.extra.ID", (String) v.getTag());
                    intent.putExtra("com.braririo.android.kiwigarden.extra.FROM", 2);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                });
            }
        }

        @Override
        public int getItemCount() {
            // An empty non-null result list still gives one item, so the header shows a count of
            // zero; a null list shows nothing.
            return (mData == null) ? 0 : mData.size() + 1; //[0] is search result title item
        }

        public void setData(List<CustomSkill> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {
            private TextView result;
            private ConstraintLayout card;
            private TextView request;
            private RecyclerView response;
            private TextView visibility;

            private View area;
            private View space;
            private View margin;

            SearchResultHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                result = itemView.findViewById(R.id.skill_item_results);
                card = itemView.findViewById(R.id.skill_item_card);
                request = itemView.findViewById(R.id.skill_item_request);
                response = itemView.findViewById(R.id.skill_item_response);
                visibility = itemView.findViewById(R.id.skill_item_visibility);
                space = itemView.findViewById(R.id.skill_item_bottom_space);
                margin = itemView.findViewById(R.id.skill_item_final_space);
                area = itemView.findViewById(R.id.skill_item_area);
            }
        }
    }

    private class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseHolder> {
        private List<CustomSkill.DataItem> mData;

        @NonNull
        @Override
        public ResponseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ResponseHolder((ConstraintLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_skill_response, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResponseHolder responseHolder, int position) {
            CustomSkill.DataItem item = mData.get(position);
            // The icon and text depend on the item's type string; an unknown type clears only the
            // icon.
            switch (item.getDateType()) {
                case "utterance":
                    responseHolder.icon.setImageResource(R.drawable.icon_my_skill_text);
                    responseHolder.text.setText(item.getDataValue());
                    break;
                case "sound_recording":
                    responseHolder.icon.setImageResource(R.drawable.icon_my_skill_audio);
                    // getSoundDuration must be a decimal integer string, or Long.parseLong throws
                    // NumberFormatException. SkillUtils.transferToMSS turns the value into the
                    // text inserted into the prefix string.
                    final long millis = Long.parseLong(item.getSoundDuration());
                    String timeMSS = getResources().getString(R.string.skill_type_sound_recording_prefix, SkillUtils.transferToMSS(millis));
                    responseHolder.text.setText(timeMSS);
                    break;
                case "self_defined":
                    responseHolder.icon.setImageResource(R.drawable.icon_my_skill_robot);
                    responseHolder.text.setText(item.getDataValue());
                    break;
                case "weather":
                    responseHolder.icon.setImageResource(R.drawable.icon_my_skill_weather);
                    final String[] timeList = getResources().getStringArray(R.array.config_skill_response_weather_time_list);
                    // getWeatherDate is used as an index into the configured time-word array, so
                    // it must lie within that array's length.
                    String timeWord = timeList[item.getWeatherDate()];
                    String weatherText = getResources().getString(R.string.skill_type_weather_prefix, item.getWeatherLoc(), timeWord);
                    responseHolder.text.setText(weatherText);
                    break;
                default:
                    responseHolder.icon.setImageBitmap(null);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return (mData == null) ? 0 : mData.size();
        }

        public void setData(List<CustomSkill.DataItem> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        class ResponseHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView text;

            ResponseHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.skill_discover_response_item_icon);
                text = itemView.findViewById(R.id.skill_discover_response_item_text);
            }
        }
    }

    /**
     * HIDDEN and DISPLAYED are the resting states; ANIMATING blocks both showSearchBar and
     * hideSearchBar until the running transition ends.
     */
    private enum SEARCH_BAR_DISPLAY_STATE {
        HIDDEN,
        ANIMATING,
        DISPLAYED
    }

    private SkillSearchBar.SearchBarListener mSearchBarListener = new SkillSearchBar.SearchBarListener() {
        @Override
        public void onSearchTextChanged(String text) {
            // A null text is ignored entirely. Otherwise the results list is shown and rebuilt,
            // and an empty string leaves it empty, so only the header with a count of zero
            // appears.
            if (text != null) {
                mSearchResult.setVisibility(View.VISIBLE);
                mSearchResultList.clear();
                if (text.length() > 0) {
                    // A skill matches when any query value, or failing that any response value,
                    // contains the text as a case-sensitive substring. mAllList must already be
                    // loaded, since it is iterated directly.
                    for (CustomSkill search : mAllList) {
                        boolean isFound = false;
                        for (CustomSkill.DataItem item : search.getQuery()) {
                            if (item.getDataValue().contains(text)) {
                                isFound = true;
                                break;
                            }
                        }
                        // If not find in query, try to find in response.
                        if (!isFound) {
                            for (CustomSkill.DataItem item : search.getResponse()) {
                                if (item.getDataValue().contains(text)) {
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                        if (isFound) {
                            mSearchResultList.add(search);
                        }
                    }
                }
                mSearchResultAdapter.setData(mSearchResultList);
            }
        }

        @Override
        public void onClearPressed(boolean isCloseSearchBar) {
            // The results list is hidden on every clear, but the bar slides away only when the
            // search bar asks for it to close.
            if (isCloseSearchBar) {
                hideSearchBar();
            }
            mSearchResult.setVisibility(View.GONE);
        }
    };

    private SkillDialog.DialogEvent mDeleteDialogEvent = new SkillDialog.DialogEvent() {
        @Override
        public void LeftButtonClick() {
            // Confirms the deletion: the selected skill is looked up in mAllList by database id
            // and handed to the service with the stored access token, mHandler and the two result
            // codes. The progress view stays up until one of those messages arrives. With no
            // service or no selection, nothing is sent.
            if (((CustomSkillActivity) getActivity()).getService() != null && mSelectedItemId != null) {
                for (CustomSkill delete : mAllList) {
                    if (mSelectedItemId.equals(delete.getDbId())) {
                        String token = ((KGApplication) getActivity().getApplication()).getAppProperties()
                                .getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                        ((CustomSkillActivity) getActivity()).getService().deleteSkill(mHandler, token, delete, MESSAGE_DELETED_SKILL, MESSAGE_FAILED);
                        mProgress.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            // Runs whether or not a request was sent: the menu closes and taps unlock at once,
            // while the result dialog arrives later through the handler.
            mSelectedItemId = null;
            if (mSkillAdapter != null) {
                mSkillAdapter.notifyDataSetChanged();
            }
            actLock = false;
        }

        @Override
        public void RightButtonClick() {
            // Cancel only releases the lock taken when the confirmation opened; the card's menu
            // stays open.
            actLock = false;
        }
    };
}
