package com.my.api.roundmenuview.Interface;

/**
 *  Menu long press listening interface
 */

public interface OnMenuLongClickListener {

    /**
     *  Methods for listening to long presses
     * @param position
     *  Menu long press Location
     */
    public void OnMenuLongClick(int position);

}
