/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.braririo.android.kiwigarden.data;

public class Injection {
}
