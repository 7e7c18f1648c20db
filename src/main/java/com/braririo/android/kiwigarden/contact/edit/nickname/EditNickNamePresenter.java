package com.braririo.android.kiwigarden.contact.edit.nickname;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.utils.ContactUtils;

public class EditNickNamePresenter extends BasePresenter<EditNickNameFragment> {
    /**
     * The same rule as on the add-contact screen: not empty, no special symbols.
     */
    public boolean isLegal(String value) {
        return !value.isEmpty() && !ContactUtils.isSpecialSymbols(value);
    }
}
