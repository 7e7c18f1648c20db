package com.my.api.roundmenuview.Interface;

/**
 *  Menu click interface
 */

public interface OnMenuClickListener {

    /**
     *  When the menu item is clicked
     * @param position
     *  Menu clicked position
     */
    public void OnMenuClick(int position);
}
