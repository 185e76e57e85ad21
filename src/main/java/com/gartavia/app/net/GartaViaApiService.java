/*
 * Declares the Retrofit endpoints for login, signup, version checks, quests, answers, profile,
 * contacts, GCM, PayPal payment and help content, together with shared key strings. Methods that
 * take a Callback return at once and deliver the parsed result or error later. getMeQuest is the
 * only method that returns its result directly, and it blocks the calling thread. Instances come
 * from GartaViaApiModule, which controls the headers, the JSON handling and the token retry.
 */
package com.gartavia.app.net;

import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.CheckVersion;
import com.gartavia.app.model.FriendsAndFollowers;
import com.gartavia.app.model.InviteResponse;
import com.gartavia.app.model.PaymentPayPal;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.QuestionAnswer;
import com.gartavia.app.model.Quests;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.model.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface GartaViaApiService {

    // declaring param name for query
    String QUERY_PARAM_LATITUDE = "lat";
    /**
     * Only the lat, lng and fp names are used by annotations in this interface; the remaining
     * constants are keys for callers to use when building body maps.
     */
    String QUERY_PARAM_LONGITUDE = "lng";
    String QUERY_PARAM_REG_ID = "regId";
    String QUERY_PARAM_FP = "fp";
    // JOIN action
    String JOIN_MAP_ACTION = "action";
    String JOIN_MAP_ACTION_JOIN = "startQuest";
    String JOIN_MAP_ACTION_RESERVE = "reserveSlot";
    String JOIN_MAP_QUEST_ID = "questId";
    String PAYPAL_AUTH_CODE = "paypalAuthCode";
    String PAYPAL_FP = "paypal";
    String ANSWER_MAP = "answers";
    String GEO_MAP = "geo";
    String NOTIFICATION_TYPE_KEY_MAP = "type";
    String NOTIFICATION_TYPE_VALUE_MAP = "notification";
    String SHOW_TASK_TYPE_VALUE_MAP = "showTask";
    String NOTIFICATION_QUEST = "quest";
    String NOTIFICATION_TASK = "task";
    String NOTIFICATION_WHEN = "when";
    String NOTIFICATION_LOC = "loc";
    String PROFILE_VALUE_MAP = "value";
    String INVITED_CONTACTS_MAP = "invitedContacts";
    String CONTACT_LIST_MAP = "contactList";
    String VIP_CODE_MAP = "VIPCode";

    // ----------------------------------------------------
    //                      AUTH
    // ----------------------------------------------------
    @POST("/auth/login")
    void postEGNLogin(@Body Map<String, String> bodyMap, Callback<AuthCredentials> callback);

    /**
     * Paths under /auth contain the text auth, so OAuthClient does not renew the token when these
     * calls return 401 or 403. It still retries them once with the stored token.
     */
    @POST("/auth/signup")
    void postEGNSignup(@Body Map<String, String> bodyMap, Callback<Object> callback);

    @POST("/auth/password/recovery")
    void postEGNPasswordRecovery(@Body Map<String, String> bodyMap, Callback<Object> callback);

    /**
     * The argument is sent as the code query parameter, whatever its Java name; the Facebook call
     * below sends its argument as access_token.
     */
    @GET("/auth/token/google")
    //  /auth/token/google?code={your-code}
    void exchangeCode(@Query("code") String accessToken, Callback<AuthCredentials> callback);

    @GET("/auth/token/facebook")
    //  /auth/token/facebook?access_token={your-code}
    void exchangeFacebookCode(@Query("access_token") String accessToken, Callback<AuthCredentials> callback);

    // ----------------------------------------------------
    //                      APP
    // ----------------------------------------------------

    @GET("/app/android/checkversion")
    void checkVersion(@Query("version") int version, Callback<CheckVersion> callback);

    // ----------------------------------------------------
    //                      API
    // ----------------------------------------------------

    @GET("/api/me/account")
    void getUserAccount(Callback<UserAccount> callback);

    @POST("/api/stats/quest")
    void sendQuestStats(@Body Map<String, Object> bodyMap, Callback<Object> callback);

    /**
     * Retrofit converts the coordinates with String.valueOf, so 40.4 and -3.7 are sent as
     * lat=40.4&lng=-3.7.
     */
    @GET("/api/me/quest")
    void getQuests(@Query(QUERY_PARAM_LATITUDE) double latitude,
                   @Query(QUERY_PARAM_LONGITUDE) double longitude, Callback<Quests> callback);

    /**
     * Because it has no Callback, Retrofit runs this call on the calling thread and throws on
     * failure. On Android, the call must be made off the main thread.
     */
    @GET("/api/me/quest/{questId}")
    Quest getMeQuest(@Path("questId") String questId);

    @POST("/api/me/quest")
    void joinQuest(@Body Map<String, String> bodyMap, Callback<Quest> callback);

    /**
     * Sends a multipart PUT in which each PartMap entry becomes its own part and the file goes in
     * a part named picture. The first argument fills the id placeholder in the path.
     */
    @Multipart
    @PUT("/api/me/quest/{id}/answers")
    void sendAnswers(@Path("id") String user, @PartMap Map<String, Object> bodyMap,
                     @Part("picture") TypedFile picture, Callback<Object> callback);

    @GET("/api/quest/{id}")
    void getQuest(@Path("id") String user, Callback<Quest> callback);

    @GET("/api/me/profile")
    void getUserProfile(Callback<UserProfile> callback);

    /**
     * As configured in GartaViaApiModule, Gson omits null fields, so unset profile values are left
     * out of the body rather than sent as null.
     */
    @PUT("/api/me/profile")
    void putProfile(@Body UserProfile userProfile, Callback<Map<String, Integer>> callback);

    @GET("/api/termsofservice")
    void getTOS(Callback<String> callback);

    @GET("/api/privacy")
    void getPrivacy(Callback<String> callback);

    @POST("/api/_igz/reset/user/quests")
    void resetUserQuest(@Body Map<String, String> bodyMap, Callback<Object> callback);

    /**
     * The body is a map of string lists, serialised as a JSON object with array values;
     * checkContacts below takes the same shape.
     */
    @POST("/api/me/contact")
    void inviteContacts(@Body Map<String, ArrayList<String>> bodyMap, Callback<InviteResponse> callback);

    @POST("/api/me/contact/list")
    void checkContacts(@Body Map<String, ArrayList<String>> bodyMap, Callback<FriendsAndFollowers> callback);

    /**
     * Puts an explicit user id in the path, unlike the /me routes used elsewhere.
     */
    @PUT("/api/user/{userId}/gcm/remove")
    void deleteGCM(@Path("userId") String userId, @Body Map<String, String> bodyMap, Callback<Object> callback);

    @PUT("/api/me/gcm/regid")
    void updateGCM(@Body Map<String, String> bodyMap, Callback<UserAccount> callback);

    /**
     * The PayPal address is sent as the fp query parameter, not in a body.
     */
    @POST("/api/me/payment")
    void receiveCash(@Query(QUERY_PARAM_FP) String paypalAddress, Callback<PaymentPayPal> callback);

    @PUT("/api/me/fp/paypal/email")
    void exchangeCodePayPal(@Body Map<String, String> bodyMap, Callback<UserAccount> callback);

    @POST("/api/me/vipcode")
    void sendRedeemCode(@Body Map<String, String> bodyMap, Callback<Object> callback);

    @GET("/api/me/history")
    void getHistory(Callback<List<Quest>> callback);

    @GET("/api/help/faq")
    void getQuestionAnswer(Callback<ArrayList<QuestionAnswer>> callback);
}
