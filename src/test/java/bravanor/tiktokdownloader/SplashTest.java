/*
 * Checks how Splash starts. It counts the launch in the splashpreftik preferences and asks for
 * storage. After the answer it starts MainActivity about a second later, or, when storage is
 * denied at API level 29, it closes.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstLaunchIsCountedAndAllowingStorageOpensTheMainScreenAboutASecondLater() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The counter reads 1 after one fresh start; 0 is only the default used when the key is
        // absent.
        assertEquals(1, splash.getSharedPreferences("splashpreftik", Context.MODE_PRIVATE).getInt("applaunchestikk_key", 0));
        assertEquals(Wait.STORAGE[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        long asked = System.currentTimeMillis();
        Intent main = Wait.answerStorageAndWaitForStart(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The start comes at least 1000 ms after the answer, so Splash waits about a second before
        // opening MainActivity.
        assertTrue(System.currentTimeMillis() - asked >= 1000);
        assertTrue(Wait.until(splash::isFinishing));
    }

    @Test
    public void deniedStorageGoesOnFromApi30AndClosesBelowIt() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), Wait.answerStorageAndWaitForStart(splash, PackageManager.PERMISSION_DENIED).getComponent().getClassName());

        // SDK_INT is a static field, so the change would carry into later tests; the finally sets
        // it back to 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            Splash old = Robolectric.buildActivity(Splash.class).setup().get();
            old.onRequestPermissionsResult(1, Wait.STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(old.isFinishing());
            // Sleeps past the one-second delay so that any delayed start would already have
            // happened.
            Thread.sleep(1200);
            // The one recorded intent names no component, and no other intent follows it.
            assertNull(shadowOf(old).getNextStartedActivity().getComponent());
            assertNull(shadowOf(old).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
