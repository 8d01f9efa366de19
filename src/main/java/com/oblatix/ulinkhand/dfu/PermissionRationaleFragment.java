/*
 * Only declares the callback through which a host is asked to request a permission by name.
 */
package com.oblatix.ulinkhand.dfu;

public class PermissionRationaleFragment {

    public interface PermissionDialogListener {
        void onRequestPermission(String permission);
    }
}
