/*
 * Empty public class with no fields or methods.
 */
package com.my.api.tool;

public class KiwiSDK {}
