/*
 * Checks MainActivity's in-app update flow with a FakeAppUpdateManager subclass that records
 * unregisterListener. The shadow below replaces AppUpdateManagerFactory.create, so the activity
 * receives that object. The test drives the fake through accept, download and install. It checks
 * the confirmation dialog, the restart snackbar on each new screen, and that the install listener
 * is removed.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.BravaNor.TikTokdownloader.R;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Play Core's own FakeAppUpdateManager stands in for the Play Store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.StoreShadow.class, instrumentedPackages = "com.google.android.play.core.appupdate")
public class UpdateTest {
    /**
     * Static because the shadow's static create has no test instance to reach; the test must set
     * it before building the activity.
     */
    static Store store;

    static class Store extends FakeAppUpdateManager {
        boolean unregistered;

        Store(Context context) {
            super(context);
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            // Records the call before passing it on, so the test can see that the listener was
            // removed.
            unregistered = true;
            super.unregisterListener(listener);
        }
    }

    /**
     * instrumentedPackages in the Config lets Robolectric apply this shadow to the Play Core
     * update classes.
     */
    @Implements(AppUpdateManagerFactory.class)
    public static class StoreShadow {
        @Implementation
        public static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Test
    public void flexibleUpdateIsStartedThenRestartedFromTheSnackbarAndTheListenerDropped() {
        store = new Store(org.robolectric.RuntimeEnvironment.getApplication());
        // Offers an update with version code 2.
        store.setUpdateAvailable(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isConfirmationDialogVisible());

        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        assertEquals(activity.getString(R.string.Snackbar_update_downloaded), Wait.snackbarText(activity));

        // A screen opened while the downloaded update waits asks for the restart too.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.Snackbar_update_downloaded), Wait.snackbarText(reopened));

        // Clicking the snackbar's action starts the install, which shows as the fake's install
        // splash.
        reopened.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(store.isInstallSplashScreenVisible());

        store.installCompletes();
        assertTrue(store.unregistered);
    }
}
