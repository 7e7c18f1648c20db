/*
 * Shows the games as a three-column vertical grid and forwards item taps to the presenter. The
 * view tree is bound and the grid built in onCreateViewInit, and the presenter is asked for games
 * again on every resume. The adapter's click helper is the presenter itself, cast to
 * GameAdapterHelper.
 */
package com.braririo.android.kiwigarden.game;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Game;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;

import java.util.List;

public class GameFragment extends GameContract.View {
    private static final int RECYCLER_GAME_SPAN_COUNT = 3;

    @BindView(R.id.game_recycler)
    RecyclerView mGameRecycler;

    private GameRecyclerAdapter mGameRecyclerAdapter;

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_game;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.game_toolbar_title));
        // Bottom bar style index used by the base class for this screen.
        setBottombarStyle(3);
        initGameRecycler();
    }

    @Override
    public void onResume() {
        // Reloads on every resume and throws NullPointerException if no presenter has been set by
        // then.
        mPresenter.loadGames();
        super.onResume();
    }

    @Override
    public void showGames(List<Game> games) {
        mGameRecyclerAdapter.setGames(games);
    }

    @Override
    public void showToast(Game game) {
        Toast.makeText(getActivity(), game.getName(), Toast.LENGTH_LONG).show();
    }

    private void initGameRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_GAME_SPAN_COUNT);
        glm.setOrientation(LinearLayoutManager.VERTICAL);
        mGameRecycler.setLayoutManager(glm);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.game_grid_image_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.game_grid_image_margin_vertical);
        // The decoration gets the span count, pixel item width and vertical spacing, so it must
        // match the layout manager's span count.
        mGameRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_GAME_SPAN_COUNT, itemWidth, verticalSpacing, false));

        mGameRecyclerAdapter = new GameRecyclerAdapter(getContext());
        // A presenter that does not implement GameAdapterHelper throws ClassCastException here; a
        // null presenter becomes a null helper, and taps are then ignored.
        mGameRecyclerAdapter.setHelper((GameAdapterHelper) mPresenter);
        mGameRecycler.setAdapter(mGameRecyclerAdapter);
    }
}
