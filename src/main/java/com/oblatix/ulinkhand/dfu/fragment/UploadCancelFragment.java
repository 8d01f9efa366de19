/*
 * Dialog shown while a firmware upload is paused; each outcome broadcasts a DFU action locally.
 * The positive button aborts the upload and tells the host activity, while the negative button,
 * back or an outside tap resumes it. The host must be a DfuActivity because of the cast.
 */
package com.oblatix.ulinkhand.dfu.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.dfu.DfuActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Asks whether the paused upload is to be cancelled: yes aborts it, no resumes it.
 */
public class UploadCancelFragment extends DialogFragment {

    /**
     * Returns a new instance each time, with no arguments.
     */
    public static UploadCancelFragment getInstance() {
        return new UploadCancelFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive handler casts the host to DfuActivity; any other host throws
        // ClassCastException there.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.hint)
                .setMessage(R.string.dfu_upload_cancel)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAction(DfuBaseService.ACTION_ABORT);
                        ((DfuActivity) getActivity()).onUploadCanceled();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAction(DfuBaseService.ACTION_RESUME);
                    }
                }).create();
    }

    /**
     * Dismissing without a button also resumes, so the upload is not left paused.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        sendAction(DfuBaseService.ACTION_RESUME);
    }

    /**
     * The action goes as EXTRA_ACTION on BROADCAST_ACTION through the in-process local broadcast
     * manager.
     */
    private void sendAction(int action) {
        Intent intent = new Intent(DfuBaseService.BROADCAST_ACTION);
        intent.putExtra(DfuBaseService.EXTRA_ACTION, action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
