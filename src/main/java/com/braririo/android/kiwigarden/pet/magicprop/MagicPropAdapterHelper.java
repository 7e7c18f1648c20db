/*
 * Callback the adapter uses to report which magic prop was tapped.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import com.braririo.android.kiwigarden.data.model.MagicProp;

public interface MagicPropAdapterHelper {
    void onItemClick(MagicProp magicProp);
}
