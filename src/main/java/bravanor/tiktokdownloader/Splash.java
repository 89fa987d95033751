/*
 * Runs the launch sequence: count the launch in shared preferences, secure the storage write
 * permission, initialise the AppLovin SDK, then open MainActivity one second after initialisation
 * completes and close itself. When a permission request is needed, the sequence pauses and resumes
 * in onRequestPermissionsResult. A denial ends it below Android 11 and continues from 11 on.
 */
package bravanor.tiktokdownloader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.BravaNor.TikTokdownloader.R;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.safedk.android.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {
    /**
     * The same preferences file that MainActivity uses for its last clipboard link.
     */
    private SharedPreferences prefs;


    /**
     * TimerTask runs on the Timer's background thread, so startActivity and finish are called from
     * that thread after 1000 ms. The timer is then cancelled, so its thread ends.
     */
    private void scheduleMainLaunch() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                startActivity(intent);
                finish();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }


    public void initAppLovin() {
        // The privacy flag and mediation provider are set on the SDK before initializeSdk runs;
        // its listener continues the launch.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.d("initializedApplovinSdk", "initializedApplovinSdk OK");
                // MainActivity is scheduled only from this callback, so the splash stays until the
                // SDK has initialised.
                scheduleMainLaunch();
            }
        } );
    }


    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If the permission is not granted, the request is sent and the method returns,
            // leaving initAppLovin to the result callback. If it is already granted, the method
            // falls through to initAppLovin directly.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("StoragePermission", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);


                return;
            } else {
                Log.d("StoragePermission", "Permission is granted");
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted");
        }
        initAppLovin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.splash);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = getSharedPreferences("splashpreftik", Context.MODE_PRIVATE);
        // The stored count defaults to 0, so the first launch stores 1, the next stores 2, and so
        // on.
        int launchCount = prefs.getInt("applaunchestikk_key", 0) + 1;

        prefs.edit().putInt("applaunchestikk_key", launchCount).apply();
        requestStoragePermission();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled, and counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("StoragePermission", "onRequestPermissionsResult ok");
        } else {
            Log.d("StoragePermission", "onRequestPermissionsResult cancel");
            // Below API 30, a denial finishes the splash without initialising the SDK or opening
            // MainActivity. From API 30 on, it proceeds as if the permission were granted. The
            // request code is not checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                finish();
                return;
            }

        }
        initAppLovin();
    }


}
