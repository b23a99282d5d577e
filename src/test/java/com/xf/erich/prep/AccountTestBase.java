package com.xf.erich.prep;

import android.app.Activity;
import android.widget.EditText;

import com.xf.erich.prep.entities.webModels.RegisterRequestWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;

/** Helpers for the account screens (jobs 1-4, 19). */
public abstract class AccountTestBase extends AppTestBase {

    /** Registers a user (password "secret1") with no name or role, and signs it in. */
    protected static void registerOnly(String userName) throws Exception {
        RegisterRequestWebModel register = new RegisterRequestWebModel();
        register.setUsername(userName);
        register.setPassword("secret1");
        RestApiClient.getInstance().register(register);
        RestApiClient.getInstance().signIn(userName, "secret1");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static CharSequence errorOf(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }
}
