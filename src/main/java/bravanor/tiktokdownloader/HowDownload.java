/*
 * Shows the how-to-download help layout with a titled toolbar whose navigation button finishes the
 * activity, returning to the screen that launched it.
 */
package bravanor.tiktokdownloader;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BravaNor.TikTokdownloader.R;

public class HowDownload extends AppCompatActivity {

    private Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_download_dialog);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.how_download);
        toolbar.setNavigationOnClickListener(v -> finish());

    }


    @Override
    public void onDestroy() {
        Log.d("mopup_dialog", "mopup_dialog destroyed !");
        super.onDestroy();
    }
}
