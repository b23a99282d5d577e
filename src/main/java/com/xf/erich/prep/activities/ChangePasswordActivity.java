/*
 * Collects the current, new and confirm passwords, checks them locally and sends a change request
 * on a background task. validate marks every failing field with its own error, so several problems
 * show at once, and only a passing form builds the request model. A server error goes to the
 * exception's handle with a callback that toasts the first model error, or a generic connection
 * message when there is none. Success closes the screen.
 */
package com.xf.erich.prep.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.ChangePasswordRequestWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.NetworkAsyncTask;
import com.xf.erich.prep.utilities.StringUtil;

/**
 * The change password activity is responsible for interacting with the user to change his/her password.
 */
public class ChangePasswordActivity extends GoBackActivityBase {

    private EditText currentPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbarUp();
        currentPasswordEditText = (EditText) findViewById(R.id.et_current_password);
        newPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
    }

    /**
     * The click listener for complete button.
     *
     * @param view the view.
     */
    public void onButtonClick(View view) {
        String currentPassword = currentPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();

        if (validate(currentPassword, newPassword, confirmPassword)) {
            ChangePasswordRequestWebModel model = new ChangePasswordRequestWebModel();
            model.setOldPassword(currentPassword);
            model.setNewPassword(newPassword);

            new ChangePasswordAsyncTask().execute(model);
        }
    }

    /**
     * Example: an empty current password with new and confirm both "abc12" marks the current field
     * as empty and the new field as too short (5 < 6). The confirm match is not checked because it
     * sits in the else branch. Current "x", new "abcdef", confirm "abcdeg" fails only on confirm.
     */
    private boolean validate(String currentPassword, String newPassword, String confirmPassword) {
        boolean isValid = true;
        if (StringUtil.isNullOrEmpty(currentPassword)) {
            isValid = false;
            currentPasswordEditText.setError(getString(R.string.cannot_be_empty));
        }

        // Null or empty is checked before length, and both cases give the same too-short message.
        if (StringUtil.isNullOrEmpty(newPassword) || newPassword.length() < Constant.MIN_PASSWORD_LENGTH) {
            isValid = false;
            newPasswordEditText.setError(String.format(getString(R.string.string_too_short_format),
                    Constant.MIN_PASSWORD_LENGTH));
        } else if (!newPassword.equals(confirmPassword)) {
            isValid = false;
            confirmPasswordEditText.setError(getString(R.string.confirm_password_dismatch));
        }

        return isValid;
    }

    class ChangePasswordAsyncTask extends NetworkAsyncTask<ChangePasswordRequestWebModel, Void, Boolean> {

        ChangePasswordAsyncTask() {
            super(getString(R.string.submitting), ChangePasswordActivity.this);
        }

        @Override
        protected Boolean doInBackground(ChangePasswordRequestWebModel... models) {
            // execute is called with exactly one model, so only the first element is read.
            ChangePasswordRequestWebModel model = models[0];
            try {
                RestApiClient.getInstance().changePassword(model);
                return true;
            } catch (RestApiHttpException e) {
                e.handle(ChangePasswordActivity.this, () -> {
                    // The server's first model error is preferred; a null or empty one falls back
                    // to the connection failure text.
                    String error = e.getFirstModelError();
                    if (StringUtil.isNullOrEmpty(error))
                        error = getString(R.string.connection_failure_message);
                    Toast.makeText(ChangePasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                });
            }
            // Reached only after an HTTP error, so onPostExecute leaves the screen open.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                onFinish();
            }
        }
    }
}
