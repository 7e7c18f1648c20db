/*
 * Holds one home-screen function entry: a numeric id, a click listener and string and icon
 * resource ids. The getters turn those ids into a name and drawables against the stored Context
 * each time they are called.
 */
package com.braririo.android.kiwigarden.home.function

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

data class HomeFunctionItem(
        val id: Int,
        val context: Context,
        @StringRes private val nameRes: Int,
        @DrawableRes private val enabledIconRes: Int,
        @DrawableRes private val disabledIconRes: Int,
        val onClickListener: View.OnClickListener?
) {
    companion object {
        /**
         * The factory filters entries by comparing these ids, so each value must stay distinct to
         * keep one entry from being dropped or kept along with another.
         */
        const val microCodingId = 0
        const val videoCallId = 1
        const val albumId = 2
        const val contactId = 3
        const val settingsId = 4
        const val productSupportId = 5
        const val dialogue = 6
        const val customSkill = 7
        const val missionId = 8
    }

    fun getName(): String {
        return context.getString(nameRes)
    }

    fun getEnabledIconDrawable(): Drawable? {
        // Nothing is cached, so every call resolves the resource again. The result is nullable, as
        // ContextCompat.getDrawable declares.
        return ContextCompat.getDrawable(context, enabledIconRes)
    }

    fun getDisabledIconDrawable(): Drawable? {
        return ContextCompat.getDrawable(context, disabledIconRes)
    }
}
