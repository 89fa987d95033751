/*
 * Hosts a two-page screen with bottom navigation and the app menu. onCreate binds the navigation
 * to a ViewPager, then asks Play for a flexible update; an install-state listener and a restart
 * snackbar complete that flow. Each time the window gains focus, a new link from the clipboard can
 * switch to the first tab, with the last seen link kept in shared preferences. Menu actions start
 * activities through startActivitySafely, and a main-thread Handler delays the download-finished
 * badge.
 */
package bravanor.tiktokdownloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bravanor.tiktokdownloader.fragment.GalleryFragment;
import bravanor.tiktokdownloader.fragment.HomeFragment;
import bravanor.tiktokdownloader.utils.AppUtils;

import com.BravaNor.TikTokdownloader.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import java.util.List;

import com.google.android.play.core.install.InstallState;

public class MainActivity extends AppCompatActivity {
    private GalleryFragment secondFragment;
    private AHBottomNavigation bottomNavigation;
    private AHBottomNavigationViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Tracks the fragment the pager shows, refreshed from the adapter after each tab switch.
     */
    private Fragment currentFragment;
    private int[] tabColors;
    private AppUpdateManager appUpdateManager;

    private HomeFragment homeFragment;
    private AHBottomNavigationAdapter bottomNavigationAdapter;
    private SharedPreferences prefs;
    /**
     * Created while the activity is built, so its posted runnables run on the main looper;
     * onDestroy clears them.
     */
    private Handler handler = new Handler();


    /**
     * The install listener is registered before the query, so progress from a flexible download
     * started later is reported. The query result arrives asynchronously.
     */
    private void checkAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.d("appUpdateInfo :", "packageName :" + appUpdateInfo.packageName() + ", " + "availableVersionCode :" + appUpdateInfo.availableVersionCode() + ", " + "updateAvailability :" + appUpdateInfo.updateAvailability() + ", " + "installStatus :" + appUpdateInfo.installStatus());

                // An available update is started only when the flexible type is allowed. An update
                // already downloaded in an earlier session shows up as a developer-triggered
                // update in progress with status DOWNLOADED, and it only needs the restart prompt.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    // Request the update.
                    startUpdateFlow(appUpdateInfo);
                    Log.d("UpdateAvailable", "update is there ");

                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

                    Log.d("Update", "3");

                    showRestartSnackbar();

                } else {
                    Log.d("NoUpdateAvailable", "update is not there ");
                }
            }
        });
    }

    // Create a listener to track request state updates.
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            // DOWNLOADED asks for a restart. INSTALLED ends the flow, so the listener removes
            // itself. Other statuses are ignored.
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                showRestartSnackbar();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installStateListener);
                }
            }
        }
    };


    /**
     * The message depends on the path. If the package is not installed, it asks the user to
     * install it. If it is installed, a launch is tried, and the "open manually" text is shown
     * only when no activity handles the intent. A null launch intent is skipped by
     * startActivitySafely, so that case returns with no message.
     */
    private void openTikTok() {
        String snackBarMsg = "";
        String tiktok = "com.zhiliaoapp.musically";
        if (isPackageInstalled(this, tiktok)) {
            snackBarMsg = getString(R.string.open_tiktok_manually);
            try {
                startActivitySafely(this, getPackageManager().getLaunchIntentForPackage(tiktok));
                return;
            } catch (ActivityNotFoundException ignored) {

            }

        } else {
            snackBarMsg = getString(R.string.install_tiktok);

        }
        AppUtils.showMessage(this, snackBarMsg);

    }


    private void setupBottomNavigation() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        bottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        tabColors = getApplicationContext().getResources().getIntArray(R.array.tab_colors);
        bottomNavigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_nav_menu);
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigation, tabColors);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // The first selection picks up the adapter's current page, which stays null until
                // the pager has shown a page.
                if (currentFragment == null) {
                    currentFragment = tabPagerAdapter.getCurrentFragment();
                }
                if (wasSelected) {
                    return true;
                }

                // Switches the page without a scroll animation. Reselecting the current tab has
                // already returned above with nothing changed.
                viewPager.setCurrentItem(position, false);

                if (currentFragment == null) {
                    return true;
                }
                currentFragment = tabPagerAdapter.getCurrentFragment();

                // Opening tab 1 clears the badge that showDownloadFinishedMessage puts there.
                if (position == 1) {
                    // clear the badge on the gallery tab
                    bottomNavigation.setNotification("", 1);
                }

                return true;
            }
        });
        // A limit of 2 keeps both pages created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        homeFragment = new HomeFragment();
        secondFragment = new GalleryFragment();

        // The order sets the page index: the first fragment is 0 and the second is 1, matching the
        // positions used for the badge and by selectHomeTab.
        tabPagerAdapter.addFragment(homeFragment);
        tabPagerAdapter.addFragment(secondFragment);

        viewPager.setAdapter(tabPagerAdapter);

        currentFragment = tabPagerAdapter.getCurrentFragment();

    }

    /**
     * Scans every installed application and returns true on the first exact package name match, or
     * false if none matches.
     */
    static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName.equals(packagename)) {
                return true;
            }
        }

        return false;
    }


    private void openDeveloperPage() {
        String my_dev = "Example+Developer";
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + my_dev);
        Intent developerPageIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(this, developerPageIntent);
    }


    private void showRestartSnackbar() {
        // The snackbar stays until it is dismissed or acted on. Its action calls completeUpdate,
        // which installs the downloaded flexible update and restarts the app. It relies on
        // appUpdateManager having been set by checkAppUpdate.
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.Snackbar_update_downloaded), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.Snackbar_restart), v -> appUpdateManager.completeUpdate())
                .show();
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {

        try {
            // After the flow starts, the status is queried again, so an update that is already
            // downloaded gets the prompt at once. A failure to launch the flow is only printed.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 17326);
            checkDownloadedUpdate();
        } catch (IntentSender.SendIntentException err) {
            err.printStackTrace();
        }
    }

    // Shows the restart prompt once the update has been downloaded.
    private void checkDownloadedUpdate() {

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showRestartSnackbar();
                }

            }
        });
    }

    private void shareApp() {
        String title = getResources().getString(R.string.strings_share);
        // The share text is the translated prefix followed directly by the store link, sent as
        // plain text through a chooser.
        String msg = title + "https://play.google.com/store/apps/details?id=com.example.tiktokdownloader";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        startActivitySafely(this, Intent.createChooser(intent, getResources().getText(R.string.send_to)));
    }

    private void selectHomeTab() {
        bottomNavigation.setCurrentItem(0);
    }

    // Logs the call and skips null intents.
    public static void startActivitySafely(Activity activity, Intent intent) {
        // Only null intents are filtered. Exceptions such as ActivityNotFoundException still reach
        // the caller, which is why the rate and openTikTok paths catch it.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    public void showDownloadFinishedMessage() {

        final String message = getString(R.string.finished_download);
        // Waits one second before showing the badge and snackbar. The callback is removed in
        // onDestroy, so it does not touch the views of a destroyed activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AHNotification.Builder builder = new AHNotification.Builder();
                builder.setText(":)");
                builder.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.cpb_red));
                builder.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white1));

                // create a badge ui data to show on the tab at position 1
                AHNotification notification = builder.build();

                // update tab 1 for bottomNavigation
                bottomNavigation.setNotification(notification, 1);

                Snackbar.make(bottomNavigation, message, Snackbar.LENGTH_LONG).show();

            }
        }, 1000L);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        final Toolbar toolbar2 = findViewById(R.id.toolbar2);
        toolbar2.setTitle("");
        setSupportActionBar(toolbar2);


        setupBottomNavigation();
        checkAppUpdate();


        // prefs is assigned here, before the window can gain focus, because onWindowFocusChanged
        // reads it without a null check.
        prefs = getSharedPreferences("splashpreftik", Context.MODE_PRIVATE);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending badge runnable and detaches the install listener, an inner object that
        // holds a reference to this activity.
        handler.removeCallbacksAndMessages(null);
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_about:
                intent = new Intent(this, popupDialog.class);
                // SINGLE_TOP stops a second copy from being created when that screen is already on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivitySafely(this, intent);
                return true;

            case R.id.action_rate:
                // The market URI is pinned to the Play Store app when it is installed. If no
                // activity can open it, the web store page is opened instead. action_rate1 repeats
                // the same steps.
                try {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tiktokdownloader"));
                    if (isPackageInstalled(this, "com.android.vending"))
                        marketIntent.setPackage("com.android.vending");

                    startActivitySafely(this, marketIntent);
                } catch (ActivityNotFoundException notFound) {
                    startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tiktokdownloader")));
                }
                return true;


            case R.id.action_rate1:
                try {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tiktokdownloader"));
                    if (isPackageInstalled(this, "com.android.vending"))
                        marketIntent.setPackage("com.android.vending");

                    startActivitySafely(this, marketIntent);
                } catch (ActivityNotFoundException notFound) {
                    startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tiktokdownloader")));
                }
                return true;

            case R.id.action_share:
                shareApp();
                return true;
            case R.id.action_how_download:
                intent = new Intent(this, HowDownload.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivitySafely(this, intent);
                return true;
            case R.id.action_tiktok:
                openTikTok();
                return true;

            case R.id.more_apps:
                openDeveloperPage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {


        Log.d("fwhores", "mainres");


        super.onResume();


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on each focus gain. A clip that contains "tiktok.com" and differs from the
            // stored link is saved and selects tab 0. Copying the same link again, for example
            // after switching apps, leaves the tab as it is. Only the first clip item is read,
            // coerced to text.
            ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);


            String lastLink = prefs.getString("switchornot", "");
            String clipText = "";
            if (clipboard != null) {
                if (clipboard.hasPrimaryClip()) {
                    if (clipboard.getPrimaryClip() != null) {
                        clipText = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString();
                    }
                }
            }
            if (clipText.contains("tiktok.com")) {
                if (!clipText.equals(lastLink)) {
                    prefs.edit().putString("switchornot", clipText).apply();
                    selectHomeTab();
                }
            }
        }
    }
}
