/*
 * Lets the user pick a city and a send-time option for a weather response, and returns them to the
 * hosting activity as a JSON data item. onCreate reads the content list and edited index from the
 * "intent_extras" argument bundle. onCreateViewInit wires the navigation bar, the city search
 * results and the time dropdown, then preloads an existing item when editing. Typing in the search
 * bar filters a bundled city-name array into a wrapping flexbox list. The first of a key press,
 * back or done wins through the shared actLock flag, and each of them finishes the activity.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.skill.CustomSkillConstants;
import com.braririo.android.kiwigarden.skill.InputSkillActivity;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RespWeatherFragment extends BaseFragment {

    private static String TAG = RespWeatherFragment.class.getSimpleName();

    private SkillNavigationBar mNavigation;
    private RecyclerView mSelectTimeDropDownMenu;
    private SelectTimeAdapter mSelectTimeAdapter;
    private TextView mTimeSettings;
    private SearchResultAdapter mSearchResultAdapter;

    private SkillProgress mProgress;
    private LocationSearchBar mSearchBar;
    private RecyclerView mSearchResult;

    /**
     * Reused for every search and handed to the adapter by reference, so clearing it here also
     * empties the adapter's data.
     */
    private ArrayList<String> mSearchResultList = new ArrayList<>();
    private String[] mTimeItemList;
    private ArrayList<String> mContentList;
    /**
     * Index into mContentList of the item being edited, or CustomSkillConstants.NO_EDITED_INDEX
     * when a new item is being created.
     */
    private int mCurEditedIndex;


    public static RespWeatherFragment newInstance() {
        return new RespWeatherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments().getBundle("intent_extras");
        mContentList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        mCurEditedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
    }

    @Override
    public void onCreateViewInit(final View view, Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);
        mNavigation = view.findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);
        // The done button starts out shown only when editing an existing item; for a new item it
        // appears after the first non-empty search.
        mNavigation.setRightButtonVisible(CustomSkillConstants.isEditSkillMode(mCurEditedIndex));
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);
        mNavigation.setTitleText(R.string.skill_setup_output_toolbar_title);

        mProgress = view.findViewById(R.id.skill_progress);
        mSearchBar = view.findViewById(R.id.location_search);
        mSearchBar.addListener(mSearchBarListener);

        mSearchResultAdapter = new SearchResultAdapter();
        // search
        mSearchResult = view.findViewById(R.id.location_search_result);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        // Wrapping rows let city buttons flow side by side, while the full-width header item set
        // in SearchResultAdapter takes a row of its own.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mSearchResult.setLayoutManager(flexboxLayoutManager);
        mSearchResult.setAdapter(mSearchResultAdapter);

        // select send-time dropdown
        mTimeItemList = getResources().getStringArray(R.array.config_skill_response_weather_time_list);
        mSelectTimeAdapter = new SelectTimeAdapter();
        mSelectTimeAdapter.setData(mTimeItemList);
        mSelectTimeDropDownMenu = view.findViewById(R.id.select_time_dropdown);
        mSelectTimeDropDownMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        UpperLineItemDecoration mDecoration = new UpperLineItemDecoration(getResources().getDrawable(R.drawable.bg_list_divider, null));
        mSelectTimeDropDownMenu.addItemDecoration(mDecoration);
        mSelectTimeDropDownMenu.setAdapter(mSelectTimeAdapter);

        mTimeSettings = view.findViewById(R.id.skill_input_time_result);
        // Falls back to the first time option so the label matches the adapter's default selected
        // position of 0.
        if ("".equals(mTimeSettings.getText())) {
            mTimeSettings.setText(mTimeItemList[0]);
        }

        // Toggles between VISIBLE and INVISIBLE; a GONE list, as left after picking an item, is
        // not VISIBLE and so becomes VISIBLE again.
        view.findViewById(R.id.skill_input_time_result_icon).setOnClickListener(v -> {
            int visibility = (mSelectTimeDropDownMenu.getVisibility() == View.VISIBLE)
                    ? View.INVISIBLE : View.VISIBLE;
            mSelectTimeDropDownMenu.setVisibility(visibility);
        });

        // Same toggle as the icon, and it also hides the soft keyboard, which requires the host
        // activity to be an InputSkillActivity.
        mTimeSettings.setOnClickListener(v -> {
            int visibility = (mSelectTimeDropDownMenu.getVisibility() == View.VISIBLE)
                    ? View.INVISIBLE : View.VISIBLE;
            mSelectTimeDropDownMenu.setVisibility(visibility);
            ((InputSkillActivity) getBaseActivity()).hideInputKeyBoard();
        });

        // Must run last, because it writes into the search bar, the time label and the adapter
        // created above.
        checkIfLoadingEditedData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_resp_weather;
    }

    private void checkIfLoadingEditedData() {
        if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
            // Parses the JSON string stored at the edited index back into a DataItem to prefill
            // the form.
            CustomSkill.DataItem item = CommonUtils.objectFromJsonString(mContentList.get(mCurEditedIndex), CustomSkill.DataItem.class);
            mSearchBar.setResultText(item.getWeatherLoc());
            int weatherTime = item.getWeatherDate();
            // A stored time of 0 keeps the defaults already in place; for example 2 shows
            // mTimeItemList[2] and marks row 2 selected.
            if (weatherTime > 0) {
                mTimeSettings.setText(mTimeItemList[weatherTime]);
                mSelectTimeAdapter.setCurSelectedItemPos(weatherTime);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Return true if handled
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // Always reports the key as handled; a second press after the first is ignored instead of
        // finishing again.
        if (actLock) return true;
        actLock = true;

        getBaseActivity().finish();
        return true;
    }

    /**
     * Shared by the key handler and both navigation buttons and never cleared, so only the first
     * of these actions runs.
     */
    private boolean actLock = false;

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) return;
            actLock = true;

            getBaseActivity().finish();
        }

        @Override
        public void onRightPressed() {
            if (actLock) return;
            actLock = true;

            // finish create skill
            mProgress.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            // The result is a weather DataItem built from the search bar text and the selected row
            // index, the same index that checkIfLoadingEditedData reads back as the weather date.
            intent.putExtra("com.braririo.android.kiwigarden.extra.TEXT",
                    CommonUtils.objectToJsonString(new CustomSkill.DataItem(
                            "weather",
                            "",
                            mSearchBar.getResultText(),
                            mSelectTimeAdapter.getCurSelectedItemPos(),
                            "")));
            // Sent back unchanged so the caller can tell an edit of that index from a new item.
            intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", mCurEditedIndex);
            getBaseActivity().setResult(getBaseActivity().RESULT_OK, intent);
            mProgress.setVisibility(View.GONE);
            getBaseActivity().finish();
        }
    };

    private LocationSearchBar.SearchBarListener mSearchBarListener = new LocationSearchBar.SearchBarListener() {
        @Override
        public void onSearchTextChanged(String searchStr) {

            if (searchStr == null) {
                return;
            }

            // A null string leaves everything as it was; any other call starts from an empty
            // result list.
            mSearchResultList.clear();
            String[] mData;
            // Only non-empty text filters and shows results, and it enables done even when nothing
            // matches.
            if(searchStr.length() > 0) {
                mData = getResources().getStringArray(R.array.config_weather_city_names);
                for (String str : mData) {
                    // Case-sensitive substring match, so "an" keeps every city name containing
                    // those two characters in that order.
                    if (str.contains(searchStr)) {
                        mSearchResultList.add(str);
                    }
                }
                mSearchResultAdapter.setData(mSearchResultList);
                if (mSearchResult.getVisibility() == View.GONE) {
                    mSearchResult.setVisibility(View.VISIBLE);
                }
                mNavigation.setRightButtonVisible(true);
            }
        }

        @Override
        public void onClearPressed() {
            // Clearing hides both the results and the done button, so done has to be earned again
            // by a new search.
            mSearchResult.setVisibility(View.GONE);
            mNavigation.setRightButtonVisible(false);
        }
    };

    private class SelectTimeAdapter extends RecyclerView.Adapter<SelectTimeAdapter.SelectTimeHolder> {
        private String[] mData = null;
        /**
         * Starts at 0 to match the label's default first option and is what onRightPressed returns
         * as the chosen time.
         */
        private int curSelectedItemPos = 0;

        public int getCurSelectedItemPos() {
            return curSelectedItemPos;
        }

        public void setCurSelectedItemPos(int pos) {
            curSelectedItemPos = pos;
        }

        // Update new item's background color
        private void selectNewItemForPosition(int position) {
            // The old row is refreshed before the position changes so that it rebinds as
            // unselected; then the new row rebinds as selected.
            notifyItemChanged(getCurSelectedItemPos());
            setCurSelectedItemPos(position);
            notifyItemChanged(position);
        }

        @NonNull
        @Override
        public SelectTimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectTimeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_resp_weather_time, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SelectTimeHolder holder, int position) {
            final String str = mData[position];
            // The selected state drives the row's look, and each bind resets it because holders
            // are recycled between rows.
            if (position != getCurSelectedItemPos()) {
                holder.timeItem.setSelected(false);
            } else {
                holder.timeItem.setSelected(true);
            }
            holder.timeItem.setText(str);
            holder.itemView.setOnClickListener(v -> {
                mTimeSettings.setText(holder.timeItem.getText());
                // Reads the holder's current adapter position at click time rather than the
                // position captured when it was bound.
                selectNewItemForPosition(holder.getAdapterPosition());
                mSelectTimeDropDownMenu.setVisibility(View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }

        public void setData(final String[] data) {
            mData = data;
            notifyDataSetChanged();
        }

        class SelectTimeHolder extends RecyclerView.ViewHolder {
            private TextView timeItem;

            SelectTimeHolder(View view) {
                super(view);
                timeItem = view.findViewById(R.id.time_item);
            }
        }
    }

    /**
     * Feeds the flexbox results list, where position 0 is a header hint and each later position
     * shows one matching city name.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
        private List<String> mData = null;

        @NonNull
        @Override
        public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_resp_weather_search, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
            if (position == 0) {
                // make it fit the grid size
                LinearLayout itemView = (LinearLayout) holder.itemView;
                // Full width forces the header onto its own row in the wrapping flexbox layout.
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(lp);

                holder.resultHeader.setText(R.string.skill_response_weather_where_search_hint);
                holder.locationItem.setVisibility(View.GONE);
            } else {
                // Shifted by one for the header; for example position 3 shows mData.get(2).
                final String str = mData.get(position - 1);
                holder.resultHeader.setVisibility(View.GONE);
                holder.locationItem.setVisibility(View.VISIBLE);
                holder.locationItem.setText(str);
                holder.locationItem.setOnClickListener(v -> {
                    mSearchBar.setResultText(str);
                    mSearchResult.setVisibility(View.GONE);
                });
            }
        }

        // The header uses its own view type, so header and city holders are never recycled into each other.
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Nothing is shown before the first search, while a search with no matches shows the
            // header alone; three matches give four items.
            return mData == null ? 0 : mData.size() + 1;
        }

        public void setData(final List<String> data) {
            mData = data;
            notifyDataSetChanged();
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {
            private TextView resultHeader, locationItem;

            SearchResultHolder(View view) {
                super(view);
                resultHeader = view.findViewById(R.id.location_results_header);
                locationItem = view.findViewById(R.id.searched_location_button);
            }
        }
    }

    /**
     * Draws the divider drawable in a gap reserved above every row of the time dropdown.
     */
    private class UpperLineItemDecoration extends RecyclerView.ItemDecoration {
        private final Rect mBounds = new Rect();
        private Drawable mDivider;

        public UpperLineItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With no divider no space is reserved, and onDraw returns early for the same case.
            if (mDivider == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // Reserves the divider's intrinsic height above each item, which onDraw then fills.
            int offset = mDivider.getIntrinsicHeight();
            outRect.set(0, offset, 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutManager() == null || mDivider == null) {
                return;
            }
            // Saved and restored around the drawing so the padding clip does not leak into later
            // drawing on the same canvas.
            c.save();
            final int left;
            final int right;
            // Calculate start and end bounds of the decoration.
            if (parent.getClipToPadding()) {
                // When the list clips to its padding, the dividers span only the padded width and
                // are clipped to the padded area.
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // The decorated bounds start at the top of the reserved gap, so the divider covers
                // that band; with a height of 2 and a top of 100 it spans y 100 to 102. The names
                // are swapped, but setBounds still gets the upper edge before the lower one.
                final int top = mBounds.top + mDivider.getIntrinsicHeight();
                final int bottom = mBounds.top;
                mDivider.setBounds(left, bottom, right, top);
                mDivider.draw(c);
            }
            c.restore();
        }
    }
}
