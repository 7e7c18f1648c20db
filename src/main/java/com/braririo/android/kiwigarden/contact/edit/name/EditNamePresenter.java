package com.braririo.android.kiwigarden.contact.edit.name;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.utils.ContactUtils;

public class EditNamePresenter extends BasePresenter<EditNameFragment> {
    /**
     * The same rule as on the add-contact screen: not empty, no special symbols.
     */
    public boolean isLegal(String value) {
        return !value.isEmpty() && !ContactUtils.isSpecialSymbolsCanSpace(value);
    }
}
