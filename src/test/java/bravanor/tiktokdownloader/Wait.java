package bravanor.tiktokdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests and the start: the system's answers, waiting for real threads, snackbars, the toolbar's navigation. */
class Wait {
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Answers the storage prompt as the system would, and waits for the screen that the splash starts. */
    static Intent answerStorageAndWaitForStart(Splash splash, int answer) throws InterruptedException {
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{answer});
        AtomicReference<Intent> started = new AtomicReference<>();
        // The permission prompt is the first intent that the splash screen starts.
        until(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.set(next);
            }
            return started.get() != null;
        });
        return started.get();
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The text of the snackbar that the activity shows. */
    static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static void clickNavigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
    }
}
