/*
 * Supplies the game screen with a fixed list of three games and, when one is tapped, sends a
 * request naming it over the current connection and shows a toast. Loading never touches the
 * network. Sending first takes a connection from AutoConnectHelper, then sends "games_" plus the
 * game's English name as the "name" parameter to a fixed target.
 */
package com.braririo.android.kiwigarden.game;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Game;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GamePresenter extends GameContract.Presenter implements GameAdapterHelper {
    private static final String TAG = "GamePresenter";

    private ConnectionManager mConnectionManager;

    public GamePresenter(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    @Override
    public void loadGames() {
        // Builds a fresh list on every call, and the view keeps a reference to it.
        List<Game> games = new ArrayList<>();
        Game game1 = new Game();
        game1.setId(1);
        game1.setName("剪刀石頭布");
        game1.setEnName("RockPaperScissors");
        game1.setDescription("剪刀石頭布");
        games.add(game1);

        Game game2 = new Game();
        game2.setId(2);
        game2.setName("比手畫腳");
        game2.setEnName("Charades");
        game2.setDescription("比手畫腳");
        games.add(game2);

        Game game3 = new Game();
        game3.setId(3);
        game3.setName("迴力鏢");
        game3.setEnName("Boomerang");
        game3.setDescription("迴力鏢");
        games.add(game3);

        // Requires an attached view; loadGames runs from the fragment's onResume.
        mView.showGames(games);
    }

    @Override
    public void sendSelectedGame(Game game) {
        // Without a connection only a warning is logged, and onItemClick still shows the toast.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        } else {
            // The send runs on the IO scheduler with callbacks on the main thread; progress values
            // are ignored, and failure and completion are only logged.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.home")
                    .withParam("name", "games_" + game.getEnName())
                    .startRx()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Double>() {
                        @Override
                        public void accept(Double aDouble) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.v("sendSelectedGame: send cmd failed.");
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.v("sendSelectedGame: send cmd successfully.");
                        }
                    });
        }
    }

    @Override
    public void onItemClick(Game game) {
        // The send is only started here, so the toast appears at once whatever the outcome.
        sendSelectedGame(game);
        mView.showToast(game);
    }
}
