/*
 * Pairs the game screen's view and presenter. The view shows a game list and a per-game toast, the
 * presenter loads games and sends a chosen one, and BaseView and BasePresenter generics tie each
 * side to the other.
 */
package com.braririo.android.kiwigarden.game;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Game;

import java.util.List;

public interface GameContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void showGames(List<Game> games);
        public abstract void showToast(Game game);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadGames();
        public abstract void sendSelectedGame(Game game);
    }

}
