/*
 * Links the given user to the current account by user name on a background thread, under the
 * progress dialog from NetworkAsyncTask. A normal return or a 304 counts as success. Other
 * failures go through RestApiHttpException.handle, which posts a toast and onFailed on the UI
 * thread; a 401 redirects to sign-in without calling onFailed. On success a confirmation dialog
 * names the user, and its OK button calls onSuccess.
 */
package com.xf.erich.prep.utilities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;

public abstract class ApprenticeAsyncTask extends NetworkAsyncTask<Void, Void, Boolean> {


    protected UserWebModel user;
    private PrepActivityBase activity;

    /**
     * @param user    the user to connect
     * @param context activity
     */
    public ApprenticeAsyncTask(UserWebModel user, PrepActivityBase context) {
        super(context.getString(R.string.connecting_account), context);
        this.user = user;
        this.activity = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            RestApiClient.getInstance().apprentice(user.getUserName());
            return true;
        } catch (RestApiHttpException e) {
            // 304 is treated as success and still leads to the confirmation dialog.
            if (e.getStatusCode() == 304)
                return true;
            e.handle(this.activity, () -> {

                // NETWORK_ERROR gets the generic connection message, and any other status gets the
                // account-specific one.
                int msgId = e.getStatusCode() == RestApiHttpException.NETWORK_ERROR
                        ? R.string.connection_failure_message
                        : R.string.failed_to_connect_account;
                Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
                onFailed();
            });
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Failure was already reported from doInBackground through handle, so nothing more happens
        // here.
        if (!result)
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
        alertDialog.setMessage(String.format(context.getString(R.string.connect_account_succeed_format), user.getDisplayName()));
        alertDialog.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> onSuccess());
        // The dialog cannot be cancelled, so onSuccess runs only when OK is pressed.
        alertDialog.setCancelable(false);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    protected abstract void onSuccess();

    protected abstract void onFailed();
}
