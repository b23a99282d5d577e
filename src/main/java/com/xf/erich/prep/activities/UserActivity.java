/*
 * Shows a user profile passed in the launching Intent: display name, email, role and a count of
 * opposite-role users, with a toolbar title and menu items that differ when the profile belongs to
 * the signed-in user. onCreate fills the views from the unwrapped model, then GetOpposites fetches
 * the list off the main thread and replaces the count with the list size. The edit screen (request
 * 300) and the list screen (request 500) report back through onActivityResult, which either
 * redraws the name and email or fetches the list again.
 */
package com.xf.erich.prep.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.entities.webModels.UsersWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.widgets.MenuColorizer;
import com.xf.erich.prep.widgets.TextBlock;

import java.util.List;

import org.parceler.Parcels;

public class UserActivity extends GoBackActivityBase {
    private TextBlock emailTextBlock;
    private TextBlock roleTextBlock;
    private TextBlock oppositeCountTextBlock;
    private TextBlock displayNameTextBlock;
    /**
     * Profile shown on screen; it is unwrapped in onCreate and replaced when the edit screen
     * returns a new one, and every later method reads it.
     */
    private UserProfileWebModel model;
    /**
     * Null until GetOpposites succeeds; onMoreClick is only reachable after that, because the more
     * listener is attached in onPostExecute.
     */
    private List<UserWebModel> opposites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Unwrapped before anything else because the title, the text blocks and the menu
        // visibility all read it.
        model = Parcels.unwrap(getIntent().getParcelableExtra(Constant.BUNDLE_NAME_USER_PROFILE));
        ActionBar actionBar = setToolbarUp();
        // Compares the profile's user name with the client's signed-in user name: a match gives
        // the my_profile string, otherwise the display name fills user_title_format.
        actionBar.setTitle(model.getUser()
                                .getUserName()
                                .equals(RestApiClient.getInstance()
                                                     .getUserName()) ? getString(
                R.string.my_profile) : String.format(
                getString(R.string.user_title_format),
                model.getUser()
                     .getDisplayName()));

        displayNameTextBlock = (TextBlock) findViewById(R.id.tb_name);
        emailTextBlock = (TextBlock) findViewById(R.id.tb_email);
        roleTextBlock = (TextBlock) findViewById(R.id.tb_role);
        oppositeCountTextBlock = (TextBlock) findViewById(R.id.tb_opposite_count);

        setUserInfo();
        roleTextBlock.setText(model.getRoleName());
        oppositeCountTextBlock.setLabelText(String.format(getString(R.string.my_opposites_format), model.getOppositeRoleName()));
        // Teachers show their student count and everyone else their teacher count; this is only
        // the first value shown, overwritten with the fetched list's size when GetOpposites
        // finishes.
        int oppositeCount = model.isTeacher() ? model.getStudentCount() : model.getTeacherCount();
        oppositeCountTextBlock.setText("" + oppositeCount);

        new GetOpposites().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; the codes match those passed to
        // startActivityForResult for the edit screen (300) and the list screen (500).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    // UserEditActivity returns the refreshed profile under the same extra key;
                    // only name and email are redrawn, while the role and count views keep their
                    // earlier text.
                    model = Parcels.unwrap(data.getParcelableExtra(Constant.BUNDLE_NAME_USER_PROFILE));
                    setUserInfo();
                    break;
                case 500:
                    // UsersActivity only returns RESULT_OK after removing someone, so the list and
                    // count are fetched again just in that case.
                    new GetOpposites().execute();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_user_appbar, menu);
        MenuColorizer.colorMenu(this, menu, ContextCompat.getColor(this, R.color.primary_text_dark));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Uses the same name comparison as the title; the QR code, edit and password items appear
        // only on the signed-in user's own profile.
        boolean isMe = model.getUser()
                            .getUserName()
                            .equals(RestApiClient.getInstance()
                                                 .getUserName());
        menu.findItem(R.id.action_qr_code)
            .setVisible(isMe);
        menu.findItem(R.id.action_edit)
            .setVisible(isMe);
        menu.findItem(R.id.action_change_password)
            .setVisible(isMe);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_qr_code:
                showQrCode(model);
                break;
            case R.id.action_edit:
                intent = new Intent(this, UserEditActivity.class);
                // Started for result with code 300 so the edited profile comes back to
                // onActivityResult; the password screen below is started without a result because
                // nothing here reads one.
                startActivityForResult(intent, 300);
                slideIn();
                break;
            case R.id.action_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                slideIn();
                break;

            default:
                // Unhandled item ids fall through to the base class, and its return value is
                // passed on.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Shared by onCreate and the edit result so both redraw name and email from the current model.
     */
    private void setUserInfo() {
        displayNameTextBlock.setText(model.getUser()
                                          .getDisplayName());
        emailTextBlock.setText(model.getEmail());
    }

    /**
     * Passes the fetched list, the same title as the count label and edit permission to
     * UsersActivity; code 500 lets a removal there trigger a new fetch here.
     */
    private void onMoreClick() {
        Intent intent = new Intent(this, UsersActivity.class);
        intent.putExtra(Constant.BUNDLE_NAME_USERS, Parcels.wrap(opposites));
        intent.putExtra(Constant.BUNDLE_NAME_TITLE, String.format(getString(R.string.my_opposites_format), model.getOppositeRoleName()));
        intent.putExtra(Constant.BUNDLE_NAME_CAN_EDIT, true);
        startActivityForResult(intent, 500);
        slideIn();
    }

    /**
     * Loads the opposite-role list via getApprentice in the background and then, on the main
     * thread, updates the count and the more listener.
     */
    class GetOpposites extends AsyncTask<Void, Void, UsersWebModel> {
        @Override
        protected UsersWebModel doInBackground(
                Void... params) {
            UsersWebModel model = null;
            try {
                model = RestApiClient.getInstance()
                                     .getApprentice();
            }
            catch (RestApiHttpException ex) {
                // On an HTTP error the exception is handed this activity to handle and null is
                // returned, so onPostExecute leaves the views unchanged.
                ex.handle(UserActivity.this);
            }
            return model;
        }

        @Override
        protected void onPostExecute(UsersWebModel model) {
            super.onPostExecute(model);
            if (model != null) {
                opposites = model.getUsers();
                oppositeCountTextBlock.setText("" + opposites.size());
                // An empty list gets no more listener, so the list screen opens only when there is
                // at least one user; for example, 3 users sets the text to 3 and attaches the
                // click handler.
                oppositeCountTextBlock.setMoreListener(opposites.size() == 0 ? null : v -> onMoreClick());
            }
        }
    }
}
