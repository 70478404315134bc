/*
 * Keeps one shared spinner dialog in a static field: each show call replaces it with a new dialog
 * built on the given context, dismissing the old one first if it is showing, and
 * ProgressDialogDismiss hides whichever is current. The two show methods differ in whether the
 * back key can cancel the dialog.
 */
package com.brilalix.driver.weight;

import android.app.ProgressDialog;
import android.content.Context;

public class PRogDialog {
    /**
     * Shared by all callers, so a second show call closes the dialog a first caller opened.
     */
    private static ProgressDialog progDialog = null;

    /**
     * 显示进度条
     *
     * @param context
     */
    public static void showProgressDialog(Context context, String message) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
        } else if (progDialog.isShowing()) {
            progDialog.dismiss();
            progDialog = new ProgressDialog(context);
        } else {
            progDialog = new ProgressDialog(context);
        }

        ProgressDialogDismiss();
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(message);
        progDialog.show();
        // Touches outside never close the dialog, though in this method the back key still can.
        progDialog.setCanceledOnTouchOutside(false);
    }

    public static void showProgressDialog_noCancel(Context context, String message) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
        } else if (progDialog.isShowing()) {
            progDialog.dismiss();
            progDialog = new ProgressDialog(context);
        } else {
            progDialog = new ProgressDialog(context);
        }

        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage(message);
        progDialog.show();
        progDialog.setCanceledOnTouchOutside(false);
    }

    public static void ProgressDialogDismiss() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }
}
