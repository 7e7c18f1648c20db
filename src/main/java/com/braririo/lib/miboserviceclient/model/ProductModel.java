/*
 * Holds a product-model name constant, and the private constructor stops instantiation.
 */
package com.braririo.lib.miboserviceclient.model;

public final class ProductModel {
    public static final String MINI_MIBO = "MiniMibo";

    private ProductModel() {}
}
