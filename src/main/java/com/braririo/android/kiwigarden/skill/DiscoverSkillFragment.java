/*
 * Shows a scrollable list of discover skills with a search bar that slides in and out, plus a
 * second list of search results. On creation the fragment posts a message to its Handler, which
 * checks every 500 ms until the hosting CustomSkillActivity reports a service and then loads
 * SkillService.getDiscoverSkills() into the main adapter. Scrolling the content hides the search
 * bar, and resting at the top shows it again; both moves are ConstraintSet transitions guarded by
 * a three-state flag. Typing filters the same discover list by substring and fills the result
 * list, and tapping any card in either list opens DetailSkillActivity with that skill's id.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.view.SkillSearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DiscoverSkillFragment extends BaseFragment {
    /**
     * Guards the bar animations: showSearchBar acts only from HIDDEN and hideSearchBar only from
     * DISPLAYED, while ANIMATING blocks both until a transition's end listener sets the final
     * state.
     */
    private enum SEARCH_BAR_DISPLAY_STATE {
        HIDDEN,
        ANIMATING,
        DISPLAYED
    }

    /**
     * What code for the service poll; it is used to post the poll and to remove pending copies of
     * it.
     */
    private final int MESSAGE_GET_SERVICE = 2305;

    /**
     * Set in onCreate, or again in onCreateViewInit, and cleared in onDestroyView so no delayed
     * poll outlives the views it updates.
     */
    private Handler mHandler;
    private RecyclerView mDiscoverContent;
    private SkillAdapter mAdapter;
    private SkillSearchBar mSearchBar;
    private ConstraintLayout mConstraintLayout;
    /**
     * Shared by showSearchBar and hideSearchBar; each one clones the target layout's constraints
     * into it before applying, so earlier contents never leak into the next transition.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();
    private RecyclerView mSearchResult;
    /**
     * One list instance handed to mSearchResultAdapter; each text change clears and refills it in
     * place, so the adapter keeps the same reference across searches.
     */
    private ArrayList<CustomSkill> mSearchResultList = new ArrayList<>();
    private SearchResultAdapter mSearchResultAdapter;
    private SEARCH_BAR_DISPLAY_STATE mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.HIDDEN;

    /**
     * Cleared when the user scrolls down, so the next idle-at-top event only sets it back to true
     * instead of showing the bar; a later idle-at-top event then shows it.
     */
    private boolean isAllowedShowing = true;

    public DiscoverSkillFragment() {
    }

    public static DiscoverSkillFragment newInstance() {
        return new DiscoverSkillFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the handler here makes it ready before onCreateViewInit posts the first poll.
        initHandler();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_custom_skill_discover;
    }

    @Override
    public void onCreateViewInit(View viewInflated, Bundle savedInstanceState) {
        super.onCreateViewInit(viewInflated, savedInstanceState);

        // discover page
        mConstraintLayout = (ConstraintLayout) viewInflated.findViewById(R.id.skill_discover);

        // search bar
        mSearchBar = (SkillSearchBar) viewInflated.findViewById(R.id.skill_search);
        // mSearchBarListener is a field initialised at construction, so it is already set when the
        // view is built.
        mSearchBar.addListener(mSearchBarListener);

        mAdapter = new SkillAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        //discover contents
        mDiscoverContent = (RecyclerView) viewInflated.findViewById(R.id.skill_discover_content);
        mDiscoverContent.setAdapter(mAdapter);
        mDiscoverContent.setLayoutManager(layoutManager);
        // Ties the search bar to scrolling: downward content movement hides it, and stopping at
        // the very top shows it, subject to isAllowedShowing.
        mDiscoverContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has stopped; canScrollVertically(-1) returns false when
                // the list cannot move further toward its first row, that is, when it rests at the
                // top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        if(isAllowedShowing) {
                            showSearchBar();

                        } else {
                            isAllowedShowing = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content scrolled toward later rows; hideSearchBar
                // returns at once unless the bar is DISPLAYED, so repeated calls during one scroll
                // are harmless.
                if (dy > 0) {
                    hideSearchBar();
                    isAllowedShowing = false;
                }
            }
        });

        // Search Result list
        mSearchResultAdapter = new SearchResultAdapter();
        mSearchResult = (RecyclerView) viewInflated.findViewById(R.id.skill_search_result);
        mSearchResult.setAdapter(mSearchResultAdapter);
        mSearchResult.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The view can be rebuilt after onDestroyView cleared the handler while onCreate does not
        // run again, so the handler is recreated here when needed.
        if (mHandler == null) {
            initHandler();
        }
        // Starts the poll that fills mAdapter once the activity's service exists.
        mHandler.sendEmptyMessage(MESSAGE_GET_SERVICE);
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Pending retries are removed before the reference is dropped, so a delayed poll
            // cannot run against destroyed views.
            mHandler.removeMessages(MESSAGE_GET_SERVICE);
            mHandler = null;
        }
        super.onDestroyView();
    }

    private void initHandler() {
        // Each poll first removes queued duplicates, so at most one poll is pending. If the
        // activity has a service, the discover list is loaded; otherwise another poll is queued
        // 500 ms later. Returning true marks the message as handled.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MESSAGE_GET_SERVICE:
                    mHandler.removeMessages(MESSAGE_GET_SERVICE);
                    if(((CustomSkillActivity) getActivity()).getService() != null) {
                        mAdapter.setData(SkillService.getDiscoverSkills());
                    } else {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_GET_SERVICE, 500);
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * Row 0 is always a title header and row i (i ≥ 1) shows mData.get(i - 1), so with 3 skills
     * there are 4 rows and with no data only the header appears.
     */
    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillHolder> {
        private List<CustomSkill> mData = null;

        SkillAdapter() {
        }

        @NonNull
        @Override
        public SkillHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkillHolder((ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_discover, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkillHolder holder, int position) {
            // The header row reuses the item layout with its card hidden and its title and spacer
            // shown.
            if(position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.space.setVisibility(View.VISIBLE);

                holder.card.setVisibility(View.GONE);
                holder.margin.setVisibility(View.GONE);
            } else if(mData != null) {
                CustomSkill data = mData.get(position - 1);
                holder.title.setVisibility(View.GONE);
                holder.card.setVisibility(View.VISIBLE);

                // Marks the last data row: with 3 skills the rows are positions 1 to 3, so
                // position 3 equals mData.size() and gets the extra bottom space and margin.
                if(mData.size() == position) {
                    holder.space.setVisibility(View.VISIBLE);
                    holder.margin.setVisibility(View.VISIBLE);
                } else {
                    holder.space.setVisibility(View.GONE);
                    holder.margin.setVisibility(View.GONE);
                }

                // Joins the query values with " / " by appending the separator after every value
                // and then cutting the last three characters. For example, "hi" and "hello" give
                // "hi / hello / " (13 chars), which is cut to "hi / hello"; an empty query list
                // leaves length 0 and sets "".
                List<CustomSkill.DataItem> request = data.getQuery();
                StringBuilder requestBuilder = new StringBuilder();
                for (CustomSkill.DataItem r : request) {
                    requestBuilder.append(r.getDataValue());
                    requestBuilder.append(" / ");
                }
                int requestLength = requestBuilder.length();
                if (3 < requestLength) {
                    holder.request.setText(requestBuilder.substring(0, requestLength - 3));
                } else {
                    holder.request.setText(requestBuilder.toString());
                }

                // A holder is recycled across skills, so every bind attaches a fresh
                // ResponseAdapter and layout manager for this skill's responses.
                ResponseAdapter responseAdapter = new ResponseAdapter();
                RecyclerView.LayoutManager responseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                holder.response.setAdapter(responseAdapter);
                holder.response.setLayoutManager(responseLayoutManager);
                responseAdapter.setData(data.getResponse());
                // The id is kept in the view tag and read back in the click listener; the listener
                // casts it to String, so getDbId must yield a String or null.
                holder.area.setTag(data.getDbId());
                holder.area.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), DetailSkillActivity.class);
                    intent.putExtra("com.braririo.android.kiwigarden.extra.ID", (String) v.getTag());
                    // SearchResultAdapter sends the same two extras, so detail screens opened from
                    // either list receive identical data.
                    intent.putExtra("com.braririo.android.kiwigarden.extra.FROM", 1);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                });
                // Decodes the same drawable and crops it to a circle on every bind.
                holder.icon.setImageBitmap(getCircleImage(BitmapFactory.decodeResource(getResources(), R.drawable.graphic_nuwa_user)));
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, which is present even before any data arrives.
            return (mData != null) ? mData.size() + 1 : 1;
        }

        public void setData(List<CustomSkill> data) {
            mData = data;
            this.notifyDataSetChanged();
        }

        class SkillHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ConstraintLayout card;
            private View space;
            private View margin;
            private TextView request;
            private RecyclerView response;
            private TextView user;
            private ImageView icon;
            private View area;

            SkillHolder(ConstraintLayout layout) {
                super(layout);
                title = (TextView) layout.findViewById(R.id.skill_item_title);
                card = (ConstraintLayout) layout.findViewById(R.id.skill_item_card);
                request = (TextView) layout.findViewById(R.id.skill_item_request);
                response = (RecyclerView) layout.findViewById(R.id.skill_item_response);
                user = (TextView) layout.findViewById(R.id.skill_item_user_id);
                icon = (ImageView) layout.findViewById(R.id.skill_item_icon);
                space = layout.findViewById(R.id.skill_item_bottom_space);
                margin = layout.findViewById(R.id.skill_item_final_space);
                area = layout.findViewById(R.id.skill_item_area);
            }
        }
    }

    /**
     * Binds one row per response item, picking the icon from its getDateType string; an unknown
     * type clears the icon, so a recycled row never keeps the previous row's image.
     */
    private class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseHolder> {
        private List<CustomSkill.DataItem> mData;

        ResponseAdapter() {
        }

        @NonNull
        @Override
        public ResponseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResponseHolder((ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_response, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResponseHolder holder, int position) {
            CustomSkill.DataItem data = mData.get(position);
            // A switch on a String throws NullPointerException for null, so getDateType must not
            // return null here.
            switch (data.getDateType()) {
                case "query_utterance":
                    holder.icon.setImageResource(R.drawable.icon_my_skill_text);
                    break;
                case "sound_recording":
                    holder.icon.setImageResource(R.drawable.icon_my_skill_audio);
                    break;
                case "weather":
                    holder.icon.setImageResource(R.drawable.icon_my_skill_weather);
                    break;
                case "self_defined":
                    holder.icon.setImageResource(R.drawable.icon_my_skill_robot);
                    break;
                default:
                    holder.icon.setImageBitmap(null);
                    break;
            }
            holder.text.setText(data.getDataValue());
        }

        @Override
        public int getItemCount() {
            // No rows until setData supplies a list.
            return (mData != null) ? mData.size() : 0;
        }

        public void setData(List<CustomSkill.DataItem> data) {
            mData = data;
            this.notifyDataSetChanged();
        }

        class ResponseHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView text;

            ResponseHolder(ConstraintLayout layout) {
                super(layout);
                icon = (ImageView) layout.findViewById(R.id.skill_discover_response_item_icon);
                text = (TextView) layout.findViewById(R.id.skill_discover_response_item_text);
            }
        }
    }

    /**
     * Filters against SkillService.getDiscoverSkills() on every change rather than against the
     * adapter's copy. A null filter is ignored. An empty filter shows the result list with no
     * matches. Otherwise a skill matches when any query value, or failing that any response value,
     * contains the filter as a case-sensitive substring; each skill is added at most once.
     */
    private SkillSearchBar.SearchBarListener mSearchBarListener = new SkillSearchBar.SearchBarListener() {
        @Override
        public void onSearchTextChanged(String filter) {
            if (filter != null) {
                mSearchResult.setVisibility(View.VISIBLE);
                mSearchResultList.clear();

                // For an empty filter the list stays empty, but the result adapter still shows its
                // header row with a count of 0.
                if (0 < filter.length()) {
                    List<CustomSkill> skillList = SkillService.getDiscoverSkills();

                    for(CustomSkill skill : skillList) {
                        boolean isChosen = false;

                        List<CustomSkill.DataItem> queryList = skill.getQuery();
                        for(CustomSkill.DataItem queryItem : queryList) {
                            if (queryItem.getDataValue().contains(filter)) {
                                isChosen = true;
                                break;
                            }
                        }

                        // Responses are searched only when no query value matched, since one match
                        // already selects the skill.
                        if(!isChosen) {
                            List<CustomSkill.DataItem> responseList = skill.getResponse();

                            for(CustomSkill.DataItem responseItem : responseList) {
                                if (responseItem.getDataValue().contains(filter)) {
                                    isChosen = true;
                                    break;
                                }
                            }
                        }

                        if (isChosen) {
                            mSearchResultList.add(skill);
                        }
                    }

                }
                // Passes the same list reference each time; notifyDataSetChanged makes the adapter
                // redraw the new contents.
                mSearchResultAdapter.setData(mSearchResultList);
            }
        }

        @Override
        public void onClearPressed(boolean activation) {
            // A true activation also hides the bar; in every case the result list is hidden, while
            // mSearchResultList keeps its contents until the next text change.
            if (activation) {
                hideSearchBar();
            }
            mSearchResult.setVisibility(View.GONE);
        }
    };

    /**
     * Moves the views into the layout stored in fragment_custom_skill_discover_search. The content
     * list is disabled and the state set to ANIMATING until the transition ends.
     * beginDelayedTransition must run before applyTo, so ChangeBounds records the current bounds
     * and animates toward the applied constraints.
     */
    private void showSearchBar() {
        if (SEARCH_BAR_DISPLAY_STATE.HIDDEN != mSearchBarDisplayStatus) {
            return;
        }

        mDiscoverContent.setEnabled(false);
        mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.ANIMATING;
        mConstraintSet.clone(getContext(), R.layout.fragment_custom_skill_discover_search);

        Transition transition = new ChangeBounds();
        // Tension 1.0 makes the bar pull back slightly and overshoot a little over the 200 ms run;
        // hideSearchBar uses the same settings.
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(200);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Only the end event finishes the state change; the other listener callbacks do
                // nothing.
                mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.DISPLAYED;
                mDiscoverContent.setEnabled(true);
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

    /**
     * Mirror of showSearchBar: runs only from DISPLAYED and animates back to the constraints of
     * the base discover layout, ending in HIDDEN.
     */
    private void hideSearchBar() {
        if (SEARCH_BAR_DISPLAY_STATE.DISPLAYED != mSearchBarDisplayStatus) {
            return;
        }

        mDiscoverContent.setEnabled(false);
        mSearchBarDisplayStatus = SEARCH_BAR_DISPLAY_STATE.ANIMATING;
        mConstraintSet.clone(getContext(), R.layout.fragment_custom_skill_discover);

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
                mDiscoverContent.setEnabled(true);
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

    /**
     * Same row scheme as SkillAdapter, with a header showing the match count, but it shows 0 rows
     * until setData is called and the header keeps its bottom space visible.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
        private List<CustomSkill> mData = null;

        SearchResultAdapter() {
        }

        @NonNull
        @Override
        public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchResultHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_discover_search, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
            if(position == 0) {
                // The count formatted into the header is mData.size(), the number of matches
                // without the header row; the device's default locale formats it.
                holder.result.setText(String.format(Locale.getDefault(), getString(R.string.skill_mine_search_result_text), mData.size()));
                holder.result.setVisibility(View.VISIBLE);

                holder.card.setVisibility(View.GONE);
                holder.space.setVisibility(View.VISIBLE);
                holder.margin.setVisibility(View.GONE);
            } else {
                CustomSkill data = mData.get(position - 1);
                holder.result.setVisibility(View.GONE);
                holder.card.setVisibility(View.VISIBLE);

                // As in SkillAdapter, the last match (position equal to mData.size()) gets the
                // extra bottom space and margin.
                if(mData.size() == position) {
                    holder.space.setVisibility(View.VISIBLE);
                    holder.margin.setVisibility(View.VISIBLE);
                } else {
                    holder.space.setVisibility(View.GONE);
                    holder.margin.setVisibility(View.GONE);
                }

                // Same " / " joining as SkillAdapter: a separator after every value, then the last
                // three characters cut off.
                List<CustomSkill.DataItem> request = data.getQuery();
                StringBuilder requestBuilder = new StringBuilder();
                for (CustomSkill.DataItem r : request) {
                    requestBuilder.append(r.getDataValue());
                    requestBuilder.append(" / ");
                }
                int requestLength = requestBuilder.length();
                if (3 < requestLength) {
                    holder.request.setText(requestBuilder.substring(0, requestLength - 3));
                } else {
                    holder.request.setText(requestBuilder.toString());
                }

                ResponseAdapter responseAdapter = new ResponseAdapter();
                RecyclerView.LayoutManager responseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                holder.response.setAdapter(responseAdapter);
                holder.response.setLayoutManager(responseLayoutManager);
                responseAdapter.setData(data.getResponse());
                holder.area.setTag(data.getDbId());
                holder.area.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), DetailSkillActivity.class);
                    intent.putExtra("com.braririo.android.kiwigarden.extra.ID", (String) v.getTag());
                    intent.putExtra("com.braririo.android.kiwigarden.extra.FROM", 1);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                });
                holder.icon.setImageBitmap(getCircleImage(BitmapFactory.decodeResource(getResources(), R.drawable.graphic_nuwa_user)));
            }
        }

        @Override
        public int getItemCount() {
            // Count is matches plus one header; with an empty result list that is 1, the header
            // showing 0.
            return (mData == null) ? 0 : mData.size() + 1;
        }

        public void setData(List<CustomSkill> data) {
            mData = data;
            this.notifyDataSetChanged();
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {
            private TextView result;
            private ConstraintLayout card;
            private View space;
            private View margin;
            private TextView request;
            private RecyclerView response;
            private TextView user;
            private ImageView icon;
            private View area;

            SearchResultHolder(ConstraintLayout layout) {
                super(layout);
                result = (TextView) layout.findViewById(R.id.skill_item_results);
                card = (ConstraintLayout) layout.findViewById(R.id.skill_item_card);
                request = (TextView) layout.findViewById(R.id.skill_item_request);
                response = (RecyclerView) layout.findViewById(R.id.skill_item_response);
                user = (TextView) layout.findViewById(R.id.skill_item_user_id);
                icon = (ImageView) layout.findViewById(R.id.skill_item_icon);
                space = layout.findViewById(R.id.skill_item_bottom_space);
                margin = layout.findViewById(R.id.skill_item_final_space);
                area = layout.findViewById(R.id.skill_item_area);
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source with everything outside a centred
     * circle transparent; a null source, such as from a failed decode, yields null. For a 100x60
     * source the circle has radius 30 and centre (50, 30).
     */
    private Bitmap getCircleImage(Bitmap pSource) {
        if (pSource == null) {
            return null;
        }
        int width = pSource.getWidth();
        int height = pSource.getHeight();
        Bitmap circleBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBmp);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the circle keep alpha 0 and
        // SRC_IN drops the source there.
        canvas.drawARGB(0, 0, 0, 0);
        int radius = (Math.min(width, height)) / 2;
        // Integer division: odd sizes put the centre and radius half a pixel short, which is
        // within anti-aliasing.
        canvas.drawCircle(width/2, height/2, radius, paint);
        // SRC_IN keeps source pixels only where the destination, the circle just drawn, is opaque,
        // so the picture is cut to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(pSource, rect, rect, paint);
        return circleBmp;
    }
}
