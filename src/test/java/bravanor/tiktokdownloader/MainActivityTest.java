/*
 * Covers MainActivity's bottom navigation and its menu items, which open screens, a share chooser,
 * store pages and another app. Also covers how a new link on the clipboard selects the home page
 * when the window gains focus. Each test builds a fresh activity and reads navigation items as
 * child views: item 1 is the gallery, its child 0 is the title and child 1 the badge.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.BravaNor.TikTokdownloader.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowActivity shadow;
    private ViewGroup nav;
    private ViewPager pager;

    @Before
    public void startMainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so work posted during setup has run before any test checks views.
        shadowOf(Looper.getMainLooper()).idle();
        shadow = shadowOf(activity);
        nav = activity.findViewById(R.id.bottom_navigation);
        pager = activity.findViewById(R.id.view_pager);
    }

    @Test
    public void galleryTabShowsItsPageAndClearsItsBadge() {
        assertEquals(2, nav.getChildCount());
        ViewGroup gallery = (ViewGroup) nav.getChildAt(1);
        assertEquals("Gallery", ((TextView) gallery.getChildAt(0)).getText().toString());
        ((AHBottomNavigation) nav).setNotification("3", 1);
        // setNotification on item 1 makes its badge visible. Selecting the item must then hide the
        // badge with GONE and move the pager to page 1.
        assertEquals(View.VISIBLE, gallery.getChildAt(1).getVisibility());

        gallery.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, gallery.getChildAt(1).getVisibility());
    }

    @Test
    public void menuItemsStartTheirScreens() {
        // clickMenuItem calls the activity's menu handler. getNextStartedActivity returns and
        // removes the oldest recorded intent, so each check reads the intent its own click
        // started.
        shadow.clickMenuItem(R.id.action_about);
        assertEquals(popupDialog.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_how_download);
        assertEquals(HowDownload.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.action_share);
        Intent chooser = shadow.getNextStartedActivity();
        // Share wraps a plain text send in a chooser, and the text must contain a store details
        // address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details"));

        shadow.clickMenuItem(R.id.more_apps);
        // More apps opens a store developer page address directly.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheStoreAppWhenInstalledAndTheWebPageWhenNoAppTakesTheLink() {
        // With an activity registered under the store's package, rate opens the market scheme
        // address with the intent bound to that package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Store"));
        shadow.clickMenuItem(R.id.action_rate);
        Intent store = shadow.getNextStartedActivity();
        assertEquals("market://details?id=com.example.tiktokdownloader", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // With that package removed, only the registered browser resolves the web details address.
        shadowOf(activity.getPackageManager()).removePackage("com.android.vending");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tiktokdownloader"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities makes startActivity throw when nothing resolves an intent. The second
        // rate item must therefore open an address that resolves, and its intent carries no
        // package.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.action_rate1);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(web.getDataString(), opened.getDataString());
        assertNull(opened.getPackage());
    }

    @Test
    public void tiktokOpensTheAppWhenInstalledElseAsksToInstallIt() {
        shadow.clickMenuItem(R.id.action_tiktok);
        // Without the other app installed, the item shows the install message and starts nothing.
        assertEquals(activity.getString(R.string.install_tiktok), Wait.snackbarText(activity));
        assertNull(shadow.getNextStartedActivity());

        ComponentName tiktok = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tiktok);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once an activity with a MAIN/LAUNCHER filter is registered for that package, the same
        // item starts that component.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tiktok, launcher);
        shadow.clickMenuItem(R.id.action_tiktok);
        assertEquals(tiktok, shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void aNewTiktokLinkOnTheClipboardSelectsHomeOnce() {
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "https://www.tiktok.com/@someone/video/7123";
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        nav.getChildAt(1).performClick();
        // After the focus change, the new link has moved the pager back to page 0 and has been
        // stored under switchornot in the splashpreftik preferences.
        activity.onWindowFocusChanged(true);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(link, activity.getSharedPreferences("splashpreftik", Context.MODE_PRIVATE).getString("switchornot", ""));

        nav.getChildAt(1).performClick();
        activity.onWindowFocusChanged(true);
        // The same link now equals the stored value, so the pager stays on the gallery.
        assertEquals(1, pager.getCurrentItem());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "no link here"));
        activity.onWindowFocusChanged(true);
        // Text without a link leaves the page alone as well.
        assertEquals(1, pager.getCurrentItem());
    }
}
