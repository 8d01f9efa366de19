/*
 * Builds a two-item list dialog once, in the constructor. show displays it, and a tap on either
 * item calls the matching SelectEvent method. The callbacks are the only way the choice leaves
 * this class.
 */
package com.oblatix.ulinkhand.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether a place is to be home or the company.
 */
public class SetHomeDialog {
    private final AlertDialog dialog;

    public interface SelectEvent {
        void onSelectHome();

        void onSelectCompany();
    }

    public SetHomeDialog(Context context, final SelectEvent selectEvent) {
        dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{"设为家", "设为公司"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first label, set as home. Any other index goes to the
                        // company callback, and with two items that index can only be 1.
                        if (which == 0) {
                            selectEvent.onSelectHome();
                        } else {
                            selectEvent.onSelectCompany();
                        }
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
