/*
 * Checks the gallery page: files are listed newest first, a tap starts videoPlayer with that
 * file's path, and an empty folder shows the empty view.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.BravaNor.TikTokdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import bravanor.tiktokdownloader.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static MainActivity openGallery() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        // Selecting the second navigation item and then idling lets the pager show the gallery
        // page and run its onResume, which reads the folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void listsTheVideosNewestFirstAndATapPlaysOne() throws Exception {
        File folder = AppUtils.getVideosFolder(org.robolectric.RuntimeEnvironment.getApplication());
        folder.mkdirs();
        File older = Files.write(new File(folder, "a.mp4").toPath(), new byte[1]).toFile();
        File newer = Files.write(new File(folder, "b.mp4").toPath(), new byte[1]).toFile();
        // Setting the older file a minute before the newer one fixes the order even if both writes
        // fall in the same millisecond.
        older.setLastModified(newer.lastModified() - 60000);

        MainActivity activity = openGallery();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(2, grid.getCount());
        // Newest first, so b.mp4 is at position 0 and a.mp4 at position 1.
        assertEquals(newer, grid.getItemAtPosition(0));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getPath(), play.getStringExtra("videoToPlay"));
    }

    @Test
    public void withNoVideoTheEmptyTextShows() {
        MainActivity activity = openGallery();
        // No file was written, so the list is empty and the grid's empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}
