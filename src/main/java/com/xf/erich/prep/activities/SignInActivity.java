/*
 * Sign-in screen: it prefills the user name from the saved profile and starts a background version
 * check. On the button press it requires both fields to be non-empty, then signs in and fetches
 * the profile on a background task. A successful result goes through onSignedIn. A fulfilled
 * profile marks the client's token as fulfilled and saves both token and profile before opening
 * MainActivity; otherwise the profile is handed to GetStartedActivity as an extra. The options
 * menu's register item opens RegisterActivity. The userProfileWebModel field is written by the
 * task and read by onSignedIn.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.utilities.UpdateManager;

import org.parceler.Parcels;

public class SignInActivity extends PrepActivityBase {

    private EditText userNameEditText;
    private EditText passwordEditText;
    private UserProfileWebModel userProfileWebModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        userNameEditText = (EditText) findViewById(R.id.et_user_name);
        passwordEditText = (EditText) findViewById(R.id.et_password);

        // Only the user name is restored from the saved profile; the password field always starts
        // empty.
        UserProfileWebModel model = SharedPreferencesUtil.loadUserProfile();
        if (model != null) {
            userNameEditText.setText(model.getUser().getUserName());
        }
        // The version check runs alongside user input; if it fails it is only logged and no update
        // prompt appears.
        new CheckVersion().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_login_appbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the register item is handled here; every other item gets the
        // superclass's answer.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                slideIn();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void onButtonClick(View v) {
        // The user name is trimmed, but the password is sent as typed.
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        if (validate(userName, password)) {
            new SignInAsyncTask().execute(userName, password);
        }
    }

    /**
     * Only emptiness is checked here, with no length rule. Both fields are tested so that both
     * errors can show at once.
     */
    private boolean validate(String userName, String password) {
        boolean result = true;
        if (StringUtil.isNullOrEmpty(userName)) {
            userNameEditText.setError(getString(R.string.cannot_be_empty));
            result = false;
        }
        if (StringUtil.isNullOrEmpty(password)) {
            passwordEditText.setError(getString(R.string.cannot_be_empty));
            result = false;
        }
        return result;
    }

    /**
     * If signed in successfully.
     */
    private void onSignedIn() {
        Intent intent;
        // By the time this runs, the sign-in task has assigned userProfileWebModel.
        if (userProfileWebModel.isFulfilled()) {
            // The token comes from the client, not from the task result. The fulfilled flag lets
            // SplashActivity open MainActivity on the next launch without fetching the profile.
            TokenModel tokenModel = RestApiClient.getInstance().getTokenModel();
            tokenModel.setIsProfileFulfilled(true);
            SharedPreferencesUtil.saveTokenModel(tokenModel);
            SharedPreferencesUtil.saveUserProfile(userProfileWebModel);
            intent = new Intent(this, MainActivity.class);
        } else {
            // Unfulfilled profiles are not saved; the profile travels only in the intent extra.
            intent = new Intent(this, GetStartedActivity.class);
            intent.putExtra(Constant.BUNDLE_NAME_USER_PROFILE, Parcels.wrap(userProfileWebModel));
        }
        startActivity(intent);
        finish();
        slideIn();
    }

    /**
     * A plain AsyncTask with no progress UI. A RestApiHttpException leaves the result null, and
     * then no update check runs.
     */
    class CheckVersion extends AsyncTask<Void, Void, ApkInfoWebModel> {
        @Override
        protected ApkInfoWebModel doInBackground(Void... params) {
            ApkInfoWebModel apkInfoWebModel = null;
            try {
                apkInfoWebModel = RestApiClient.getInstance().getApkInfo();
            } catch (RestApiHttpException e) {
                e.printStackTrace();
            }

            return apkInfoWebModel;
        }

        @Override
        protected void onPostExecute(ApkInfoWebModel apkInfoWebModel) {
            super.onPostExecute(apkInfoWebModel);
            if (apkInfoWebModel != null) {
                UpdateManager updateManager = new UpdateManager(SignInActivity.this);
                updateManager.checkIfNewVersionAvailable(apkInfoWebModel, false);
            }
        }
    }

    /**
     * params[0] is the user name and params[1] the password, in the order onButtonClick passes
     * them to execute.
     */
    class SignInAsyncTask extends NetworkAsyncTask<String, Void, TokenModel> {

        SignInAsyncTask() {
            super(SignInActivity.this.getString(R.string.signing_in), SignInActivity.this);
        }

        @Override
        protected TokenModel doInBackground(String... params) {
            TokenModel model;
            try {
                model = RestApiClient.getInstance().signIn(params[0], params[1]);
                userProfileWebModel = RestApiClient.getInstance().getUserProfile();
            } catch (RestApiHttpException e) {
                e.handle(SignInActivity.this, () -> {
                    // Shows the connection message when the status code equals NETWORK_ERROR; any
                    // other status gets the generic sign-in failure, with no server detail.
                    int messageId = e.getStatusCode() == RestApiHttpException.NETWORK_ERROR ? R.string.connection_failure_message : R.string.failed_to_sign_in;
                    Toast.makeText(getApplicationContext(), getString(messageId), Toast.LENGTH_SHORT).show();
                });
                model = null;
            }
            return model;
        }

        @Override
        protected void onPostExecute(TokenModel tokenModel) {
            super.onPostExecute(tokenModel);
            if (tokenModel != null) {
                onSignedIn();
            } else {
                // On failure only the password is cleared, so the user name stays for a retry.
                passwordEditText.setText("");
            }
        }
    }
}
