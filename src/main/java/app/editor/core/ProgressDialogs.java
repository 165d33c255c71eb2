/*
 * Builds an indeterminate ProgressDialog with a message, a chosen style and a cancel setting, and
 * returns it without showing it, so the caller shows and dismisses it.
 */
package app.editor.core;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs {
    public static ProgressDialog createProgressDialog(Context context, String message,
                                                      int progressStyle, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        //unnecessary for circle progress
        if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Null formats hide the count and percent labels, which would carry no meaning on an
            // indeterminate bar.
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        } else if (progressStyle == ProgressDialog.STYLE_SPINNER) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.setCancelable(cancelable);

        return progressDialog;
    }
}
