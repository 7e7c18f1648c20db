/*
 * Builds the list of home function entries for a product and SKU. KEBBI and KEBBI_AIR get a
 * nine-entry list, and every other product gets a seven-entry list without dialogue or mission.
 * Each list is then filtered so that gated entries drop out while the order of the rest is kept.
 * For other products, the custom skill entry also depends on the device locale, read through
 * systemLanguage and isCHTLang.
 */
package com.braririo.android.kiwigarden.home.function

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.braririo.android.kiwigarden.R

import java.util.Locale

object HomeFunctionItemFactory {

    /**
     * Every entry gets the same listener instance, and the ids let callers tell the entries apart.
     */
    fun createItems(context: Context, product: String, sku: String?, onClickListener: View.OnClickListener?): List<HomeFunctionItem> {
        // A null or empty SKU becomes "none", so later comparisons never see null, and such a SKU
        // fails every SKU check below.
        val skuValue = if(TextUtils.isEmpty(sku)){"none"} else {sku.toString()}
        // Product matching is exact and case-sensitive, so "kebbi" falls to the second branch.
        return if (product == "KEBBI_AIR" || product == "KEBBI") {
            listOf(
                    HomeFunctionItem(HomeFunctionItem.microCodingId, context, R.string.home_functions_micro_coding, R.drawable.icon_01_gardan_coding_normal, R.drawable.icon_01_gardan_coding_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.videoCallId, context, R.string.home_functions_video_call, R.drawable.icon_01_gardan_remote_normal, R.drawable.icon_01_gardan_remote_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.productSupportId, context, R.string.home_functions_product_support, R.drawable.icon_01_garden_competition_normal, R.drawable.icon_01_garden_competition_normal, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.albumId, context, R.string.home_functions_album, R.drawable.icon_01_gardan_album_normal, R.drawable.icon_01_gardan_album_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.customSkill, context, R.string.home_functions_custom_skill, R.drawable.icon_01_garden_skill_normal, R.drawable.icon_01_garden_skill_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.dialogue, context, R.string.home_functions_dialouge, R.drawable.icon_01_garden_redord_normal, R.drawable.icon_01_gardan_coding_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.contactId, context, R.string.home_functions_contact, R.drawable.icon_01_gardan_family_normal, R.drawable.icon_01_gardan_family_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.settingsId, context, R.string.home_menu_settings, R.drawable.icon_01_gardan_setting_normal, R.drawable.icon_01_gardan_setting_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.missionId, context, R.string.home_menu_mission, R.drawable.ic_baseline_directions_run_24, R.drawable.ic_baseline_directions_run_24, onClickListener)
            ).filter { functionItem ->
                // Custom skill and mission are only offered for specific SKUs
                (
                        if (functionItem.id == HomeFunctionItem.customSkill) {
                            (
                                (skuValue == "10000")
                                        || (skuValue == "1WDTW"))
                        } else {
                            // Worked cases for this list: SKU "10000" keeps custom skill but drops
                            // mission (8 entries), "1DMWW" keeps mission but drops custom skill (8
                            // entries), and "none" drops both (7 entries).
                            true
                        }
                        )
                && (if (functionItem.id == HomeFunctionItem.missionId) {
                    // Mission is the only entry gated on this one SKU. It is never built in the
                    // other branch.
                    skuValue == "1DMWW"
                } else {
                    true
                })
            }
        } else {
            // This list has seven entries, and it comes out with six unless
            // isKebbiEnabledCustomSkill returns true.
            listOf(
                    HomeFunctionItem(HomeFunctionItem.microCodingId, context, R.string.home_functions_micro_coding, R.drawable.icon_01_gardan_coding_normal, R.drawable.icon_01_gardan_coding_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.videoCallId, context, R.string.home_functions_video_call, R.drawable.icon_01_gardan_remote_normal, R.drawable.icon_01_gardan_remote_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.productSupportId, context, R.string.home_functions_product_support, R.drawable.icon_01_garden_competition_normal, R.drawable.icon_01_garden_competition_normal, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.albumId, context, R.string.home_functions_album, R.drawable.icon_01_gardan_album_normal, R.drawable.icon_01_gardan_album_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.customSkill, context, R.string.home_functions_custom_skill, R.drawable.icon_01_garden_skill_normal, R.drawable.icon_01_garden_skill_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.contactId, context, R.string.home_functions_contact, R.drawable.icon_01_gardan_family_normal, R.drawable.icon_01_gardan_family_disable, onClickListener),
                    HomeFunctionItem(HomeFunctionItem.settingsId, context, R.string.home_menu_settings, R.drawable.icon_01_gardan_setting_normal, R.drawable.icon_01_gardan_setting_disable, onClickListener)
            ).filter { functionItem ->
                // Custom skill is only offered where the product, SKU and language allow it
                functionItem.id != HomeFunctionItem.customSkill || isKebbiEnabledCustomSkill(product, skuValue)
            }
        }
    }


    /**
     * Returns "language-country" from the first default locale, for example "zh-TW". If the locale
     * has no country, the result ends in a bare "-", such as "zh-".
     */
    private fun systemLanguage(): String {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, the first entry of the user's locale list is used. Older
            // versions fall back to Locale.getDefault.
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }

        return locale.language.toString() + "-" + locale.country
    }

    private fun isCHTLang():Boolean
    {
        Log.d("HomeFunctionItemFactory", "isCHTLang: ${systemLanguage()}")
        // systemLanguage is evaluated twice, once for the log and once for the check. The check is
        // a substring match, so any tag containing "zh-TW" passes.
        return systemLanguage().contains("zh-TW")
    }

    private fun isKebbiEnabledCustomSkill(product: String, sku: String): Boolean {
        // The && chain short-circuits, so the locale is read and logged only when the product is
        // "KEBBI_TW". Example: "KEBBI_TW" with locale zh-TW and SKU "kw1_kc_twn" gives true, while
        // the same inputs under en-US give false.
        return product == "KEBBI_TW" && isCHTLang() && (sku == "kw1_nuwa_twn" || sku == "kw1_kc_twn")
    }

}
