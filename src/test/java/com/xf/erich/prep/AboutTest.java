/*
 * Robolectric tests drive AboutActivity, UpdateManager and MainActivity against the test server
 * SERVER, signing up a fresh user first in each test. Tests that raise the server's version code
 * set it back to 1 in finally, so other tests keep seeing no update. Dialogs are read through
 * ShadowDialog, and started activities through nextStarted.
 */
package com.xf.erich.prep;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xf.erich.prep.activities.AboutActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.UpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: about, update and sign out; job 20: exit. */
public class AboutTest extends UserJobsTestBase {

    /**
     * Walks the whole About flow: the version label, a check with no update, a cancelled download,
     * a completed download whose install intent is checked, then sign out.
     */
    @Test
    public void aboutChecksForUpdatesDownloadsTheApkAndSignsOut() throws Exception {
        signUp(newUserName("tea"), PrepRole.TEACHER);
        MainActivity main = launch(MainActivity.class);
        main.onNavigationItemSelected(drawerItem(main, R.id.item_about));
        AboutActivity about = launch(nextStarted());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // With the server at code 1 the check finds nothing newer and only shows a toast.
        clickButton(about, "Check for updates");
        assertEquals("You have the latest version", waitForToast());

        SERVER.setVersionCode(2);
        SERVER.setVersionName("2.0");
        try {
            // a download the user cancels installs nothing, and the next update downloads again
            Semaphore gate = new Semaphore(0);
            // The gate holds the server's APK response until it is released, so the download
            // dialog is still open when cancel is pressed; hasQueuedThreads turns true once a
            // thread is blocked on the gate, meaning the download request has reached the server.
            SERVER.setApkGate(gate);
            clickButton(about, "Check for updates");
            click(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
            waitFor(gate::hasQueuedThreads);
            click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
            // Clearing the gate first keeps the next download from blocking; the release lets the
            // cancelled request finish so its thread can end.
            SERVER.setApkGate(null);
            gate.release();
            // Waits until no thread has UpdateManager on its stack, so the cancelled download has
            // fully stopped before checking that no install screen was started.
            waitFor(() -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains(UpdateManager.class.getName())));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Clears the earlier dialogs so that getLatestDialog sees only those from this second
            // check.
            ShadowDialog.reset();
            clickButton(about, "Check for updates");
            AlertDialog notice = waitForAlert();
            assertEquals("Version 2.0 is available. Update now?", messageOf(notice));
            click(notice, DialogInterface.BUTTON_POSITIVE);
            AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Downloading update", ((TextView) download.findViewById(R.id.alertTitle)).getText().toString());

            // The install intent views the downloaded file as an APK; its length must be the full
            // 40 * 1024 = 40960 bytes the server sends.
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(40 * 1024, new File(install.getData().getPath()).length());
            // Once the download completes, the dialog is closed but keeps its final values of 100
            // and "100%".
            assertFalse(download.isShowing());
            assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress_bar)).getProgress());
            assertEquals("100%", ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
        } finally {
            // Restored even when an assertion fails, so later tests see no update.
            SERVER.setVersionCode(1);
            SERVER.setVersionName("1.0");
        }

        // Signing out clears the saved token, the saved profile and the client's token, then opens
        // SignInActivity and finishes About.
        clickButton(about, "Sign out");
        AlertDialog confirm = waitForAlert();
        assertEquals("Do you want to sign out?", messageOf(confirm));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertNull(SharedPreferencesUtil.loadTokenModel());
        assertNull(SharedPreferencesUtil.loadUserProfile());
        assertNull(RestApiClient.getInstance().getTokenModel());
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    /**
     * A newer version prompts on an implicit check (false) only until the user declines; an
     * explicit check (true) prompts again after that.
     */
    @Test
    public void updateManagerComparesVersionsAndAsksLaterOnlyWhenNotAskedExplicitly() throws Exception {
        signUp(newUserName("stu"), PrepRole.STUDENT);
        AboutActivity about = launch(AboutActivity.class);
        UpdateManager manager = new UpdateManager(about);
        assertFalse(manager.checkIfNewVersionAvailable(RestApiClient.getInstance().getApkInfo(), false));
        assertNull(ShadowDialog.getLatestDialog());

        // The info is fetched while the server reports code 2 and the server is reset at once; the
        // fetched model keeps code 2 for the checks below.
        SERVER.setVersionCode(2);
        ApkInfoWebModel newer;
        try {
            newer = RestApiClient.getInstance().getApkInfo();
        } finally {
            SERVER.setVersionCode(1);
        }
        assertTrue(manager.checkIfNewVersionAvailable(newer, false));
        click(waitForAlert(), DialogInterface.BUTTON_NEGATIVE);
        ShadowDialog.reset();
        // After the decline, an implicit check with the same info returns false and shows no
        // dialog.
        assertFalse(manager.checkIfNewVersionAvailable(newer, false));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(manager.checkIfNewVersionAvailable(newer, true));
        assertTrue(waitForAlert().isShowing());
    }

    /**
     * Both Exit in the drawer and Back start the home intent, and MainActivity is not finished.
     */
    @Test
    public void exitAndBackOnMainSendTheHomeIntent() throws Exception {
        signUp(newUserName("stu"), PrepRole.STUDENT);
        MainActivity main = launch(MainActivity.class);
        main.onNavigationItemSelected(drawerItem(main, R.id.item_exit));
        assertHome(nextStarted());
        main.onBackPressed();
        assertHome(nextStarted());
        assertFalse(main.isFinishing());
    }

    private static void assertHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }
}
