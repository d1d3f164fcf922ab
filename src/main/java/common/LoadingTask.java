/*
 * Base for background tasks that cover the screen with a non-cancelable progress dialog from
 * onPreExecute until the task finishes or is cancelled. setShowLoading and setMessage take effect
 * only if called before execute, because the dialog is built once in onPreExecute. A dialog is
 * shown only when the context is an Activity that is not finishing.
 */
package common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that shows a progress dialog while it runs.
 */
public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Context context;
    private int messageId;
    private ProgressDialog dialog;
    private boolean showLoading = true;

    public LoadingTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * false keeps the progress dialog hidden (the caller shows its own loading view)
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setMessage(int messageId) {
        this.messageId = messageId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A non-Activity context or a finishing activity gets no dialog, so dismiss later finds
        // dialog null and does nothing.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            if (messageId != 0) {
                dialog.setMessage(context.getString(messageId));
            }
            // Not cancelable, so back cannot hide the dialog while the task is still running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window has already gone with its activity
            }
        }
        // Cleared in every case, so the task keeps no reference to a closed dialog.
        dialog = null;
    }
}
