/*
 * Tests the profile screen, the list of connected users opened from its count, editing the profile
 * and changing the password. Each setup signs users up and changes their profiles through the REST
 * client, then signs the teacher in again so the saved profile matches the server. Results between
 * activities are handed back with receiveResult, because Robolectric does not deliver them itself.
 * The password test checks the local validation first, then a wrong current password, then the
 * server-side effect of the change.
 */
package com.xf.erich.prep;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;

import com.xf.erich.prep.activities.ChangePasswordActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.UserActivity;
import com.xf.erich.prep.activities.UserEditActivity;
import com.xf.erich.prep.activities.UsersActivity;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.widgets.TextBlock;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-17: my profile and my opposites, editing the profile, changing the password. */
public class ProfileTest extends UserJobsTestBase {

    @Test
    public void profileShowsOppositesSortedAndUnapprenticeReloadsTheCount() throws Exception {
        String[] students = {newUserName("stu"), newUserName("stu")};
        // After sorting, students[0] has the smaller user name.
        Arrays.sort(students);
        // names sort the other way round from user names, and only when case is ignored
        String[] names = {"Zoe", "amy"};
        for (int i = 0; i < 2; i++) {
            signUp(students[i], PrepRole.STUDENT);
            // Replaces the name that signUp set, keeping the student role.
            update(names[i], null, PrepRole.STUDENT);
        }
        String teacher = newUserName("tea");
        signUp(teacher, PrepRole.TEACHER);
        update("Ann", "ann@example.com", PrepRole.TEACHER);
        // Connects as the teacher, who signed up last.
        RestApiClient.getInstance().apprentice(students[0]);
        RestApiClient.getInstance().apprentice(students[1]);
        // signUp saved the profile before update ran, so signing in again stores the new name and
        // email for the screens to show.
        signIn(teacher, "secret1");

        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_full_name).performClick();
        UserActivity user = launch(nextStarted());
        assertEquals("My profile", user.getSupportActionBar().getTitle());
        assertEquals("Name: Ann", shown(user.findViewById(R.id.tb_name)));
        assertEquals("Email: ann@example.com", shown(user.findViewById(R.id.tb_email)));
        assertEquals("Role: Teacher", shown(user.findViewById(R.id.tb_role)));
        TextBlock count = user.findViewById(R.id.tb_opposite_count);
        assertEquals("My Students: 2", shown(count));

        // The count becomes clickable only after it loads, so the test waits for the listener.
        waitFor(() -> count.hasOnClickListeners());
        count.performClick();
        Intent listIntent = nextStarted();
        UsersActivity list = launch(listIntent);
        RecyclerView rows = list.findViewById(R.id.rv_users);
        assertEquals("My Students", list.getSupportActionBar().getTitle());
        // The lower-case name comes first: plain ordering would put 'Z' before 'a', so the list
        // sorts by name with case ignored, not by user name.
        assertEquals("amy (" + students[1] + ")\n\nZoe (" + students[0] + ")\n\n", texts(rows));

        // Removes the first row, students[1], which leaves students[0] on the server.
        unapprentice(rows, 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(students[0]), userNames(RestApiClient.getInstance().getApprentice().getUsers()));
        // a user already disconnected elsewhere (304) is removed from the list as well
        RestApiClient.getInstance().unapprentice(students[0]);
        // Cleared so the assertion below sees only toasts from this removal.
        ShadowToast.reset();
        unapprentice(rows, 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The up button finishes the list; its result, handed to the profile screen, makes it
        // reload the count.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        shadowOf(user).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> shown(count).equals("My Students: 0"));
    }

    @Test
    public void editProfileValidatesAndSavesNameAndEmail() throws Exception {
        String teacher = newUserName("tea");
        signUp(teacher, PrepRole.TEACHER);
        UserActivity user = openMyProfile();
        assertTrue(shadowOf(user).clickMenuItem(R.id.action_edit));
        Intent editIntent = nextStarted();
        UserEditActivity edit = launch(editIntent);
        EditText name = edit.findViewById(R.id.et_name);
        EditText email = edit.findViewById(R.id.et_email);
        // Waits until the current name has loaded into the field.
        waitFor(() -> name.getText().toString().equals("Name of " + teacher));

        // A name of spaces only counts as empty.
        name.setText("   ");
        clickButton(edit, "Save");
        assertEquals("Cannot be empty", name.getError().toString());
        assertFalse(edit.isFinishing());

        name.setText(" Ann Lee ");
        email.setText("ann@example.com");
        clickButton(edit, "Save");
        waitFor(edit::isFinishing);
        UserProfileWebModel stored = RestApiClient.getInstance().getUserProfile();
        // The saved name has the outer spaces trimmed.
        assertEquals("Ann Lee", stored.getUser().getName());
        assertEquals("ann@example.com", stored.getEmail());

        shadowOf(user).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The profile screen shows the new values right after the result, with no wait.
        assertEquals("Name: Ann Lee", shown(user.findViewById(R.id.tb_name)));
        assertEquals("Email: ann@example.com", shown(user.findViewById(R.id.tb_email)));
    }

    @Test
    public void changePasswordChecksInputAndTheNewPasswordSignsIn() throws Exception {
        String teacher = newUserName("tea");
        signUp(teacher, PrepRole.TEACHER);
        UserActivity user = openMyProfile();
        assertTrue(shadowOf(user).clickMenuItem(R.id.action_change_password));
        ChangePasswordActivity change = launch(nextStarted());

        // Empty current and new passwords give errors; the confirm field matches the empty new
        // password, so it has none.
        assertEquals("[Cannot be empty, At least 6 characters, null]", errorsAfter(change, "", "", ""));
        // "short" has five characters, one below the minimum.
        assertEquals("[null, At least 6 characters, null]", errorsAfter(change, "secret1", "short", "short"));
        assertEquals("[null, null, Passwords do not match]", errorsAfter(change, "secret1", "newpass1", "newpass2"));
        assertFalse(change.isFinishing());

        // The local checks pass, so the server rejects the wrong current password with a toast.
        assertEquals("[null, null, null]", errorsAfter(change, "wrong12", "newpass1", "newpass1"));
        assertEquals("Incorrect password.", waitForToast());
        assertFalse(change.isFinishing());

        errorsAfter(change, "secret1", "newpass1", "newpass1");
        waitFor(change::isFinishing);
        signIn(teacher, "newpass1");
        try {
            signIn(teacher, "secret1");
            fail("the old password still signs in");
        } catch (RestApiHttpException expected) {
            // After the change, the server answers the old password with 400.
            assertEquals(400, expected.getStatusCode());
        }
    }

    /** Sets the signed-in user's profile on the server. */
    private static void update(String name, String email, PrepRole role) throws Exception {
        UserProfileRequestWebModel profile = new UserProfileRequestWebModel();
        profile.setName(name);
        profile.setEmail(email);
        profile.setRole(role);
        RestApiClient.getInstance().updateUserProfile(profile);
    }

    private static UserActivity openMyProfile() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.onNavigationItemSelected(drawerItem(main, R.id.item_me));
        return launch(nextStarted());
    }

    /** Long-presses the row and picks Remove from its context menu. */
    private static void unapprentice(RecyclerView rows, int position) {
        ShadowDialog.reset();
        // In Robolectric the row's context menu shows as a dialog.
        rows.getChildAt(position).performLongClick();
        shadowOf(getMainLooper()).idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first menu item must be Remove before it is clicked.
        assertEquals("Remove", ((MenuItem) shadowOf(menu).getAdapter().getItem(0)).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
    }

    /** Fills in the three fields, clicks Submit and returns the fields' errors. */
    private static String errorsAfter(ChangePasswordActivity change, String current, String next, String confirm) {
        String[] texts = {current, next, confirm};
        int[] ids = {R.id.et_current_password, R.id.et_new_password, R.id.et_confirm_password};
        EditText[] fields = new EditText[3];
        for (int i = 0; i < 3; i++) {
            fields[i] = change.findViewById(ids[i]);
            fields[i].setText(texts[i]);
            // Old errors are cleared so that each call reports only the errors from this submit.
            fields[i].setError(null);
        }
        ShadowToast.reset();
        clickButton(change, "Submit");
        CharSequence[] errors = new CharSequence[3];
        for (int i = 0; i < 3; i++) {
            errors[i] = fields[i].getError();
        }
        return Arrays.toString(errors);
    }
}
