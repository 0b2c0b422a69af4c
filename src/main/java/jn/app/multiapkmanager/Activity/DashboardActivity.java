/*
 * Drives the app's home screen. It shows internal storage totals, the installed-app count and a
 * count of parseable .apk archives found under external storage. AppListLoaderTask and getfile
 * walk the storage tree in the background and write the archive count into a static field and a
 * static view. Dashboard tiles and a full-screen menu dialog each store a screen code in on_click,
 * pass through the storage-permission check, and then NextScreen opens the matching screen. The
 * static context and views let the static updatedata refresh every figure, so context must be set
 * before a scan reaches its first .apk.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Constant.UpdateChecker;
import jn.app.multiapkmanager.Model.RestoreModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class DashboardActivity extends AppCompatActivity implements UpdateChecker.OnUpdateCheckListener {
    /**
     * Request code that onRequestPermissionsResult matches; it only has to differ from other
     * request codes this activity uses, such as the share chooser's 100.
     */
    private static final int PERMISSIONS_REQUEST = 888;
    /**
     * These are static so the static updatedata and the static scan task can write to them; they
     * hold the views of the dashboard whose Initialize ran most recently.
     */
    static MyTextView apk_count, install_count, use_count_text, total_storage_count,used_mb_font,total_mb_font;
    /**
     * Number of parseable archives from the latest finished scan; being static, it keeps the
     * previous total across new dashboards until a new scan ends.
     */
    static int total_internal_storage_apk = 0;
    /**
     * Assigned in onCreate; getfile and the scan task use it to reach the PackageManager, and
     * updatedata treats null as "no dashboard created yet".
     */
    public static Context context;
    MyTextView dash_backup, dash_uninstall,dash_junk,dash_play_store,dash_setting, dash_sdcard, dash_install, versioncode;
    RelativeLayout mainlayout;
    ImageView more_info,show_dash;
    /**
     * Screen code read by NextScreen: 0 install, 1 uninstall, 2 backup, 3 system apps, 4 SD card,
     * 5 application info, 6 delete. It is stored before the permission check so the permission
     * result callback still knows which screen was asked for.
     */
    int on_click = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Update checking runs only with a connection; a reported update comes back through
        // onUpdateCheckListener, which opens the update dialog.
        if (CheckinternetConnection.isConnectionAvailable(DashboardActivity.this)) {
            UpdateChecker.with(DashboardActivity.this).onUpdateCheck(DashboardActivity.this).check();
        }
        context = this;
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The scan starts before Initialize, but onPostExecute runs on the main thread only after
        // onCreate returns, so the count views are found by the time it writes to them.
        new AppListLoaderTask(root).execute();
        Initialize();
        // Must follow Initialize, because the listeners attach to the views that Initialize looks
        // up.
        Onclick();
    }

    @Override
    protected void onResume() {
        // The ad is loaded only when a connection exists and the application's logicmethod also
        // returns true for this activity.
        if (CheckinternetConnection.isConnectionAvailable(DashboardActivity.this) && MultiApkManagerApplication.logicmethod(DashboardActivity.this)) {
            MultiApkManagerApplication.loadad();
        }
        super.onResume();
    }

    /**
     * The update button opens this app's store page through rateapp and then closes the dialog;
     * the cancel button only closes it.
     */
    private void ShowUpdateDialog() {
        final Dialog alertdialog = new Dialog(DashboardActivity.this, R.style.NewDialog);
        alertdialog.setContentView(R.layout.update_dialog);
        TextView alertTitle = alertdialog.findViewById(R.id.alerttitle);
        TextView alertText = alertdialog.findViewById(R.id.alerttext);
        TextView updatetext = alertdialog.findViewById(R.id.okbutton);
        TextView cancletext = alertdialog.findViewById(R.id.cancelbutton);
        alertdialog.show();

        updatetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateapp();
                alertdialog.dismiss();
            }
        });

        cancletext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Binds the views and fills them with current figures straight away; the .apk count is the
     * only figure that a background task later replaces.
     */
    private void Initialize() {
        show_dash = findViewById(R.id.show_dash);
        mainlayout = findViewById(R.id.mainlayout);
        dash_junk = findViewById(R.id.dash_junk);
        dash_play_store = findViewById(R.id.dash_play_store);
        dash_backup = findViewById(R.id.dash_backup);
        dash_uninstall = findViewById(R.id.dash_uninstall);
        dash_setting = findViewById(R.id.dash_setting);
        dash_sdcard = findViewById(R.id.dash_sdcard);
        dash_install = findViewById(R.id.dash_install);
        more_info = findViewById(R.id.more_info);
        total_storage_count = findViewById(R.id.total_storage_count);
        apk_count = findViewById(R.id.apk_count);
        install_count = findViewById(R.id.install_count);
        use_count_text = findViewById(R.id.use_count_text);
        versioncode = findViewById(R.id.versioncode);
        total_mb_font=findViewById(R.id.total_mb_font);
        used_mb_font=findViewById(R.id.used_mb_font);
        // The version label is a fixed string appended to the localized "version" text; it is not
        // read from the installed package.
        versioncode.setText(getResources().getString(R.string.version) + " 1.0.9");
        total_storage_count.setText(Library.getTotalInternalMemorySize());
        // Each size field pairs a formatted figure with the text Library.getMbSize derives from
        // the same byte total, so both lines of a figure come from one measurement.
        total_mb_font.setText(Library.getMbSize(Library.getTotalInternalMemorySizeInLong()));
        use_count_text.setText(Library.getUsedInternalMemorySize());
        used_mb_font.setText(Library.getMbSize(Library.getUsedInternalMemorySizeInLong()));
        install_count.setText(Library.getTotalInstallAppCount(DashboardActivity.this) + "");
        // Shows the static count: 0 on the first launch in a process, otherwise the last finished
        // scan's total, until AppListLoaderTask writes the new one.
        apk_count.setText(total_internal_storage_apk + "");
    }

    @Override
    public void onUpdateCheckListener(String currentVersionCode) {
        ShowUpdateDialog();
    }

    //find .apk files from sdcard
    public static void getfile(File dir, ArrayList<RestoreModel> appList) {
        // listFiles gives null for unreadable paths and an empty array for empty folders; both
        // skip the loop, so such folders add nothing. Subfolders are walked depth-first before
        // later siblings, e.g. for a/b/x.apk and a/y.apk, x.apk is added before y.apk.
        File listFile[] = dir.listFiles();
        RestoreModel app;
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    getfile(listFile[i], appList);
                } else {
                    // The suffix test is case-sensitive, so a file named "X.APK" is not examined.
                    if (listFile[i].getName().endsWith(".apk")) {
                        String filePath = listFile[i].getPath();
                        // getPackageArchiveInfo parses the archive without installing it; a null
                        // result (damaged or non-package file) means nothing is added, so appList
                        // holds only parseable archives.
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            ApplicationInfo info = packageInfo.applicationInfo;
                            // loadIcon resolves resources through these two paths, and for an
                            // archive that is not installed they have to name the file itself.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                info.sourceDir = filePath;
                                info.publicSourceDir = filePath;
                            }
                            Drawable icon = info.loadIcon(context.getPackageManager());
                            app = new RestoreModel();
                            app.setIcon(icon);
                            // Marks whether a package with the archive's package name is already
                            // installed, so the list can tell installed from uninstalled archives.
                            boolean isAppPresent = Library.isPackageInstalled(packageInfo.packageName, context.getPackageManager());
                            app.setInstalled(isAppPresent);
                            app.setFile(listFile[i]);
                            app.setVersioncode(packageInfo.versionCode);
                            app.setVersionname(packageInfo.versionName);
                            app.setPath(filePath);
                            // The stored name is the file name including its .apk extension, not
                            // the app's label.
                            app.setName(listFile[i].getName());
                            appList.add(app);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a one-button message dialog: the cancel button is hidden and touches outside do not
     * close it, so only OK dismisses it.
     */
    private void ShowInternetDialog(String message) {
        final Dialog dialog = new Dialog(DashboardActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView messagetext = dialog.findViewById(R.id.messagetext);
        TextView canceltext = dialog.findViewById(R.id.canceltext);
        TextView oktext = dialog.findViewById(R.id.oktext);
        messagetext.setText(message);
        canceltext.setVisibility(View.GONE);
        oktext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each dashboard tile records a click with the application, sets its screen code and goes
     * through Checkpermission. show_dash opens a full-screen menu whose items reuse the same codes
     * but record no click.
     */
    private void Onclick() {
        dash_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 0;
                Checkpermission();
            }
        });


        dash_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 1;
                Checkpermission();
            }
        });

        dash_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 2;
                Checkpermission();
            }
        });

        dash_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 3;
                Checkpermission();
            }
        });

        dash_sdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 4;
                Checkpermission();
            }
        });

        dash_play_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 5;
                Checkpermission();
            }
        });

        dash_junk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                on_click = 6;
                Checkpermission();
            }
        });

        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiApkManagerApplication.increaseclick();
                startActivity(new Intent(DashboardActivity.this, ChaneLogActivity.class));
            }
        });

        show_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(DashboardActivity.this, R.style.dashboarddialog);
                dialog.setContentView(R.layout.dialo_view);
                // The window size is set after setContentView so the menu dialog fills the screen
                // instead of wrapping its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView home_icon=dialog.findViewById(R.id.home_icon);
                ImageView share_image=dialog.findViewById(R.id.share_image);
                ImageView rate_image=dialog.findViewById(R.id.rate_image);
                ImageView play_store_image=dialog.findViewById(R.id.play_store_image);
                ImageView bottom_setting_image=dialog.findViewById(R.id.bottom_setting_image);
                LinearLayout install_app_layout=dialog.findViewById(R.id.install_app_layout);
                LinearLayout uninstall_app_layout=dialog.findViewById(R.id.uninstall_app_layout);
                LinearLayout move_app_layout=dialog.findViewById(R.id.move_app_layout);
                LinearLayout system_app_layout=dialog.findViewById(R.id.system_app_layout);
                LinearLayout backup_layout=dialog.findViewById(R.id.backup_layout);
                LinearLayout delete_app_layout=dialog.findViewById(R.id.delete_app_layout);
                LinearLayout app_info_layout=dialog.findViewById(R.id.app_info_layout);
                LinearLayout setting_layout=dialog.findViewById(R.id.setting_layout);

                share_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareapp();
                    }
                });
                rate_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rateapp();
                    }
                });

                play_store_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreapp();
                    }
                });

                bottom_setting_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DashboardActivity.this, ChaneLogActivity.class));
                    }
                });
                // Menu items start their screens without dismissing the dialog, so it is still
                // open when the user comes back; only home_icon closes it.
                install_app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 0;
                        Checkpermission();
                    }
                });
                uninstall_app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 1;
                        Checkpermission();
                    }
                });
                // The move item uses code 4 and so opens SdCardActivity; system uses 3, app info 5
                // and delete 6, matching the tiles with the same codes.
                move_app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 4;
                        Checkpermission();
                    }
                });
                system_app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 3;
                        Checkpermission();
                    }
                });
                backup_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 2;
                        Checkpermission();
                    }
                });
                delete_app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 6;
                        Checkpermission();
                    }
                });
                app_info_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        on_click = 5;
                        Checkpermission();
                    }
                });
                setting_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                    }
                });
                home_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    private void shareapp() {
        // The shared text is the localized share message followed directly by this app's package
        // name.
        String share_msg = getResources().getString(R.string.share_msg) + getApplicationContext().getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, share_msg);
        try {
            // Request code 100 lets onActivityResult recognize the chooser's return; if no
            // activity can take the chooser intent, a toast is shown instead.
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.share_using)), 100);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(DashboardActivity.this, getResources().getString(R.string.no_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An ad is shown only after a share the chooser reports as completed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            MultiApkManagerApplication.showad(DashboardActivity.this);
        }
    }

    /**
     * Opens the developer's store listing; if no activity can handle that intent, it opens the
     * store's front page instead.
     */
    private void moreapp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Apps")));
        } catch (android.content.ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store?hl=en")));
        }
    }

    /**
     * Opens this package's own store page, which is used for both rating and updating, with the
     * same store front-page fallback.
     */
    private void rateapp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store?hl=en")));
        }
    }

    /**
     * From API 23 storage access needs a runtime grant, so if either permission is missing both
     * are requested together and navigation waits for onRequestPermissionsResult. Older versions
     * grant permissions at install time and go straight to NextScreen.
     */
    private void Checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Reads the code stored by the last tile or menu click; any value outside 0 to 6 starts
     * nothing.
     */
    private void NextScreen() {
        if (on_click == 0) {
            startActivity(new Intent(DashboardActivity.this, InstallActivity.class));
        } else if (on_click == 1) {
            startActivity(new Intent(DashboardActivity.this, UninstallActivity.class));
        } else if (on_click == 2) {
            startActivity(new Intent(DashboardActivity.this, BackUpActivity.class));
        } else if (on_click == 3) {
            startActivity(new Intent(DashboardActivity.this, SystemAppActivity.class));
        } else if (on_click == 4) {
            startActivity(new Intent(DashboardActivity.this, SdCardActivity.class));
        } else if (on_click == 5) {
            startActivity(new Intent(DashboardActivity.this, ApplicationInfoActivity.class));
        } else if (on_click == 6) {
            startActivity(new Intent(DashboardActivity.this, DeleteActivity.class));
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this activity's permission request is handled; any other request code falls through
        // and is ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // An empty result array means the request was interrupted and is treated as a
                // denial. Only the first entry is checked, which is READ_EXTERNAL_STORAGE because
                // it was listed first in the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        NextScreen();
                    } catch (SecurityException e) {
                        // A SecurityException while starting the screen is only printed, so the
                        // user stays on the dashboard.
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
                return;
            }
        }
    }

    private void Showsnackbar(String message) {
        // The snackbar is anchored to mainlayout, so it needs Initialize to have run; its
        // background is the app gradient, and snackbar_text is the design library's message view,
        // recoloured white.
        Snackbar snackbar = Snackbar.make(mainlayout, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Being a static nested class, the task keeps no reference to the activity; it reaches the
     * PackageManager and the count view through the outer static fields. It checks the root's own
     * files itself and hands each subfolder to getfile; unlike getfile, it also records the
     * package name of top-level archives.
     */
    private static class AppListLoaderTask extends AsyncTask<String, String, String> {

        private ArrayList<RestoreModel> appList;
        File rootFile;


        public AppListLoaderTask(File root) {
            rootFile = root;
        }

        @Override
        protected void onPreExecute() {
            // The list is created on the main thread before doInBackground runs, so each execution
            // starts from an empty list; an AsyncTask instance can be executed only once, so every
            // refresh creates a new task.
            appList = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The same null and empty guards apply as in getfile: an unreadable root yields a
            // count of 0.
            File listFile[] = rootFile.listFiles();
            if (listFile != null && listFile.length > 0) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].isDirectory()) {
                        getfile(listFile[i], appList);
                    } else {
                        if (listFile[i].getName().endsWith(".apk")) {
                            String filePath = listFile[i].getPath();
                            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {
                                ApplicationInfo info = packageInfo.applicationInfo;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                    info.sourceDir = filePath;
                                    info.publicSourceDir = filePath;
                                }
                                Drawable icon = info.loadIcon(context.getPackageManager());
                                RestoreModel app = new RestoreModel();
                                app.setIcon(icon);
                                boolean isAppPresent = Library.isPackageInstalled(packageInfo.packageName, context.getPackageManager());
                                app.setInstalled(isAppPresent);
                                app.setFile(listFile[i]);
                                app.setPackagename(packageInfo.packageName);
                                app.setVersioncode(packageInfo.versionCode);
                                app.setVersionname(packageInfo.versionName);
                                app.setPath(filePath);
                                app.setName(listFile[i].getName());
                                appList.add(app);
                            }
                        }
                    }
                }
            }
            // The result string is unused; onPostExecute reads appList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The count is the number of parseable archives, e.g. two valid .apk files and one
            // damaged one give 2. It is stored statically before the null check, so a later
            // Initialize or updatedata call can still show it.
            total_internal_storage_apk = appList.size();
            if (apk_count != null) {
                apk_count.setText(total_internal_storage_apk + "");
            }
        }
    }

    /**
     * Lets other screens refresh the dashboard after installs, deletions or backups, and does
     * nothing if no dashboard was ever created. Storage and install figures update at once, but
     * apk_count first shows the previous scan's total, e.g. 5, and then changes to, e.g., 4 when
     * the new scan's onPostExecute runs.
     */
    public static void updatedata() {
        if (context != null) {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            new AppListLoaderTask(root).execute();
            total_storage_count.setText(Library.getTotalInternalMemorySize());
            total_mb_font.setText(Library.getMbSize(Library.getTotalInternalMemorySizeInLong()));
            use_count_text.setText(Library.getUsedInternalMemorySize());
            used_mb_font.setText(Library.getMbSize(Library.getUsedInternalMemorySizeInLong()));
            install_count.setText(Library.getTotalInstallAppCount(context) + "");
            apk_count.setText(total_internal_storage_apk + "");
        }
    }
}
