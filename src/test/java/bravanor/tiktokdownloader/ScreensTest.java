/*
 * Checks that the help and about screens title their toolbars with their strings and finish when
 * the toolbar's navigation is clicked.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BravaNor.TikTokdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void assertTitledAndClosedByNavigation(Class<? extends AppCompatActivity> screen, int title) {
        // setup runs the activity through create, start and resume, so the toolbar exists and has
        // its title.
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(title), toolbar.getTitle().toString());
        Wait.clickNavigation(toolbar);
        // isFinishing turns true once finish has been called, which is the expected effect of the
        // navigation click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpIsTitledAndItsNavigationClosesIt() {
        assertTitledAndClosedByNavigation(HowDownload.class, R.string.how_download);
    }

    @Test
    public void aboutIsTitledAndItsNavigationClosesIt() {
        assertTitledAndClosedByNavigation(popupDialog.class, R.string.about);
    }
}
