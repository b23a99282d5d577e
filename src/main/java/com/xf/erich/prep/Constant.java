/*
 * Holds app-wide constants: social provider keys, input length minimums, intent extra keys shared
 * by activities, the log tag, the REST base address and third-party sign-in settings. It also
 * converts density-independent pixels to physical pixels using the application context's display
 * density.
 */
package com.xf.erich.prep;

public class Constant {
    public static final String WEIBO_PROVIDER_KEY = "weibo";
    public static final String WEIXIN_PROVIDER_KEY = "weixin";

    public static final int MIN_USER_NAME_LENGTH = 4;
    /**
     * Inclusive minimum: ChangePasswordActivity accepts a 6-character new password and rejects a
     * 5-character one.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Each key must be the same string on the putExtra side and the reading side, e.g.
     * BUNDLE_NAME_TEST_PAPER and BUNDLE_NAME_ANSWERS in AnswerTestPaperActivity.
     */
    public static final String BUNDLE_NAME_USER = "user";
    public static final String BUNDLE_NAME_IMAGE_URI = "imageUri";
    public static final String BUNDLE_NAME_QUESTION = "question";
    public static final String BUNDLE_NAME_TITLE = "title";
    public static final String BUNDLE_NAME_CAN_EDIT = "canEdit";
    public static final String BUNDLE_NAME_TEST_PAPER = "testPaper";
    public static final String BUNDLE_NAME_ANSWERS = "answers";
    public static final String BUNDLE_NAME_BINARY = "binary";
    public static final String BUNDLE_NAME_USER_PROFILE = "userProfile";
    public static final String BUNDLE_NAME_USERS = "users";

    public static final String LOG_TAG = "ef.Prep";
    /**
     * Read once, when the class loads, from the prep.baseUrl system property, falling back to the
     * built-in default; changing the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("prep.baseUrl", "http://app.service.example:8090/");

    public static final int SHOWCASE_ID_MAIN = 1;

    /**
     * From dp to pixels.
     *
     * @param dps the dps
     * @return the number of pixels
     */
    public static int dpToPixels(int dps) {

        int i;
        // Zero returns without touching the context. Otherwise adding 0.5 before the cast rounds
        // positive input to nearest: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        if (dps == 0) {
            i = 0;
        } else {
            final float scale = App.getContext().getResources().getDisplayMetrics().density;

            i = (int) (dps * scale + 0.5F);
        }

        return i;
    }

    public static final String APP_KEY =
            "YOUR_WEIBO_APP_KEY";      //应用的APP_KEY
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";// 应用的回调页,第三方应用可以使用自己的回调页
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
}
