/*
 * Turns the RestApi endpoints into blocking calls and holds the signed-in user's token. An OkHttp
 * interceptor adds a User-Agent and, while a token is held, a Bearer Authorization header to each
 * request. callApi first refreshes a token that will expire soon, then handleErrors runs the call
 * synchronously and turns status codes of 300 or more, JSON parse failures and other errors into
 * RestApiHttpException. Sign-in and refresh store the new token in memory and in shared
 * preferences. Every call blocks the calling thread, so callers run it off the main thread, as
 * TestPapersFragment does with an AsyncTask.
 */
package com.xf.erich.prep.serviceClients;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.xf.erich.prep.App;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.criteria.TestPaperCriteria;
import com.xf.erich.prep.entities.webModels.AnswerRequestWebModel;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.entities.webModels.ChangePasswordRequestWebModel;
import com.xf.erich.prep.entities.webModels.NewTestPaperRequestWebModel;
import com.xf.erich.prep.entities.webModels.RegisterRequestWebModel;
import com.xf.erich.prep.entities.webModels.TestPaperWebModel;
import com.xf.erich.prep.entities.webModels.TestPapersWebModel;
import com.xf.erich.prep.entities.webModels.TokenWebModel;
import com.xf.erich.prep.entities.webModels.UpdateTestPaperRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.entities.webModels.UsersWebModel;
import com.xf.erich.prep.utilities.DateFormatter;
import com.xf.erich.prep.utilities.GsonHelper;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Web service client
 */
public class RestApiClient {

    public static final int AVATAR_MAX_SIZE = 600;

    /**
     * Makes token expiry checks and refreshes from different threads run one at a time.
     */
    private final Object lock = new Object();

    private RestApi api;
    /**
     * Null while signed out; the interceptor reads it on every request, so a token set later by
     * init or saveToken applies to the next request.
     */
    private TokenModel tokenModel;
    private String userAgent;

    private static RestApiClient singleton;

    /**
     * The instance is created on first use and shared by all callers afterwards.
     */
    public static RestApiClient getInstance() {
        if (singleton == null) {
            singleton = new RestApiClient();
        }

        return singleton;
    }

    private RestApiClient() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        builder.header("User-Agent", userAgent);
                        // Without a token, requests go out with no Authorization header.
                        if (tokenModel != null) {
                            builder.header("Authorization",
                                    String.format("Bearer %1$s", tokenModel.getAccessToken()));
                        }

                        Response response = chain.proceed(builder.build());
                        // Logs each response's summary line.
                        Log.d(Constant.LOG_TAG, String.format("RestApiClient - %s", response));

                        return response;
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .client(httpClient)
                .build();

        api = retrofit.create(RestApi.class);

        // If the package lookup fails, versionName stays null and the User-Agent ends with the
        // text "null".
        String versionName = null;
        try {
            versionName = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The result has the form "Mozilla/5.0 (Linux; Android <OS release>; <device model>)
        // Prep.Android.Client/<app version>".
        userAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s) Prep.Android.Client/%s",
                Build.VERSION.RELEASE,
                Build.MODEL,
                versionName);
    }

    /**
     * Application relevant APIs
     */

    public ApkInfoWebModel getApkInfo() throws RestApiHttpException {
        return callApi(api.getApkInfo());
    }

    /**
     * Account related APIs
     */

    public void register(RegisterRequestWebModel body) throws RestApiHttpException {
        callApi(api.register(body));
    }

    public TokenModel signIn(String userName, String password) throws RestApiHttpException {
        // Uses the "password" grant; provider, code and refresh token are null and so are left out
        // of the form.
        final TokenWebModel tokenWebModel = callApi(api.token("password", userName, password, null, null, null));
        saveToken(tokenWebModel);
        return tokenModel;
    }

    public TokenModel signInViaThirdParty(String provider, String accessToken) throws RestApiHttpException {
        // The third-party access token is sent in the code field, together with the provider name.
        final TokenWebModel tokenWebModel = callApi(api.token("third_party_token", null, null, provider, accessToken, null));
        saveToken(tokenWebModel);
        return tokenModel;
    }

    public TokenModel refreshToken() throws RestApiHttpException {
        // Calls handleErrors directly rather than callApi, so a refresh does not check expiry
        // again. It needs a token from init or sign-in.
        final TokenWebModel tokenWebModel = handleErrors(api.token("refresh_token", null, null, null, null, tokenModel.getRefreshToken()));
        saveToken(tokenWebModel);
        return tokenModel;
    }

    public void changePassword(ChangePasswordRequestWebModel body) throws RestApiHttpException {
        callApi(api.changePassword(body));
    }

    public UserProfileWebModel getUserProfile() throws RestApiHttpException {
        // Needs a token from init or sign-in to supply the user name.
        return getUserProfile(tokenModel.getUserName());
    }

    public UserProfileWebModel getUserProfile(String userName) throws RestApiHttpException {
        return callApi(api.getUserProfile(userName));
    }

    public void updateUserProfile(UserProfileRequestWebModel body) throws RestApiHttpException {
        callApi(api.updateUserProfile(body));
    }

    public UsersWebModel getApprentice() throws RestApiHttpException {
        return callApi(api.apprentice());
    }

    public void apprentice(String userName) throws RestApiHttpException {
        callApi(api.apprentice(userName));
    }

    public void unapprentice(String userName) throws RestApiHttpException {
        callApi(api.unapprentice(userName));
    }

    /**
     * Test paper relevant APIs
     */

    public void createTestPaper(NewTestPaperRequestWebModel body) throws RestApiHttpException {
        callApi(api.createTestPaper(body));
    }

    public void updateTestPaper(UpdateTestPaperRequestWebModel body) throws RestApiHttpException {
        callApi(api.updateTestPaper(body));
    }

    public TestPapersWebModel listTestPapers(TestPaperCriteria criteria) throws RestApiHttpException {
        // A new formatter is built on each call, so threads never share one; it uses the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatter.ISO_DATE_FORMAT);
        return callApi(api.listTestPapers(
                sdf.format(criteria.getFrom()),
                criteria.getPageSize(),
                criteria.getTeacher()));
    }

    public TestPaperWebModel getTestPaper(long id) throws RestApiHttpException {
        return callApi(api.getTestPaper(id));
    }

    public void answerTestPaper(AnswerRequestWebModel body) throws RestApiHttpException {
        callApi(api.answerTestPaper(body));
    }

    /*
     * tokenModel related methods
     */

    public void init(TokenModel tokenModel) {
        // Restores a token without any network request and without writing it to preferences.
        this.tokenModel = tokenModel;
    }

    public TokenModel getTokenModel() {
        return tokenModel;
    }

    public String getUserName() {
        return tokenModel.getUserName();
    }

    public void reset() {
        // Clears only the in-memory token; anything stored in shared preferences stays.
        tokenModel = null;
    }

    /*
     * Private methods
     */

    private void saveToken(TokenWebModel tokenWebModel) {
        // If the stored token belongs to a different user, every stored preference is cleared
        // before the new token is saved. A sign-in by the same user keeps them.
        TokenModel cachedTokenModel = SharedPreferencesUtil.loadTokenModel();
        if(cachedTokenModel != null && !cachedTokenModel.getUserName().equals(tokenWebModel.getUserName())) {
            SharedPreferencesUtil.clear();
        }

        this.tokenModel = new TokenModel(tokenWebModel);
        SharedPreferencesUtil.saveTokenModel(tokenModel);
    }

    /**
     * When a token is held and will expire soon, it is refreshed under the lock before the call. A
     * failed refresh is ignored and the call goes ahead with the old token.
     */
    private <T> T callApi(Call<T> call) throws RestApiHttpException {
        if (tokenModel != null) {
            synchronized (lock) {
                if (tokenModel.willExpireSoon()) {
                    try {
                        refreshToken();
                    } catch (RestApiHttpException e) {
                        // If the above refresh fails, just ignore it.
                    }
                }
            }
        }

        return handleErrors(call);
    }

    private <T> T handleErrors(Call<T> call) throws RestApiHttpException {
        try {
            retrofit2.Response<T> response = call.execute();
            // Any status of 300 or more is a failure. The exception carries the code, the error
            // body text and the X-Client-Invalid header, which is null when the header is absent.
            if (response.code() >= 300) {
                throw new RestApiHttpException(response.code(), response.errorBody().string(), response.headers().get("X-Client-Invalid"));
            }

            // For Call<Void> endpoints this is null on success.
            return response.body();
        } catch (Exception ex) {
            // The exception thrown just above lands in this catch as well, so it is rethrown
            // unchanged.
            if (ex instanceof RestApiHttpException) {
                throw (RestApiHttpException) ex;
            }

            Log.w(Constant.LOG_TAG, "RestApiClient - RetrofitError", ex);

            // A Gson parse failure of the response becomes a deserialization error; any other
            // exception, such as an I/O failure, becomes a network error.
            if (ex instanceof JsonSyntaxException) {
                throw new RestApiHttpException(RestApiHttpException.DESERIALIZATION_ERROR);
            } else {
                throw new RestApiHttpException(RestApiHttpException.NETWORK_ERROR);
            }
        }
    }
}
