package com.xf.erich.prep;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.widgets.TextBlock;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests of jobs 12-18 and 20: dialogs, the drawer, buttons and text blocks. */
public abstract class UserJobsTestBase extends AppTestBase {

    /** The drawer's menu item, for MainActivity.onNavigationItemSelected. */
    static MenuItem drawerItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(id);
    }

    /** Waits for a shown AlertDialog (not a progress dialog). */
    static AlertDialog waitForAlert() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of a dialog and lets the dialog handle the click. */
    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The label and the value a TextBlock shows, as "label: value". */
    static String shown(TextBlock block) {
        LinearLayout row = (LinearLayout) block.getChildAt(0);
        return ((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText();
    }

    /** The texts of all text views under the group, one a line. */
    static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                all.append(((TextView) child).getText()).append('\n');
            } else if (child instanceof ViewGroup) {
                all.append(texts((ViewGroup) child));
            }
        }
        return all.toString();
    }

    static List<String> userNames(List<UserWebModel> users) {
        return users.stream().map(UserWebModel::getUserName).collect(Collectors.toList());
    }
}
