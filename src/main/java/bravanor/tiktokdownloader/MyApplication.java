/*
 * Keeps a static reference to the running Application, so code without a Context can reach the app
 * context. getAppContext dereferences null if it is called before onCreate has run.
 */
package bravanor.tiktokdownloader;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {


    private static Application application;

    public static Context getAppContext() {
        return MyApplication.getApplication().getApplicationContext();
    }

    public static Application getApplication() {

        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lbghitnkodi/tiktokdownloader/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        application = this;


    }
}
