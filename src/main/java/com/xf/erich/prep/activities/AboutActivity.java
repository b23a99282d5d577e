/*
 * Shows the installed version name, checks the server for a newer build and signs the user out.
 * The check runs a CheckVersion task whose background step fetches APK info through RestApiClient
 * and whose completion asks UpdateManager, created in onCreate, whether a newer version exists.
 * Sign-out is confirmed in a dialog, then clears client and stored state and restarts at the
 * sign-in screen in a fresh task.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.UpdateManager;

/**
 * The about activity is responsible for displaying information about the current app, e.g. version name, etc.
 */
public class AboutActivity extends GoBackActivityBase {
    private UpdateManager updateManager;
    private TextView versionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbarUp();
        versionTextView = (TextView) findViewById(R.id.tv_version);
        // If the package lookup fails, the trace is printed and versionName stays null, which is
        // still passed to the format string.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTextView.setText(String.format(getString(R.string.current_version_format), versionName));
        // Must exist before any check finishes, since onPostExecute calls it.
        updateManager = new UpdateManager(this);
    }

    /**
     * The click listener for the checking version button.
     *
     * @param view the view.
     */
    public void onCheckVersionClick(View view) {
        new CheckVersion().execute();
    }

    /**
     * The click listener for sign out button.
     *
     * @param view the view.
     */
    public void onSignOutClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.DialogStyle);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.confirm_to_sign_out));

        builder.setPositiveButton(getString(R.string.exit), (dialog, which) -> signOut());
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void signOut() {
        // Session state is reset and preferences are cleared before the sign-in screen starts, so
        // it opens with nothing stored.
        RestApiClient.getInstance().reset();
        SharedPreferencesUtil.clear();
        Intent signInIntent = new Intent(this, SignInActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from sign-in
        // cannot return here.
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(signInIntent);
        this.finish();
        slideOut();
    }

    class CheckVersion extends NetworkAsyncTask<Void, Void, ApkInfoWebModel> {
        CheckVersion() {
            super(getString(R.string.checking_new_version), AboutActivity.this);
        }

        @Override
        protected ApkInfoWebModel doInBackground(Void... params) {
            ApkInfoWebModel model = null;
            // On an HTTP error the exception is handled against this activity and null is
            // returned, which skips the toast in onPostExecute.
            try {
                model = RestApiClient.getInstance().getApkInfo();
            } catch (RestApiHttpException e) {
                e.handle(AboutActivity.this);
            }
            return model;
        }

        @Override
        protected void onPostExecute(ApkInfoWebModel apkInfo) {
            super.onPostExecute(apkInfo);
            // The toast appears only when info arrived and checkIfNewVersionAvailable returns
            // false.
            if (apkInfo != null && !updateManager.checkIfNewVersionAvailable(apkInfo, true))
                Toast.makeText(AboutActivity.this, getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
        }
    }
}
