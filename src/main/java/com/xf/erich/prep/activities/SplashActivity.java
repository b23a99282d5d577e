/*
 * Launch screen: after a one-second delay it routes on the saved token. A missing or expired token
 * goes to SignInActivity. A valid token initialises the shared RestApiClient, then either opens
 * MainActivity straight away when the token says the profile is fulfilled, or fetches the profile
 * in the background and routes on that. The fetched profile sits in a field that GetUserProfile
 * writes in doInBackground and reads in onPostExecute. No layout is set.
 */
package com.xf.erich.prep.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import org.parceler.Parcels;

public class SplashActivity extends Activity {

    private UserProfileWebModel userProfileWebModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is created on the main thread, so this runnable runs on the UI thread after
        // 1000 ms.
        new Handler().postDelayed(() -> {
            TokenModel tokenModel = SharedPreferencesUtil.loadTokenModel();

            Intent intent = null;
            if (tokenModel == null || tokenModel.hasExpired()) {
                intent = new Intent(this, SignInActivity.class);
            } else {
                // The client must be initialised with the saved token before any call, including
                // the profile fetch in GetUserProfile.
                RestApiClient.getInstance().init(tokenModel);
                if (tokenModel.isProfileFulfilled()) {
                    intent = new Intent(this, MainActivity.class);
                } else {
                    // The intent stays null on this branch, so the runnable neither starts nor
                    // finishes anything; GetUserProfile's onPostExecute does both.
                    new GetUserProfile().execute();
                }
            }

            if (intent != null) {
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    class GetUserProfile extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                userProfileWebModel = RestApiClient.getInstance().getUserProfile();
            } catch (RestApiHttpException e) {
                // handle gets no callback here. The field stays null, and onPostExecute then falls
                // back to SignInActivity.
                e.handle(SplashActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent;
            if (userProfileWebModel != null) {
                if (userProfileWebModel.isFulfilled()) {
                    // Mirrors the sign-in path: the token is flagged fulfilled and saved, so later
                    // launches skip this fetch.
                    TokenModel tokenModel = RestApiClient.getInstance().getTokenModel();
                    tokenModel.setIsProfileFulfilled(true);
                    SharedPreferencesUtil.saveTokenModel(tokenModel);
                    SharedPreferencesUtil.saveUserProfile(userProfileWebModel);
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, GetStartedActivity.class);
                    intent.putExtra(Constant.BUNDLE_NAME_USER_PROFILE, Parcels.wrap(userProfileWebModel));
                }
            } else {
                intent = new Intent(SplashActivity.this, SignInActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }
}
