/*
 * Lets the signed-in user change their name and email. onCreate starts GetUserProfile, which
 * fetches the current profile, caches it with SharedPreferencesUtil and fills the two fields. The
 * submit handler trims and validates the input, then UpdateUserProfile sends it, fetches the
 * profile again, caches it and returns it under BUNDLE_NAME_USER_PROFILE with RESULT_OK before
 * finishing. Both tasks are NetworkAsyncTask subclasses built with a message string and this
 * activity.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.StringUtil;

import org.parceler.Parcels;

public class UserEditActivity extends GoBackActivityBase {

    private EditText emailEditText;
    private EditText nameEditText;
    private UserProfileWebModel userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);

        setToolbarUp();
        nameEditText = (EditText) findViewById(R.id.et_name);
        emailEditText = (EditText) findViewById(R.id.et_email);

        new GetUserProfile().execute();
    }

    /**
     * Both fields are trimmed before validation, so a name of only spaces becomes empty and is
     * rejected.
     */
    public void onButtonClick(View v) {
        UserProfileRequestWebModel args = new UserProfileRequestWebModel();
        args.setName(nameEditText.getText()
                                 .toString()
                                 .trim());
        args.setEmail(emailEditText.getText()
                                   .toString()
                                   .trim());

        if (validate(args)) {
            new UpdateUserProfile().execute(args);
        }
    }

    /**
     * Only the name is required and email may be empty; on failure the error shows on the name
     * field and no request is sent.
     */
    private boolean validate(UserProfileRequestWebModel args) {
        boolean isValid = true;
        if (StringUtil.isNullOrEmpty(args.getName())) {
            nameEditText.setError(getString(R.string.cannot_be_empty));
            isValid = false;
        }

        return isValid;
    }

    class UpdateUserProfile extends NetworkAsyncTask<UserProfileRequestWebModel, Void, UserProfileWebModel> {
        UpdateUserProfile() {
            // Passes the localized progress message and this activity to NetworkAsyncTask, the
            // same pattern GetUserProfile uses.
            super(getString(R.string.updating_user_profile), UserEditActivity.this);
        }

        @Override
        protected UserProfileWebModel doInBackground(
                UserProfileRequestWebModel... args) {
            UserProfileWebModel model = null;
            try {
                // The update call returns nothing used here; the profile is read again afterwards
                // so the caller gets the server's stored values, and if either call throws, model
                // stays null.
                RestApiClient.getInstance()
                             .updateUserProfile(args[0]);
                model = RestApiClient.getInstance()
                                     .getUserProfile();
            }
            catch (RestApiHttpException ex) {
                ex.handle(UserEditActivity.this);
            }
            return model;
        }

        @Override
        protected void onPostExecute(UserProfileWebModel model) {
            super.onPostExecute(model);
            // On a null result nothing is saved and the activity stays open, so the user can
            // submit again.
            if (model != null) {
                // Caches the new profile before returning it; UserActivity reads the same extra
                // key when request 300 comes back.
                SharedPreferencesUtil.saveUserProfile(model);
                Intent intent = new Intent();
                intent.putExtra(Constant.BUNDLE_NAME_USER_PROFILE, Parcels.wrap(model));
                setResult(RESULT_OK, intent);
                onFinish();
            }
        }
    }

    class GetUserProfile extends NetworkAsyncTask<Void, Void, UserProfileWebModel> {
        GetUserProfile() {
            super(getString(R.string.getting_user_profile), UserEditActivity.this);
        }

        @Override
        protected UserProfileWebModel doInBackground(
                Void... params) {
            UserProfileWebModel model = null;
            try {
                model = RestApiClient.getInstance()
                                     .getUserProfile();
            }
            catch (RestApiHttpException ex) {
                ex.handle(UserEditActivity.this);
            }
            return model;
        }

        @Override
        protected void onPostExecute(UserProfileWebModel model) {
            super.onPostExecute(model);

            if (model != null) {
                // Fills the fields with the user's name rather than the display name that
                // UserActivity shows, plus the email.
                userProfile = model;
                SharedPreferencesUtil.saveUserProfile(userProfile);
                nameEditText.setText(userProfile.getUser()
                                                .getName());
                emailEditText.setText(userProfile.getEmail());
            }
        }
    }
}
