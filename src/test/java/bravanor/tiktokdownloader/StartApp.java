/*
 * Runs as a JUnit test under Robolectric. It starts a DownloadApiServer on port 8080 with the
 * app's api_key and an empty temporary folder, then Splash, then gives a granted storage answer.
 * It builds MainActivity from the very intent Splash started, then walks the decor view, printing
 * each visible text and toolbar menu.
 */
package bravanor.tiktokdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravaNor.TikTokdownloader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import downloadapi.DownloadApiServer;

/**
 * The host: starts the app as a phone's launcher would, with the download API stand-in on this
 * machine, allows storage as the user would, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(View view, String indent) {
        // An invisible view ends the walk for its whole subtree, because the return comes before
        // the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too. An empty one prints its hint in
            // parentheses, as in EditText: (hint text).
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof androidx.appcompat.widget.Toolbar) {
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) view).getMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                // Titles are joined with a comma and a space, with no separator before the first.
                items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
            }
            System.out.println(indent + "Toolbar menu: " + items);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        HttpServer api = DownloadApiServer.start(8080, RuntimeEnvironment.getApplication().getString(R.string.api_key),
                Files.createTempDirectory("served").toFile());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = Wait.answerStorageAndWaitForStart(splash, PackageManager.PERMISSION_GRANTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Main screen of " + activity.getTitle() + ":");
        print(activity.getWindow().getDecorView(), "");
        api.stop(0);
    }
}
