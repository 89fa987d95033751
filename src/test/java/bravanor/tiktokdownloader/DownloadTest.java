/*
 * Runs the whole download path through MainActivity's home page against a DownloadApiServer on
 * port 8080, which gets the app's api_key and the temporary folder of files. A link naming a
 * served file must save an identical copy, clear the field and mark the gallery tab. A blank or
 * unknown link must show the matching message and leave the videos folder empty.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BravaNor.TikTokdownloader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import bravanor.tiktokdownloader.utils.AppUtils;
import downloadapi.DownloadApiServer;

/** The download API stand-in serves test data through the string resources' api_url and api_key. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;
    private MainActivity activity;
    private File videos;
    private byte[] clip;

    @Before
    public void start() throws Exception {
        clip = Files.readAllBytes(new File(getClass().getResource("/clip.mp4").toURI()).toPath());
        // Saved as 7123.mp4 to match the number in the known link; the link ending in 999 has no
        // file and fails.
        Files.write(served.getRoot().toPath().resolve("7123.mp4"), clip);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started after the activity so the key comes from the app's own string resources.
        server = DownloadApiServer.start(8080, activity.getString(R.string.api_key), served.getRoot());
        videos = AppUtils.getVideosFolder(activity);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String download(String link) throws InterruptedException {
        // A null link keeps whatever the field already holds, such as pasted text.
        if (link != null) {
            ((TextView) activity.findViewById(R.id.link)).setText(link);
        }
        View button = activity.findViewById(R.id.download);
        button.performClick();
        // The task enables the button again when it ends. For a blank link the button is never
        // disabled, so this returns at once.
        Wait.until(button::isEnabled);
        // Advances the main looper by a second so the snackbar is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Wait.snackbarText(activity);
    }

    @Test
    public void aKnownLinkSavesTheVideoAndMarksTheGallery() throws Exception {
        // The spaces around the link and the query string check that paste copies the text as it
        // is and that download trims it.
        String link = "  https://www.tiktok.com/@someone/video/7123?lang=en ";
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        activity.findViewById(R.id.paste).performClick();
        assertEquals(link, ((TextView) activity.findViewById(R.id.link)).getText().toString());
        assertEquals(activity.getString(R.string.finished_download), download(null));
        File[] saved = videos.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertArrayEquals(clip, Files.readAllBytes(saved[0].toPath()));
        ViewGroup galleryTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(1);
        // The gallery item's second child carries the badge text set when the download finishes.
        assertEquals(":)", ((TextView) galleryTab.getChildAt(1)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.link)).getText().toString());
    }

    @Test
    public void anEmptyOrUnknownLinkShowsAMessageAndSavesNothing() throws Exception {
        assertEquals(activity.getString(R.string.enter_tiktok_link), download(" "));
        assertEquals(activity.getString(R.string.download_failed), download("https://www.tiktok.com/@someone/video/999"));
        File[] saved = videos.listFiles();
        // listFiles is null when no download ever created the folder. A failed download deletes
        // its partial file, so nothing is left.
        assertEquals(0, saved == null ? 0 : saved.length);
    }
}
