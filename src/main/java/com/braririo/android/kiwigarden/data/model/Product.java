/*
 * Registry of product variants, each made of a key string and two string resource ids. Each
 * subclass overrides initEnvironment to set the global Setting.ENABLE_MIJIA_IOT_AUTH flag;
 * KebbiTWProduct sets it false and the other three set it true. setCurrentProduct finds a variant
 * by key, stores it in CURRENT and applies its environment. getRobotResId falls back to DEFAULT,
 * the DANNY_CN entry, while CURRENT is null.
 */
package com.braririo.android.kiwigarden.data.model;

import android.text.TextUtils;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.Setting;
import com.braririo.lib.util.Logger;

public class Product {
    public static final String KEY_DANNY_CN = "DANNY_CN";
    public static final String KEY_KEBBI_TW = "KEBBI_TW";
    public static final String KEY_KEBBI_AIR = "KEBBI_AIR";
    public static final String KEY_KEBBI_AIR_STAGE_FIVE_KOREA = "KEBBI";

    public static final Product DANNY_CN = new DannyCNProduct();
    public static final Product KEBBI_TW = new KebbiTWProduct();
    public static final Product KEBBI_AIR = new KebbiAirProduct();
    public static final Product KEBBI_AIR_STAGE_FIVE_KOREA = new KebbiAirStageFivewKRProduct();

    /**
     * getProduct and setCurrentProduct scan this array in order; the keys are distinct, so at most
     * one entry matches.
     */
    public static final Product[] PRODUCTS = new Product[]{
            DANNY_CN,
            KEBBI_TW,
            KEBBI_AIR,
            KEBBI_AIR_STAGE_FIVE_KOREA
    };

    public static final Product DEFAULT = DANNY_CN;
    /**
     * Mutable static, null until setCurrentProduct gets a known key, and reset to null by an
     * unknown one.
     */
    public static Product CURRENT = null;

    public final String productKey;
    public final int robotResId;
    public final int productResId;

    public Product(String productKey, int robotResId, int productResId) {
        this.productKey = productKey;
        this.robotResId = robotResId;
        this.productResId = productResId;
    }

    /**
     * The base version does nothing, so a plain Product leaves the global flag unchanged.
     */
    public void initEnvironment() {
    }

    /**
     * Returns null for an unknown or null key.
     */
    public static Product getProduct(String productKey) {
        for (Product product : PRODUCTS) {
            if (TextUtils.equals(product.productKey, productKey)) {
                return product;
            }
        }
        return null;
    }

    /**
     * An unknown key sets CURRENT to null but leaves the flag at its last value. Example:
     * "KEBBI_TW" sets the flag false; a later "X" clears CURRENT, the flag stays false, and
     * getRobotResId returns the DANNY_CN robot id.
     */
    public static void setCurrentProduct(String productKey) {

        for (Product product : PRODUCTS) {
            if (TextUtils.equals(product.productKey, productKey)) {
                CURRENT = product;
                product.initEnvironment();
                Logger.d("Product =" + CURRENT.productKey);
                return;
            }
        }

        CURRENT = null;
        Logger.d("Product = null");
    }

    public static int getRobotResId() { //get robot resource ID
        return CURRENT != null ? CURRENT.robotResId : DEFAULT.robotResId;
    }

    public static class DannyCNProduct extends Product {
        public DannyCNProduct() {
            super(KEY_DANNY_CN, R.string.robot_danny, R.string.product_danny);
        }

        @Override
        public void initEnvironment() {
            Setting.ENABLE_MIJIA_IOT_AUTH = true;
        }
    }

    public static class KebbiTWProduct extends Product {
        public KebbiTWProduct() {
            super(KEY_KEBBI_TW, R.string.robot_kebbi, R.string.product_kebbi);
        }

        @Override
        public void initEnvironment() {
            Setting.ENABLE_MIJIA_IOT_AUTH = false;
        }
    }

    public static class KebbiAirProduct extends Product {
        public KebbiAirProduct() {
            super(KEY_KEBBI_AIR, R.string.robot_kebbi_air, R.string.product_kebbi_air);
        }

        @Override
        public void initEnvironment() {
            Setting.ENABLE_MIJIA_IOT_AUTH = true;
        }
    }

    public static class KebbiAirStageFivewKRProduct extends Product {
        public KebbiAirStageFivewKRProduct() {
            super(KEY_KEBBI_AIR_STAGE_FIVE_KOREA, R.string.robot_stage_five_korea_kebbi_air, R.string.product_stage_five_korea_kebbi_air);

        }

        @Override
        public void initEnvironment() {
            Setting.ENABLE_MIJIA_IOT_AUTH = true;
        }
    }
}
