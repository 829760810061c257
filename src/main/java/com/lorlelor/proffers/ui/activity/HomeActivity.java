/*
 * Runs the app's main screen: it reads the user's name, mobile number and saved coordinates from
 * the session, fills the drawer header, and wires the drawer rows, toolbar icons, share, rate and
 * logout entries. Screen changes go through showFragment, which swaps the single container, stores
 * the title in Constants.currentTitle and shows or hides toolbar views by that title. A location
 * picked in SearchLocationActivity comes back through onActivityResult under request code 100,
 * updates the latitude and longitude fields and the session, and reloads the home fragment.
 * setupListeners dereferences views assigned in initViews, so it must run after initViews.
 */
package com.lorlelor.proffers.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.SlideMenuAdapter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.contract.permission.PermissionHandler;
import com.lorlelor.proffers.presenter.impl.request.NavigationPresenter;
import com.lorlelor.proffers.ui.fragment.AboutUsFragment;
import com.lorlelor.proffers.ui.fragment.AdvertiseFragment;
import com.lorlelor.proffers.ui.fragment.ContactUsFragment;
import com.lorlelor.proffers.ui.fragment.FaqTermsFragment;
import com.lorlelor.proffers.ui.fragment.FavouritesFragment;
import com.lorlelor.proffers.ui.fragment.HomeFragment;
import com.lorlelor.proffers.ui.fragment.NotificationsFragment;
import com.lorlelor.proffers.ui.fragment.PrivacyFragment;
import com.lorlelor.proffers.ui.fragment.ProfileSettingsFragment;
import com.lorlelor.proffers.ui.fragment.SearchFragment;
import com.lorlelor.proffers.util.ImageLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Hosts the drawer menu, the toolbar and a single fragment container. Every screen change goes
 * through showFragment, which also records the current title in Constants.currentTitle so that back
 * navigation knows whether the home screen is showing.
 */
public class HomeActivity extends BaseActivity<NavigationPresenter> implements View.OnClickListener,
        PermissionHandler.PermissionResultCallback {

    /**
     * Set by the first back press on the home screen and cleared 1000 ms later by a posted
     * callback, so only a second press inside that second exits; exiting is set only on that exit
     * path.
     */
    boolean backPressedOnce = false;
    boolean exiting = false;

    int currentIndex = 0;
    String userName, userMobile;

    /**
     * menuIcons and menuTitles are parallel arrays of eight entries that SlideMenuAdapter pairs by
     * index, and onItemClick branches on the same index, so adding or reordering a row means
     * changing both arrays and the click branches together.
     */
    int[] menuIcons = {R.drawable.home, R.drawable.profile, R.drawable.star_black, R.drawable.notification_1,
            R.drawable.avertise_with_us, R.drawable.contact_us, R.drawable.privacy, R.drawable.faq};

    String[] menuTitles = {"Home", "Profile & Settings", "My Favourites", "Notifications", "Advertise with us", "Contact us", "Privacy Policy", "FAQ'S & Terms"};

    int[] sliderImages = {R.drawable.slider_1, R.drawable.slider_2, R.drawable.slider_3, R.drawable.slider_4};
    String[] storeNames = {"Urban Threads", "Heritage Attire", "Gadget Corner", "Style Hub"};
    String[] storeLabels = {String.valueOf(R.string.store1_homegrid), String.valueOf(R.string.store2_homegrid),
            String.valueOf(R.string.store3_homegrid), String.valueOf(R.string.store4_homegrid)};
    int[] bannerImages = {R.drawable.slider_1, R.drawable.slider_2, R.drawable.slider_3, R.drawable.slider_4};

    NavigationView navigationView;

    RelativeLayout toolbar;

    ImageView menuIcon, downArrow, searchIcon;
    ImageView notificationsIcon;

    DrawerLayout drawerLayout;

    TextView navUserName, navMobile;

    TextView locationText, customerLocationText;
    TextView titleText;

    ViewPager viewPager;
    GridView homeGrid;
    ListView drawerList;

    SlideMenuAdapter menuAdapter;

    LinearLayout shareLayout;

    /**
     * Start as the session's "lat" and "lng" strings, which may be null, and are replaced by the
     * picked location in onActivityResult; search and the default click path pass them on as
     * fragment arguments.
     */
    String latitude, longitude;
    LinearLayout aboutUsLayout;
    private LinearLayout rateUsLayout;
    private String pendingArg;
    private boolean firstLaunch = true;

    LinearLayout logoutLayout;

    @Override
    public void onComplete() {
        // onCreate calls presenter.setNavigationContext() and presenter.openHome(), so the
        // presenter must already be assigned when onCreate runs.
        presenter = new NavigationPresenter(this, this);
    }

    /**
     * The two location views share one destination: both clicks start SearchLocationActivity with
     * request code 100, which onActivityResult handles.
     */
    @Override
    protected void setupListeners() {
        // SETTING CLICK LISTENERS
        notificationsIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        customerLocationText.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_home, null);
    }


    /*INITIALIZING VARIABLES WITH VIEW IDS*/
    @Override
    protected void initViews() {
        super.initViews();
        locationText = (TextView) findViewById(R.id.tvurlocation);
        // A tap on this label only dismisses the soft keyboard; the location picker opens from the
        // customer location text and the arrow instead.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.getInstance().hideKeyboard(HomeActivity.this);
            }
        });

        downArrow = (ImageView) findViewById(R.id.iv_downarrow);
        titleText = (TextView) findViewById(R.id.tvtitle);

        // Read once here; after this only onActivityResult changes these fields.
        latitude = sessionManager.getUserDetails().get("lat");
        longitude = sessionManager.getUserDetails().get("lng");
        notificationsIcon = (ImageView) findViewById(R.id.ivhome_notifications);

        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_aboutus);
        // Shows the about screen before closing the drawer, so the toolbar has already been
        // switched to the titled layout by the time the drawer slides away.
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.getInstance().hideKeyboard(HomeActivity.this);
                showFragment(new AboutUsFragment(), null, Constants.titleAboutUs);
                drawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        rateUsLayout = (LinearLayout) findViewById(R.id.ll_rate_us);
        // Opens the app's store page through ACTION_VIEW with whatever handler the system picks
        // for the link.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://play.google.com/store/apps/details?id=com.lorlelor.proffers";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });


        // If any statement in this block throws, every later lookup is skipped and those fields
        // stay null; drawerLayout, menuIcon and searchIcon are used later by setupListeners,
        // onBackPressed and showFragment.
        try {
            userName = sessionManager.getUserDetails().get("name");
            userMobile = sessionManager.getUserDetails().get("mobileno");
            shareLayout = (LinearLayout) findViewById(R.id.click_share);
            navUserName = (TextView) findViewById(R.id.nav_usernametextview);
            navMobile = (TextView) findViewById(R.id.nav_mobilenumertextview);
            navUserName.setText(userName);
            navMobile.setText(userMobile);
            customerLocationText = (TextView) findViewById(R.id.tvhomecustomerlocation);
            // A bad coordinate string, for example "abc", throws in parseDouble and is caught
            // here, so the rest of the setup still runs and the location text keeps its layout
            // default.
            try {
                String strLat = sessionManager.getUserDetails().get("lat");
                String strLong = sessionManager.getUserDetails().get("lng");
                // Both values must be present; for example "10.5" and "20.25" become the doubles
                // 10.5 and 20.25, and the place name that getPlaceName returns for them becomes
                // the shown location.
                if (strLat != null && strLong != null) {
                    double latitude = Double.parseDouble(strLat);
                    double longitude = Double.parseDouble(strLong);
                    String location = ImageLoader.getInstance().getPlaceName(context, latitude, longitude);
                    customerLocationText.setText(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sends a plain-text invitation through a system chooser; any failure is swallowed and
            // nothing is shown to the user.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Proffers");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Hey, Download this Proffers app at" + "\n" + "https://play.google.com/store/apps/details?id=com.lorlelor.proffers" + "\n");
                        startActivity(Intent.createChooser(shareIntent, "Select any App"));
                    } catch (Exception e) {
                    }
                }
            });

            navigationView = (NavigationView) findViewById(R.id.nav_menu);
            toolbar = (RelativeLayout) findViewById(R.id.proffers_toolbar);
            searchIcon = (ImageView) findViewById(R.id.iv_search);
            logoutLayout = (LinearLayout) findViewById(R.id.ll_logout);
            // Nothing is cleared here; the session is only cleared if the user confirms in the
            // dialog.
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLogoutDialog();
                }
            });
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            menuIcon = (ImageView) findViewById(R.id.home_menuicon);
            viewPager = (ViewPager) findViewById(R.id.home_viewpager);
            homeGrid = (GridView) findViewById(R.id.home_gridview);

            drawerList = (ListView) findViewById(R.id.slidemenulistview);
            menuAdapter = new SlideMenuAdapter(HomeActivity.this, menuIcons, menuTitles);
            drawerList.setAdapter(menuAdapter);
            // Each branch replaces the container and then closes the drawer, so the new screen is
            // already in place when the drawer closes.
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The position follows the order of menuTitles: 0 Home, 1 Profile, 2
                    // Favourites, 3 Notifications, 4 Advertise, 5 Contact, 6 Privacy, 7 FAQ. Each
                    // branch catches its own exception, so one failing screen does not affect the
                    // others.
                    if (position == 0) {

                        try {
                            showFragment(new HomeFragment(), null, Constants.fragHome);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 1) {
                        try {
                            showFragment(new ProfileSettingsFragment(), null, Constants.titleProfileSettings);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 2) {
                        try {
                            showFragment(new FavouritesFragment(), null, Constants.titleFavourites);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 3) {
                        try {
                            showFragment(new NotificationsFragment(), null, Constants.titleNotifications);
                            drawerLayout.closeDrawer(Gravity.LEFT);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 4) {

                        try {
                            showFragment(new AdvertiseFragment(), null, Constants.titleAdvertise);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 5) {
                        try {
                            showFragment(new ContactUsFragment(), null, Constants.titleContactUs);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 6) {
                        try {
                            showFragment(new PrivacyFragment(), null, Constants.titlePrivacyPolicy);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 7) {
                        try {
                            showFragment(new FaqTermsFragment(), null, Constants.titleFaqTerms);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*HANDLING THE LOCATION PICKED IN SearchLocationActivity*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the location, fields and session
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {

                // The extras are read by the keys "locationName", "lat" and "lng"; the text is
                // updated first, then the coordinates are stored.
                String locationName = data.getStringExtra("locationName");
                customerLocationText.setText(locationName);
                String lat = data.getStringExtra("lat");
                String lng = data.getStringExtra("lng");
                // Search and reload read these fields, so they take the picked location too.
                latitude = lat;
                longitude = lng;
                sessionManager.saveLocation(lat, lng);

                // The order matters: index 0 is latitude and index 1 is longitude, and
                // showFragment hands the array to the fragment under the key "Parameter".
                String[] args = {lat, lng};

                showFragment(new HomeFragment(), args, Constants.fragHome);
            }

        }
    }

    /**
     * Builds a yes/no confirmation; from Lollipop on it uses the platform's light Material alert
     * theme, and on older releases the default dialog theme.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout");
        builder.setIcon(R.drawable.ic_warning_red_500_24dp);
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Order: the session is cleared first, then event 101 is reported with no
                    // data, then finishAffinity closes this activity and those below it in the
                    // task; a failure in any step skips the steps after it.
                    sessionManager.clearSession();
                    EventHandler.getInstance().handleEventNoData(101);
                    finishAffinity();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and leaves the session as it was.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Three paths: an open drawer is only closed; on the home screen two presses are needed to
     * exit; any other screen returns to home instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Constants.currentTitle holds the title from the last showFragment call. Only the home
            // title arms the press-twice-to-exit behaviour.
            if (Constants.currentTitle.equals(Constants.fragHome)) {
                // Second press inside the window: the flag is cleared and the activity finishes.
                if (backPressedOnce) {
                    exiting = true;
                    backPressedOnce = false;
                    super.onBackPressed();
                    finish();
                } else {

                    backPressedOnce = true;
                    final Toast toast = Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT);
                    toast.show();
                    // The Handler is created on the main thread, so the reset runs there 1000 ms
                    // later. Example: presses at 0 s and 0.6 s exit; presses at 0 s and 1.2 s show
                    // the toast again instead.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            backPressedOnce = false;
                            toast.cancel();
                        }
                    }, 1000);

                }
            } else {
                // showFragment never adds to the fragment back stack, so there is nothing to pop
                // and back is turned into a move to HomeFragment. Unlike the default click path,
                // it passes no coordinates.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).showFragment(new HomeFragment(), null, Constants.fragHome);

                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is called right after the base class setup, and setNavigationContext is
        // called before openHome.
        super.onCreate(savedInstanceState);
        presenter.setNavigationContext();
        presenter.openHome();
        // The lookup runs on its own thread, and this call waits for it only up to the timeout
        // passed in.
        isHostReachable(3);

    }

    // Tries to resolve google.com within the given timeout in milliseconds.
    private boolean isHostReachable(int timeout) {
        // Stays null on timeout, interruption or failed lookup, and in each of those cases the
        // method returns false.
        InetAddress inetAddr = null;
        try {
            // A new single-thread executor is created on each call, so no thread is shared between
            // calls.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {

                    InetAddress inetAddress = null;
                    try {

                        // An unresolved name is caught inside the task, so the future completes
                        // with null rather than failing with ExecutionException.
                        inetAddress = InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                    }
                    return inetAddress;
                }

            });
            // No other task comes, so the thread ends once the lookup is done, even after a timeout.
            executor.shutdown();

            // Waits at most timeout milliseconds; on TimeoutException the jump to the catch leaves
            // inetAddr null and skips the cancel below.
            inetAddr = future.get(timeout, TimeUnit.MILLISECONDS);

            // Reached only when get returned, so the task has already finished and cancel has no
            // effect.
            future.cancel(true);
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {

        } catch (TimeoutException e) {

        }
        return inetAddr != null && !inetAddr.equals("");
    }

    /**
     * Dispatches on the view id; only the five views registered in setupListeners use this
     * listener in this class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_downarrow:
                ImageLoader.getInstance().hideKeyboard(this);

                Intent searchIntent = new Intent(HomeActivity.this, SearchLocationActivity.class);
                startActivityForResult(searchIntent, 100);

                break;

            case R.id.tvhomecustomerlocation:
                ImageLoader.getInstance().hideKeyboard(this);

                Intent pickLocationIntent = new Intent(this, SearchLocationActivity.class);
                startActivityForResult(pickLocationIntent, 100);
                break;

            // The search screen receives the same two-element latitude and longitude array as the
            // home reload below.
            case R.id.iv_search:

                try {
                    ImageLoader.getInstance().hideKeyboard(this);

                    // latitude and longitude are the session strings read in initViews, or the last
                    // picked location. A missing value is passed on as the text "null".
                    final String[] args = new String[2];
                    args[0] = String.valueOf(latitude);
                    args[1] = String.valueOf(longitude);
                    showFragment(new SearchFragment(), args, Constants.fragSearch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows the same screen as the drawer's Notifications row, under the same title, so
            // the toolbar ends up the same either way.
            case R.id.ivhome_notifications:
                ImageLoader.getInstance().hideKeyboard(this);
                showFragment(new NotificationsFragment(), null, Constants.titleNotifications);
                break;

            // Toggles the drawer, so a second tap on the menu icon closes it.
            case R.id.home_menuicon:
                try {
                    ImageLoader.getInstance().hideKeyboard(this);
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                        ImageLoader.getInstance().hideKeyboard(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tvtitle:
                ImageLoader.getInstance().hideKeyboard(this);
                break;

            // Any view id without a case returns to HomeFragment with the current coordinates.
            default:
                ImageLoader.getInstance().hideKeyboard(this);
                final String[] args = new String[2];
                args[0] = String.valueOf(latitude);
                args[1] = String.valueOf(longitude);
                showFragment(new HomeFragment(), args, Constants.fragHome);

                break;

        }

    }

    /**
     * Exceptions are caught and printed, including the IllegalStateException that commit throws
     * once the activity state has been saved, so a failed switch leaves the screen as it was with
     * no error shown.
     */
    @Override
    public void showFragment(Fragment fragment, final String[] arguments, final String title) {
        try {
            // The arguments may be null; the fragment then finds no array under "Parameter".
            Bundle bundle = new Bundle();
            bundle.putStringArray("Parameter", arguments);
            fragment.setArguments(bundle);
            // replace removes the previous fragment without adding a back stack entry, and the
            // title doubles as the fragment tag. commit is asynchronous, so currentTitle and the
            // title text change before the new fragment is attached.
            fragmentManager.beginTransaction().replace(R.id.homemaincontainerlayout, fragment, title).commit();
            Constants.currentTitle = title;
            titleText.setText(title);
            // These checks are exact and case-sensitive, except where equalsIgnoreCase is used. A
            // title with no check here, such as the search screen's, gets no visibility change.
            if (title.equals(Constants.titleAboutUs)) {
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            }
            // The checks are separate ifs rather than else-ifs; a title that matched two groups
            // would get both settings, and the later one would win.
            if (title.equals(Constants.fragHome)) {
                menuIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                customerLocationText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                notificationsIcon.setVisibility(View.VISIBLE);
            }
            if (title.equals(Constants.titleProfileSettings)) {
                titleText.setVisibility(View.VISIBLE);

                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            if (title.equals(Constants.titleFavourites)) {
                titleText.setVisibility(View.VISIBLE);

                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            // Matches the notifications constant exactly or the text "notificationfrag" in any
            // letter case.
            if (title.equals(Constants.titleNotifications) || title.equalsIgnoreCase("notificationfrag")) {
                titleText.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            // This group and the three below it reverse the pattern: the literal tag must match
            // exactly, while the title constant may match in any letter case.
            if (title.equals("advertisefrag") || title.equalsIgnoreCase(Constants.titleAdvertise)) {
                titleText.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            if (title.equals("contactfrag") || title.equalsIgnoreCase(Constants.titleContactUs)) {
                titleText.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            if (title.equals("privacyfrag") || title.equalsIgnoreCase(Constants.titlePrivacyPolicy)) {
                titleText.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            if (title.equals("faqfrag") || title.equalsIgnoreCase(Constants.titleFaqTerms)) {
                titleText.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                customerLocationText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                notificationsIcon.setVisibility(View.GONE);

            }
            // The category titles restore the full home toolbar, but because currentTitle then
            // differs from fragHome, back from them goes to home instead of the exit prompt.
            if (title.equals(Constants.fragMen)) {
                menuIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                customerLocationText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                notificationsIcon.setVisibility(View.VISIBLE);

            }
            if (title.equals(Constants.fragStores)) {
                menuIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                customerLocationText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                notificationsIcon.setVisibility(View.VISIBLE);
            }
            if (title.equals(Constants.fragMobiles)) {
                menuIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                customerLocationText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                notificationsIcon.setVisibility(View.VISIBLE);
            }
            if (title.equals(Constants.fragWomen)) {
                menuIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                customerLocationText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                notificationsIcon.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard each time the options menu is prepared; the window token is null
     * when no view has focus, and HIDE_NOT_ALWAYS leaves a keyboard that was force-shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning true lets the menu be displayed.
        return true;
    }

}
