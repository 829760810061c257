/*
 * Sends backend requests and relays each outcome to one ResultListener. Every public method builds
 * an ApiClient with this instance as its callback, the caller's request code and data map, and the
 * headers from getHeaders; it stores that client in the shared client field and executes it.
 * onResponse then passes the code and message on to the listener. Because each request overwrites
 * client, the Call classes create a new instance for every request. Several methods hit the same
 * endpoint, so the request code is what tells their responses apart.
 */
package com.lorlelor.proffers.services.impl;

import android.content.Context;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.network.client.ApiClient;
import com.lorlelor.proffers.listener.ResultListener;

import java.util.Map;

public class WebServiceClient extends AbstractWebService {

    /**
     * Both fields are set here because the superclass constructor stores neither. Both must be
     * non-null: every request reads context for a string resource, and onResponse calls the
     * listener directly.
     */
    public WebServiceClient(Context context,ResultListener listener) {
        super(context);
        this.context=context;
        this.listener=listener;
    }
    @Override
    public void onResponse(int requestCode, String message) {
        super.onResponse(requestCode, message);
        listener.onResponse(requestCode,message,"");
    }

    /**
     * Every request method follows the same steps: create an ApiClient with this as callback, the
     * request code, the literal 1, two true flags, the please_wait string resource, the data map
     * and new headers, then execute it. Only the endpoint path changes from method to method.
     */
    public void login(int requestCode, Map<String,String> data){

        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        // Assigning to client replaces any earlier ApiClient, so the field reaches only the most
        // recent request.
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_login",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();

    }

    /**
     * Same steps as login, aimed at the password change endpoint; the caller sets the map's keys.
     */
    public void changePassword(int requestCode, Map<String,String> data){

        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_change_password",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the forgotten-password endpoint.
     */
    public void forgotPassword(int requestCode, Map<String,String> data){

        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_forgot_password",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the OTP resend endpoint; the data map goes through unchanged.
     */
    public void resendOtp(int requestCode, Map<String,String> data){

        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/resend_otp",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the mobile change endpoint.
     */
    public void changeMobile(int requestCode, Map<String,String> data){

        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_change_mob",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the offer detail endpoint; the request code the caller chooses comes
     * back through onResponse.
     */
    public void getOfferDetail(int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_offer_detail",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the more-comments endpoint; any paging values travel in the data map.
     */
    public void getMoreComments(int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_more_comment",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the visitor endpoint.
     */
    public void getVisitors( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_visitor",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from LeadCall with code 115.
     */
    public void getLead( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_lead",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * getSubcatBannerList, getSubcatBannerDetail and getSubcatBannerSummary call this same
     * endpoint. The data map and the codes set by the Call classes (129 here, 134, 118 and 128)
     * are all that separate them.
     */
    public void getSubcatBanner( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_subcat_banner",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same endpoint as getSubcatBanner; SubcatBannerListCall uses code 134.
     */
    public void getSubcatBannerList( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_subcat_banner",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from SearchOffersCall with code 126.
     */
    public void getSearchOffers( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_search_offers",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from NotificationsMoreCall with code 125.
     */
    public void getMoreNotifications( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_more_notification",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from ProfileUpdateCall with code 124.
     */
    public void updateProfile( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_change_profile",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the rating endpoint.
     */
    public void setRating( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_set_rating",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from FavouritesCall with code 121.
     */
    public void getFavourites( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_get_favourite",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same endpoint as getSubcatBanner; SubcatBannerSafeCall wraps this call in a try block and
     * uses code 118.
     */
    public void getSubcatBannerDetail( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_subcat_banner",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from HomeBannerCall with code 136.
     */
    public void updateDeviceToken( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/updateUserDeviceToken",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same endpoint as getSubcatBanner; SubcatBannerSummaryCall uses code 128.
     */
    public void getSubcatBannerSummary(int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_subcat_banner",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the add-favourite endpoint.
     */
    public void addFavourite(int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_favourite",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the delete-favourite endpoint.
     */
    public void deleteFavourite( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_delete_favourite",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Same steps, aimed at the registration endpoint.
     */
    public void registerUser( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/register_user",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from HomeBannerCall with code 116.
     */
    public void getHomeBanner( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/get_home_banner",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }

    /**
     * Called from NotificationSettingsCall with code 138.
     */
    public void updateNotificationSettings( int requestCode,Map<String, String> data){
        System.out.println("Check here weather user login or not>>>>>>>>>>>>>>>>>>>");
        client=new ApiClient(context,this,requestCode, 1,"https://www.backend.example/app/Ws/user_notification_sett",
                true,true,context.getString(R.string.please_wait),data,getHeaders());
        client.execute();
    }
}
