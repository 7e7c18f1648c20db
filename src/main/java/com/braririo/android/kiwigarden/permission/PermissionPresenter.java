/*
 * Empty presenter for the permission screen; it adds no behaviour to its base.
 */
package com.braririo.android.kiwigarden.permission;

public class PermissionPresenter extends PermissionContract.Presenter {
}
