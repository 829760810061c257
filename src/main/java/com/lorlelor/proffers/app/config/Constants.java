/*
 * Holds app-wide values as public static, non-final fields: empty strings, fragment tag strings,
 * screen title strings and a starting location. Any class can read or reassign them, and every
 * later reader in the process sees the reassigned value.
 */
package com.lorlelor.proffers.app.config;

public class Constants {


    /**
     * Null until some other code assigns them.
     */
    public static String sessionKeyA;
    public static String sessionKeyB;

    public static String currentTitle = "";

    public static Integer defaultPort = 9000;
    public static String packageName = "com.lorlelor.harfan";
    public static String unusedNullValue = null;


    public static String blankA = "";
    public static String blankB = "";
    public static String blankC = "";
    public static String blankD = "";
    public static String blankE = "";


    public static String fragWomen="womenfrag";
    public static String fragHome="homefrag";
    public static String titleProfileSettings="Profile Settings";


    public static String fragSearch="searchfrag";
    public static String titleAboutUs="About us";


    public static String fragMobiles="mobilesfrag";
    public static String fragMen="menfrag";
    public static String fragStores="storesfrag";
    public static String fragBlank="blankfrag";
    public static String titleFaqTerms="FAQ's and Terms";



    public static String titlePrivacyPolicy="Privacy Policy";
    public static String titleContactUs="Contact us";
    public static String titleFavourites="My Favourites";
    public static String titleAdvertise="Advertise with us";
    public static String fragMyService="myservicefrag";

    public static String fragRegister="regfrag";
    public static String fragProfile="profilefrag";
    /**
     * Holds the same text as titleProfileSettings.
     */
    public static String titleProfile="Profile Settings";
    public static String fragForgotPassword="forgotpasswordfrag";


    public static String titleNotifications="Notifications";
    public static String fragAddress="addressfrag";

    public static String fragSchedule="schedulefrag";
    public static String fragThankYou="thankyoufrag";
    public static String fragMobileVerify="mobileverifrag";
    public static String titlePersonal="Personal";

    /**
     * The location screens start here before any location was chosen (MG Road, Bengaluru).
     */
    public static String latitude = "12.9756";
    public static String longitude = "77.6066";
    /**
     * Coordinates are kept as decimal strings rather than numbers, so readers must parse them.
     * This default pair starts equal to latitude and longitude, and changing those two leaves the
     * default pair as it was.
     */
    public static String defaultLatitude = "12.9756";
    public static String defaultLongitude = "77.6066";




}
