/*
 * Registration screen: it collects a user name, a password and its confirmation, and checks them
 * locally. Only when every check passes does it run a background task that registers the account,
 * signs in with the same credentials and fetches the user's profile. The task writes the profile
 * into an activity field, and onPostExecute reads it back and passes it to GetStartedActivity as a
 * Parcels-wrapped extra. A failure in any of the three calls skips the remaining ones and yields a
 * null token, so the screen stays open.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.RegisterRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.StringUtil;

import org.parceler.Parcels;

public class RegisterActivity extends GoBackActivityBase {

    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private UserProfileWebModel userProfileWebModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbarUp();
        userNameEditText = (EditText) findViewById(R.id.et_user_name);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
    }

    public void onButtonClick(View v) {
        // Only the user name is trimmed; the passwords are used exactly as typed, so surrounding
        // spaces count toward the length and the match check.
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();

        if (validate(userName, password, confirmPassword)) {
            RegisterRequestWebModel model = new RegisterRequestWebModel();
            model.setUsername(userName);
            model.setPassword(password);
            new RegisterAsyncTask().execute(model);
        }
    }

    /**
     * Runs every check rather than returning at the first failure, so all bad fields get their
     * error markers in one pass.
     */
    private boolean validate(String userName, String password, String confirmPassword) {
        boolean result = true;

        if (StringUtil.isNullOrEmpty(userName)
                || userName.length() < Constant.MIN_USER_NAME_LENGTH) {
            result = false;
            userNameEditText.setError(String.format(getString(R.string.string_too_short_format), Constant.MIN_USER_NAME_LENGTH));
        }

        if (StringUtil.isNullOrEmpty(password)
                || password.length() < Constant.MIN_PASSWORD_LENGTH) {
            result = false;
            passwordEditText.setError(String.format(getString(R.string.string_too_short_format), Constant.MIN_PASSWORD_LENGTH));
        } else if (!password.equals(confirmPassword)) {
            result = false;
            confirmPasswordEditText.setError(getString(R.string.confirm_password_dismatch));
        }
        return result;
    }

    /**
     * The constructor passes the "registering" string and this activity to NetworkAsyncTask.
     */
    class RegisterAsyncTask extends NetworkAsyncTask<RegisterRequestWebModel, Void, TokenModel> {

        RegisterAsyncTask() {
            super(RegisterActivity.this.getString(R.string.registering), RegisterActivity.this);
        }

        @Override
        protected TokenModel doInBackground(RegisterRequestWebModel... params) {
            // Only the first model passed to execute is used.
            RegisterRequestWebModel model = params[0];
            TokenModel tokenModel;
            try {
                RestApiClient.getInstance().register(model);
                // Signs in with the credentials just registered; the token returned here becomes
                // the task result.
                tokenModel = RestApiClient.getInstance().signIn(model.getUsername(), model.getPassword());
                // Stored in the outer field and read later by onPostExecute on the UI thread.
                userProfileWebModel = RestApiClient.getInstance().getUserProfile();
            } catch (RestApiHttpException e) {
                // The message prefers the exception's first model error and falls back to the
                // generic failure string when that is null or empty.
                e.handle(RegisterActivity.this, () -> {
                    String error = e.getFirstModelError();
                    if (StringUtil.isNullOrEmpty(error)) {
                        error = getString(R.string.failed_to_register);
                    }
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                });
                // Whichever call threw, a null result tells onPostExecute not to navigate.
                tokenModel = null;
            }
            return tokenModel;
        }

        @Override
        protected void onPostExecute(TokenModel tokenModel) {
            super.onPostExecute(tokenModel);
            // A non-null token means register, signIn and getUserProfile all returned without
            // throwing.
            if (tokenModel != null) {
                Intent intent = new Intent(RegisterActivity.this, GetStartedActivity.class);
                intent.putExtra(Constant.BUNDLE_NAME_USER_PROFILE, Parcels.wrap(userProfileWebModel));
                startActivity(intent);
                // Finishing removes registration from the back stack, so Back from
                // GetStartedActivity does not return here.
                finish();
                slideIn();
            }
        }
    }
}
