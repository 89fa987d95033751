/*
 * Plays a real clip in videoPlayer under Robolectric. open copies the test resource into a
 * temporary file and sets up the activity with its path in the videoToPlay extra. Helpers reach
 * the PlayerView's player and fire toolbar menu items directly. The tests cover playback to the
 * end, the toolbar following the controls, the position kept across stop and start, sharing,
 * rotation, and the back press with and without a dialog.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.BravaNor.TikTokdownloader.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File video;
    private ActivityController<videoPlayer> controller;

    @Before
    public void open() throws Exception {
        video = new File(folder.getRoot(), "clip.mp4");
        // Copied to a real file because the activity is given a file path.
        try (InputStream clip = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(clip, video.toPath());
        }
        controller = Robolectric.buildActivity(videoPlayer.class,
                new Intent().putExtra("videoToPlay", video.getPath())).setup();
    }

    private Player player() {
        return ((PlayerView) controller.get().findViewById(R.id.playerView1)).getPlayer();
    }

    /**
     * performIdentifierAction runs the item's handler without opening the menu.
     */
    private void menu(int id) {
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void playsToTheEndFadesTheToolbarWithTheControllerAndResumesAfterStopAndStart() throws Exception {
        // The player works on its own thread, so each step of the clock also waits in real time.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player().getPlaybackState() == Player.STATE_ENDED;
        });
        // The value Wait.until returns is dropped, so the state is asserted again here.
        assertEquals(Player.STATE_ENDED, player().getPlaybackState());
        long end = player().getCurrentPosition();
        assertTrue(end > 0);

        PlayerView view = controller.get().findViewById(R.id.playerView1);
        view.hideController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms lets the hide finish. The toolbar then reads INVISIBLE, and VISIBLE again once
        // the controls show.
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.toolbar).getVisibility());
        view.showController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.toolbar).getVisibility());
        controller.pause().stop().start();
        // The position still equals the end after pause, stop and start, so the player resumes
        // where it was.
        assertEquals(end, player().getCurrentPosition());
    }

    @Test
    public void shareSendsTheVideoAndRotateTogglesTheOrientation() {
        menu(R.id.action_share_single);
        Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The stream list holds one Uri parsed from the plain file path.
        assertEquals(Collections.singletonList(Uri.parse(video.getPath())), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        menu(R.id.action_rotate_screen);
        // Rotate toggles: the first press asks for landscape and the second for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        menu(R.id.action_rotate_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void backShowsAReadyAdAndEndsAsItClosesOrEndsAtOnceWithoutOne() {
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, back shows a dialog and leaves the activity running until the dialog is
        // dismissed.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        videoPlayer notLoaded = Robolectric.buildActivity(videoPlayer.class,
                new Intent().putExtra("videoToPlay", video.getPath())).create().get();
        notLoaded.onBackPressed();
        assertTrue(notLoaded.isFinishing());
    }
}
