/*
 * Declares the server's form-POST endpoints for Retrofit, which ApiClient turns into a working
 * object with retrofit.create, resolving each path against the base URL chosen there. Every method
 * sends its @Field arguments as a URL-encoded form body and returns Call<ResponseBody>, so nothing
 * goes out until a caller runs execute() or enqueue(), and the raw body is left for the caller to
 * parse. Twelve of the fourteen methods take id and verifying_code first. Every method sends
 * current_app_version and ends with manufacturer, device_model, os_level, os_version, os_platform
 * and app_bundle_name.
 */
package com.ixletro.rewards.app.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Sends no id or verifying_code, and device_id is the fifth of twelve String parameters, so
     * callers must follow this exact order; a swapped pair still compiles and sends values under
     * the wrong keys. Retrofit leaves a field out of the body when its argument is null, so a null
     * push_id or social_access_token yields a request without that key rather than an empty value.
     */
    @FormUrlEncoded
    @POST("joy_register")
    Call<ResponseBody> joyRegister(@Field("type") String type,
                                           @Field("current_app_version") String currentAppVersion,
                                           @Field("push_id") String push_id,
                                           @Field("device_os") String deviceOs,
                                           @Field("device_id") String deviceId,
                                           @Field("social_access_token") String socialAccessToken,
                                           @Field("manufacturer") String manufacturer,
                                           @Field("device_model") String deviceModel,
                                           @Field("os_level") String os_level,
                                           @Field("os_version") String os_version,
                                           @Field("os_platform") String os_platform,
                                           @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Takes nothing beyond the identity and device fields, so the caller depends entirely on the
     * returned body for any result.
     */
    @FormUrlEncoded
    @POST("get_settings")
    Call<ResponseBody> getSettings(@Field("id") String id,
                                         @Field("verifying_code") String verifyingCode,
                                         @Field("device_id") String deviceId,
                                         @Field("current_app_version") String currentAppVersion,
                                         @Field("manufacturer") String manufacturer,
                                         @Field("device_model") String deviceModel,
                                         @Field("os_level") String os_level,
                                         @Field("os_version") String os_version,
                                         @Field("os_platform") String os_platform,
                                         @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * ClickCounterThread executes this synchronously and passes offerId as the decimal text of a
     * long, e.g. 1234L becomes "1234"; a non-200 code or a non-zero JSON status in the reply is
     * handed to ServerRequests.handleError.
     */
    @FormUrlEncoded
    @POST("set_click_counter")
    Call<ResponseBody> setClickCounter(@Field("id") String id,
                                         @Field("verifying_code") String verifyingCode,
                                         @Field("device_id") String deviceId,
                                         @Field("offer_id") String offerId,
                                         @Field("current_app_version") String currentAppVersion,
                                         @Field("manufacturer") String manufacturer,
                                         @Field("device_model") String deviceModel,
                                         @Field("os_level") String os_level,
                                         @Field("os_version") String os_version,
                                         @Field("os_platform") String os_platform,
                                         @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Carries only device_id plus the version and device fields, with none of joyRegister's type,
     * push_id or social_access_token and no account credentials.
     */
    @FormUrlEncoded
    @POST("check_proxy_before_reg")
    Call<ResponseBody> checkProxyBeforeRegister(@Field("device_id") String deviceId,
                                     @Field("current_app_version") String currentAppVersion,
                                     @Field("manufacturer") String manufacturer,
                                     @Field("device_model") String deviceModel,
                                     @Field("os_level") String os_level,
                                     @Field("os_version") String os_version,
                                     @Field("os_platform") String os_platform,
                                     @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Has the same field list as setClickCounter, with offer_id fourth as text; the two differ
     * only in path, so calling one in place of the other sends the offer to the wrong endpoint
     * without any compile error.
     */
    @FormUrlEncoded
    @POST("own_offer_callback")
    Call<ResponseBody> ownOfferCallback(@Field("id") String id,
                            @Field("verifying_code") String verifyingCode,
                            @Field("device_id") String deviceId,
                            @Field("offer_id") String offerId,
                            @Field("current_app_version") String currentAppVersion,
                            @Field("manufacturer") String manufacturer,
                            @Field("device_model") String deviceModel,
                            @Field("os_level") String os_level,
                            @Field("os_version") String os_version,
                            @Field("os_platform") String os_platform,
                            @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Here paypal_acc and redeem_email come between verifying_code and device_id, making device_id
     * the fifth argument; each value is percent-encoded in the body, so an @ in either is sent as
     * %40.
     */
    @FormUrlEncoded
    @POST("set_settings")
    Call<ResponseBody> setSettings(@Field("id") String id,
                            @Field("verifying_code") String verifyingCode,
                            @Field("paypal_acc") String paypalAcc,
                            @Field("redeem_email") String redeemEmail,
                            @Field("device_id") String deviceId,
                            @Field("current_app_version") String currentAppVersion,
                            @Field("manufacturer") String manufacturer,
                            @Field("device_model") String deviceModel,
                            @Field("os_level") String os_level,
                            @Field("os_version") String os_version,
                            @Field("os_platform") String os_platform,
                            @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Takes no payload field of its own, only the identity and device fields, so the request
     * carries nothing beyond who is calling and from which device.
     */
    @FormUrlEncoded
    @POST("set_stars")
    Call<ResponseBody> setStars(@Field("id") String id,
                            @Field("verifying_code") String verifyingCode,
                            @Field("device_id") String deviceId,
                            @Field("current_app_version") String currentAppVersion,
                            @Field("manufacturer") String manufacturer,
                            @Field("device_model") String deviceModel,
                            @Field("os_level") String os_level,
                            @Field("os_version") String os_version,
                            @Field("os_platform") String os_platform,
                            @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * invitation_code is the fourth argument, after device_id; a null code drops the key from the
     * body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("set_invitation_code")
    Call<ResponseBody> setInvitationCode(@Field("id") String id,
                            @Field("verifying_code") String verifyingCode,
                            @Field("device_id") String deviceId,
                            @Field("invitation_code") String invitationCode,
                            @Field("current_app_version") String currentAppVersion,
                            @Field("manufacturer") String manufacturer,
                            @Field("device_model") String deviceModel,
                            @Field("os_level") String os_level,
                            @Field("os_version") String os_version,
                            @Field("os_platform") String os_platform,
                            @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * timestamp and history_type are plain strings in positions four and five, and the interface
     * fixes no format for either, so the caller alone decides their text.
     */
    @FormUrlEncoded
    @POST("get_credits_history")
    Call<ResponseBody> getCreditsHistory(@Field("id") String id,
                                   @Field("verifying_code") String verifyingCode,
                                   @Field("device_id") String deviceId,
                                   @Field("timestamp") String timestamp,
                                   @Field("history_type") String history_type,
                                   @Field("current_app_version") String currentAppVersion,
                                   @Field("manufacturer") String manufacturer,
                                   @Field("device_model") String deviceModel,
                                   @Field("os_level") String os_level,
                                   @Field("os_version") String os_version,
                                   @Field("os_platform") String os_platform,
                                   @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * The result comes back as the raw ResponseBody, whose content can be read only once, so a
     * caller that needs the text twice must keep the string it read.
     */
    @FormUrlEncoded
    @POST("get_own_offers")
    Call<ResponseBody> getOwnOffers(@Field("id") String id,
                            @Field("verifying_code") String verifyingCode,
                            @Field("device_id") String deviceId,
                            @Field("current_app_version") String currentAppVersion,
                            @Field("manufacturer") String manufacturer,
                            @Field("device_model") String deviceModel,
                            @Field("os_level") String os_level,
                            @Field("os_version") String os_version,
                            @Field("os_platform") String os_platform,
                            @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * Shares its exact field list with getSettings, setStars, getOwnOffers and onlineCallback,
     * differing only in path; no country value is sent.
     */
    @FormUrlEncoded
    @POST("tracking_country")
    Call<ResponseBody> trackingCountry(@Field("id") String id,
                                        @Field("verifying_code") String verifyingCode,
                                        @Field("device_id") String deviceId,
                                        @Field("current_app_version") String currentAppVersion,
                                        @Field("manufacturer") String manufacturer,
                                        @Field("device_model") String deviceModel,
                                        @Field("os_level") String os_level,
                                        @Field("os_version") String os_version,
                                        @Field("os_platform") String os_platform,
                                        @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * type is the fourth argument, after device_id, the same slot redeem uses for its own type
     * field.
     */
    @FormUrlEncoded
    @POST("get_text")
    Call<ResponseBody> getText(@Field("id") String id,
                                     @Field("verifying_code") String verifyingCode,
                                     @Field("device_id") String deviceId,
                                     @Field("type") String type,
                                     @Field("current_app_version") String currentAppVersion,
                                     @Field("manufacturer") String manufacturer,
                                     @Field("device_model") String deviceModel,
                                     @Field("os_level") String os_level,
                                     @Field("os_version") String os_version,
                                     @Field("os_platform") String os_platform,
                                     @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * type and content are the fourth and fifth arguments, both free text; as with every method
     * here, each returned Call can be executed only once.
     */
    @FormUrlEncoded
    @POST("redeem")
    Call<ResponseBody> redeem(@Field("id") String id,
                               @Field("verifying_code") String verifyingCode,
                               @Field("device_id") String deviceId,
                               @Field("type") String type,
                               @Field("content") String content,
                               @Field("current_app_version") String currentAppVersion,
                               @Field("manufacturer") String manufacturer,
                               @Field("device_model") String deviceModel,
                               @Field("os_level") String os_level,
                               @Field("os_version") String os_version,
                               @Field("os_platform") String os_platform,
                               @Field("app_bundle_name") String app_bundle_name
    );

    /**
     * OnlineCallbackThread runs this with execute() and drops the returned Response, checking
     * neither its code nor its body.
     */
    @FormUrlEncoded
    @POST("online_callback")
    Call<ResponseBody> onlineCallback(@Field("id") String id,
                              @Field("verifying_code") String verifyingCode,
                              @Field("device_id") String deviceId,
                              @Field("current_app_version") String currentAppVersion,
                              @Field("manufacturer") String manufacturer,
                              @Field("device_model") String deviceModel,
                              @Field("os_level") String os_level,
                              @Field("os_version") String os_version,
                              @Field("os_platform") String os_platform,
                              @Field("app_bundle_name") String app_bundle_name
    );
}
