package jn.app.multiapkmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device's storage, apps and files they make, and the background work
 * that the screens start, run in turn by finish().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Support {
    private final ArrayDeque<Runnable> background = new ArrayDeque<>();
    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // FileProvider keeps the storage root of the first test; each test has a storage of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the queued background work and the main looper until both are quiet. */
    protected void finish() {
        do {
            while (!background.isEmpty()) {
                background.poll().run();
            }
            shadowOf(getMainLooper()).idle();
        } while (!background.isEmpty());
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        finish();
        return activity;
    }

    protected static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A file of size random bytes in the test's own folder. */
    protected File file(String name, int size) throws IOException {
        File file = new File(app.getCacheDir(), name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** An APK made by Debian's aapt, holding padding bytes as an asset. */
    protected File apk(File out, String pkg, int versionCode, String versionName, int padding) throws Exception {
        File work = Files.createTempDirectory("apk").toFile();
        File manifest = new File(work, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File assets = new File(work, "assets");
        assets.mkdir();
        file("padding", padding).renameTo(new File(assets, "padding"));
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return out;
    }

    /** Installs an app whose APK is file, as the package manager would list it. */
    protected PackageInfo install(String pkg, String label, String versionName, int flags, File file) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list row that shows this name, bound by the screen's adapter whether it fits the screen or not. */
    protected static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.installlist);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text(holder.itemView, R.id.app_name).equals(name)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected static int rows(Activity screen) {
        return rows(screen.findViewById(R.id.installlist));
    }

    protected static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The message of the snackbar that the screen shows last. */
    protected static String snackbar(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return text(activity, R.id.snackbar_text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
