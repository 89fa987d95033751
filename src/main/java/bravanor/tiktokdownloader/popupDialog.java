/*
 * Activity for the about screen: it shows the popup_dialog layout and titles its toolbar with the
 * about string, which ScreensTest checks.
 */
package bravanor.tiktokdownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BravaNor.TikTokdownloader.R;

public class popupDialog extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about);
        // The navigation icon closes the about screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
