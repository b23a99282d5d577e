/*
 * Runs the app under Robolectric the way a launcher starts it. It follows each activity the app
 * starts until the screen settles, then prints which activity is showing and the text of each
 * visible text view. It makes no assertions. The start method runs a loop of rounds: each round
 * idles the main looper, sleeps briefly in real time and checks whether a new activity was
 * started. A new activity resets the count of quiet rounds, and the loop ends after ten quiet
 * rounds in a row.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric creates the real App, launches the launcher activity as
 * Android's launcher intent does, follows the activities the app starts until the screen settles,
 * and prints which activity shows and its visible texts. Not a test: the README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // Counts rounds in a row in which no activity was started. Each round advances the looper
        // by 200 ms and sleeps 100 ms in real time, so the screen must stay still for at least ten
        // rounds before the loop ends.
        int quiet = 0;
        while (quiet < 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component cannot be resolved to a class, so it counts as a quiet
            // round rather than a launch.
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so only explicit intents reach this
        // method. setup takes the activity through create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks the view tree depth first. A view that is not shown is skipped together with
     * everything under it.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view instanceof EditText ? "field" : "text";
            // Prints the text if there is any, otherwise the hint in brackets. For example, an
            // empty field with the hint "Password" prints "  field: [Password]". A view with no
            // text and no hint prints nothing.
            if (textView.getText().length() > 0 || textView.getHint() != null) {
                System.out.println("  " + kind + ": " + (textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
