/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation that
 * RestApiClient executes. Each method returns an unexecuted Call, and endpoints typed Call<Void>
 * only report success or failure. Paths start with a slash, so Retrofit resolves them against the
 * host of the base URL. The token request is form-encoded and the request models go as the
 * converter-serialized body.
 */
package com.xf.erich.prep.serviceClients;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Grant type, user name, password, provider, code and refresh token are sent as form fields;
 * RestApiClient passes null for those a grant does not use, and Retrofit leaves null fields out.
 */
public interface RestApi {

    /**
     * Token related interfaces
     **/

    @FormUrlEncoded
    @POST("/Token")
    Call<TokenWebModel> token(
            @Field("grant_type") String grantType,
            @Field("username") String userName,
            @Field("password") String password,
            @Field("provider") String provider,
            @Field("code") String code,
            @Field("refresh_token") String refreshToken);

    /**
     *  Application interfaces
     */

    @GET("/api/App/ApkInfo")
    Call<ApkInfoWebModel> getApkInfo();

    /**
     * Account related interfaces
     **/

    @POST("/api/Account/Register")
    Call<Void> register(@Body RegisterRequestWebModel body);

    @POST("/api/Account/ChangePassword")
    Call<Void> changePassword(@Body ChangePasswordRequestWebModel body);

    /**
     * Reads the profile of the user named in the query, not only the signed-in user's.
     */
    @GET("/api/Account/UserProfile")
    Call<UserProfileWebModel> getUserProfile(@Query("userName") String userName);

    /**
     * Same path as the read above; POST sends the changes as the body.
     */
    @POST("/api/Account/UserProfile")
    Call<Void> updateUserProfile(@Body UserProfileRequestWebModel body);

    /**
     * GET on this path lists users, while the POST below adds the named user.
     */
    @GET("/api/Account/Apprentice")
    Call<UsersWebModel> apprentice();

    @POST("/api/Account/Apprentice")
    Call<Void> apprentice(@Query("userName") String userName);

    /**
     * Removes the named user, the reverse of the POST on Apprentice.
     */
    @POST("/api/Account/Unapprentice")
    Call<Void> unapprentice(@Query("userName") String userName);

    /**
     * Test paper related interfaces
     **/

    @POST("/api/TestPaper/Create")
    Call<Void> createTestPaper(@Body NewTestPaperRequestWebModel body);

    /**
     * Sends the changes as the request body; the response has no content.
     */
    @POST("/api/TestPaper/Update")
    Call<Void> updateTestPaper(@Body UpdateTestPaperRequestWebModel body);

    /**
     * from is a date string formatted by RestApiClient; a null teacher is left out of the query by
     * Retrofit.
     */
    @GET("/api/TestPaper/List")
    Call<TestPapersWebModel> listTestPapers(
            @Query("from") String from,
            @Query("pageSize") int pageSize,
            @Query("teacher") String teacher);

    /**
     * Fetches a single paper by its numeric id.
     */
    @GET("/api/TestPaper/Get")
    Call<TestPaperWebModel> getTestPaper(@Query("id") long id);

    /**
     * Submits answers as the request body; success carries no content.
     */
    @POST("/api/TestPaper/Answer")
    Call<Void> answerTestPaper(@Body AnswerRequestWebModel body);
}
