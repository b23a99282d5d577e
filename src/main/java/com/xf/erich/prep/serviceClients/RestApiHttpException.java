/*
 * Carries a failed REST call's HTTP status, response body and client-invalid header value, and
 * turns them into UI reactions or parsed error models. handle reacts to a 401 by resetting the
 * shared RestApiClient and sending the user to SignInActivity with a cleared task. Any other
 * status runs the caller's postHandler on the UI thread. The error getters parse the stored body
 * with the shared Gson through tryGetError, which turns every parse failure into null.
 */
package com.xf.erich.prep.serviceClients;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.xf.erich.prep.R;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.webModels.ModelStateDictionary;
import com.xf.erich.prep.entities.webModels.OauthError;
import com.xf.erich.prep.utilities.GsonHelper;
import com.xf.erich.prep.utilities.StringUtil;

import java.util.List;
import java.util.Map;

public class RestApiHttpException extends Exception {
    private int statusCode;
    private String content;
    private String xClientInvalid;

    /**
     * Negative codes sit outside the HTTP range, so callers can tell local failures from server
     * statuses; ApprenticeAsyncTask checks NETWORK_ERROR to pick its message.
     */
    public static final int NETWORK_ERROR = -1; // general network error
    public static final int DESERIALIZATION_ERROR = -2;

    public RestApiHttpException(int statusCode) {
        this(statusCode, null, null);
    }

    public RestApiHttpException(int statusCode, String content, String xClientInvalid) {

        this.statusCode = statusCode;
        this.content = content;
        this.xClientInvalid = xClientInvalid;
    }

    /**
     * With this default handler, a 401 goes to sign-in and any other status shows the connection
     * failure toast.
     */
    public void handle(Activity activity) {
        this.handle(activity, () -> {
            Toast.makeText(activity, activity.getString(R.string.connection_failure_message), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Every UI action is posted through runOnUiThread, so this may be called from a background
     * thread such as doInBackground.
     */
    public void handle(final Activity activity, final Runnable postHandler) {
        if (this.getStatusCode() == 401) {
            RestApiClient.getInstance().reset();
            // A non-empty xClientInvalid adds a low-version toast on top of the normal 401
            // handling.
            if (!StringUtil.isNullOrEmpty(this.xClientInvalid))
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, activity.getString(R.string.low_version_app), Toast.LENGTH_SHORT).show();
                });
            // When already on SignInActivity no redirect is started, and the 401 still returns
            // without running postHandler.
            if (!(activity instanceof SignInActivity)) {
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    if (activity instanceof PrepActivityBase)
                        ((PrepActivityBase) activity).slideOut();
                });
            }
            return;
        }

        // With a null postHandler, non-401 errors produce no UI reaction at all.
        if (postHandler != null)
            activity.runOnUiThread(postHandler);
    }

    public String getFirstModelError() {
        ModelStateDictionary modelErrors = this.getModelStateDictionary();
        if (modelErrors == null || modelErrors.getModelState() == null)
            return null;
        Map<String, String[]> errorDic = modelErrors.getModelState();
        // Flattens every field's message array into one list, so the result is the first message
        // in the map's iteration order, e.g. {"Name":["required"]} gives "required"; a map with
        // only empty arrays gives null.
        List<String> errors = Stream.of(errorDic).flatMap(e -> Stream.of(e.getValue())).collect(Collectors.toList());
        if (errors.size() > 0)
            return errors.get(0);
        return null;
    }

    public ModelStateDictionary getModelStateDictionary() {
        return StringUtil.isNullOrEmpty(this.content) ? null : tryGetError(ModelStateDictionary.class);
    }

    public OauthError getOauthError() {
        return StringUtil.isNullOrEmpty(this.content) ? null : tryGetError(OauthError.class);
    }

    /**
     * @param tClass type to be deserialized
     * @param <T>    type to be deserialized
     * @return object or null
     */
    private <T> T tryGetError(Class<T> tClass) {
        // Any exception from Gson, such as malformed JSON or a body of another shape, yields null,
        // so the getters never throw.
        T error;
        try {
            error = GsonHelper.getGson().fromJson(this.content, tClass);
        } catch (Exception e) {
            error = null;
        }
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return this.content;
    }

    public String getxClientInvalid() {
        return xClientInvalid;
    }
}
