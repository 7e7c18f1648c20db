/*
 * Click callback the game grid adapter calls with the tapped Game, implemented by GamePresenter.
 */
package com.braririo.android.kiwigarden.game;

import com.braririo.android.kiwigarden.data.model.Game;

public interface GameAdapterHelper {
    void onItemClick(Game game);
}
