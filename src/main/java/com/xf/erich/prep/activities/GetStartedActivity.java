/*
 * Lets a user set a display name and a role before reaching the main screen. onCreate unwraps the
 * profile passed in the starting intent and pre-fills the name field and role spinner from it.
 * onButtonClick builds an update request from those inputs, validates it and starts
 * UpdateUserProfile in the background. That task sends the update, refreshes the token and copies
 * the new name and role into the same profile object. On success it marks the token's profile as
 * fulfilled, saves the token and profile to shared preferences, and opens MainActivity.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.widgets.LabelledSpinner;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GetStartedActivity extends PrepActivityBase
{
    private EditText nameEditText;
    private LabelledSpinner roleSpinner;
    private ArrayList<Object> roleOptions;

    private UserProfileWebModel userProfileWebModel;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_started);

        //mapping views
        Parcelable parcelable = getIntent().getParcelableExtra(Constant.BUNDLE_NAME_USER_PROFILE);
        userProfileWebModel = Parcels.unwrap(parcelable);

        nameEditText = (EditText) findViewById(R.id.et_name);
        roleSpinner = (LabelledSpinner) findViewById(R.id.sp_role);


        // The empty string at index 0 is the "no role" choice, so the two roles sit at positions 1
        // and 2, and onButtonClick treats position 0 as unselected.
        roleOptions = new ArrayList<>();
        roleOptions.add("");
        roleOptions.add(PrepRole.TEACHER);
        roleOptions.add(PrepRole.STUDENT);
        roleSpinner.setItemsArray(roleOptions);

        //initializing data
        String name = userProfileWebModel.getUser().getName();
        nameEditText.setText(name);
        List<PrepRole> roles = userProfileWebModel.getRoles();
        // Only the first role in the profile is reflected in the spinner; indexOf finds it by
        // equals against the options list.
        if (roles.size() > 0)
        {
            roleSpinner.setSelection(roleOptions.indexOf(roles.get(0)));
        }
    }

    public void onButtonClick(View view)
    {
        UserProfileRequestWebModel userProfile = new UserProfileRequestWebModel();
        userProfile.setName(nameEditText.getText().toString().trim());
        userProfile.setEmail(userProfileWebModel.getEmail());
        // Position 0 is the blank entry and maps to null, which validate then rejects.
        userProfile.setRole(roleSpinner.getSpinner().getSelectedItemPosition() > 0 ? (PrepRole) roleSpinner.getSpinner().getSelectedItem() : null);

        if (validate(userProfile))
        {
            new UpdateUserProfile().execute(userProfile);
        }
    }

    /**
     * Both checks run before returning, so the user sees every problem at once. The name was
     * trimmed by the caller, so a whitespace-only name counts as empty.
     */
    private boolean validate(UserProfileRequestWebModel userProfile)
    {
        boolean valid = true;

        if (StringUtil.isNullOrEmpty(userProfile.getName()))
        {
            nameEditText.setError(getString(R.string.cannot_be_empty));
            valid = false;
        }
        if (userProfile.getRole() == null)
        {
            Toast.makeText(this, getString(R.string.role_not_selected), Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    private void navigateToMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        slideIn();
    }

    class UpdateUserProfile extends NetworkAsyncTask<UserProfileRequestWebModel, Void, Boolean>
    {

        UpdateUserProfile()
        {
            super(getString(R.string.updating_user_profile), GetStartedActivity.this);
        }

        @Override protected Boolean doInBackground(UserProfileRequestWebModel... params)
        {
            boolean result;
            try
            {
                //update API server
                RestApiClient.getInstance().updateUserProfile(params[0]);
                //refresh token
                RestApiClient.getInstance().refreshToken();

                //update the local user profile
                List<PrepRole> roles = new ArrayList<>();
                // The local profile gets a single-role list matching the one role just sent to the
                // server.
                roles.add(params[0].getRole());
                // This mutates the activity's profile object on the background thread;
                // onPostExecute later saves that same object.
                UserWebModel user = userProfileWebModel.getUser();
                user.setName(params[0].getName());
                userProfileWebModel.setRoles(roles);

                result = true;
            }
            catch (RestApiHttpException e)
            {
                // If either server call throws, the local edits above are skipped and false is
                // returned, so onPostExecute neither saves nor navigates.
                e.handle(GetStartedActivity.this);
                result = false;
            }
            return result;
        }

        @Override protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);
            if (success)
            {
                // Read after refreshToken in doInBackground, so this is the refreshed token that
                // gets flagged and persisted.
                TokenModel tokenModel = RestApiClient.getInstance().getTokenModel();
                tokenModel.setIsProfileFulfilled(true);
                SharedPreferencesUtil.saveTokenModel(tokenModel);
                SharedPreferencesUtil.saveUserProfile(userProfileWebModel);

                // navigateToMain calls finish(), so Back from the main screen does not return
                // here.
                navigateToMain();
            }
        }
    }
}
