/*
 * Launches the app under Robolectric the way a launcher would, on a 360×640 dp xhdpi screen with
 * native graphics so that drawing produces real pixels. It waits until both the main looper and
 * the AsyncTask pool are quiet. It then reads the dashboard's text views, checks for the latest
 * dialog, and renders the window into a bitmap.
 */
package jn.app.multiapkmanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, not a test: starts the app in Robolectric the way a launcher does, prints the
 * dashboard's figures and writes target/dashboard.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 32 GiB data partition with 12 GiB available, in 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3145728, 3145728);
        // The Remote Config fetch that the Application started completes before the launch.
        shadowOf(getMainLooper()).idle();
        // The launcher activity is resolved from the manifest rather than named, and started with
        // the same MAIN/LAUNCHER intent made explicit, so the activity sees the intent a real
        // launch delivers.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        Activity dashboard = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        // AsyncTask's shared pool is cast to ThreadPoolExecutor so that its active and queued task
        // counts can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // One idle pass is not enough, because a finished task posts to the looper and looper work
        // may start new tasks. The loop repeats until no task runs, none waits and the looper is
        // idle, and the 50 ms sleep gives pool threads time to finish.
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        } while (pool.getActiveCount() != 0 || !pool.getQueue().isEmpty() || !shadowOf(getMainLooper()).isIdle());

        System.out.println("Application: " + app.getClass().getName() + ", launcher activity: " + info.name);
        // Each entry lists the ids whose texts are joined with spaces, so a value and its unit
        // print together, as in 32.0 GB.
        int[][] figures = {{R.id.total_storage_count, R.id.total_mb_font}, {R.id.use_count_text, R.id.used_mb_font},
                {R.id.install_count}, {R.id.apk_count}, {R.id.versioncode}};
        String[] names = {"Total storage", "Used storage", "Installed apps", "APK files", "Version"};
        for (int i = 0; i < figures.length; i++) {
            StringBuilder text = new StringBuilder();
            for (int id : figures[i]) {
                text.append(((TextView) dashboard.findViewById(id)).getText()).append(' ');
            }
            System.out.println(names[i] + ": " + text.toString().trim());
        }

        // The latest dialog, if it is still showing, is reported as the update prompt; with no
        // dialog the line says none.
        Dialog update = ShadowDialog.getLatestDialog();
        System.out.println("Update dialog: " + (update != null && update.isShowing() ? "shown" : "none"));

        View screen = dashboard.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so the image covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/dashboard.png");
    }
}
