package com.xf.erich.prep;

import android.content.Intent;

import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.activities.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 1: the launcher's routing. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchWithNothingStoredOpensSignIn() throws Exception {
        launch(SplashActivity.class);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
