/*
 * Two static helpers used by the fragments: a long Snackbar message and the path of the videos
 * folder.
 */
package bravanor.tiktokdownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.BravaNor.TikTokdownloader.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class AppUtils {

    /**
     * Anchors the Snackbar on android.R.id.content, so the activity must already have set its
     * content view.
     */
    public static void showMessage(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Movies/<app_name> in shared storage, where the downloads land and the gallery looks.
     */
    public static File getVideosFolder(Context context) {
        // Only builds the path and does not create the folder, so callers use mkdirs or allow
        // listFiles to return null.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.app_name));
    }
}
