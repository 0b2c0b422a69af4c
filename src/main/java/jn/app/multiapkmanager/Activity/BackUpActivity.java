/*
 * Lists the apps that Library.getAllBackUpApp returns, lets the user pick some, and copies each
 * picked app's file into a backup folder. onCreate binds views, then loads the list once storage
 * permission is held, or after it is granted. Each load runs in MyAsync, which replaces
 * backup_app_list and then the UnInstallAdapter. The adapter reports selection changes through
 * OnCheckClick, and the select-all checkbox drives the adapter directly; both update the count
 * label and the button text. The backup button starts FileSaveTask with the adapter's selection,
 * and a successful run deselects, reloads the list and calls DashboardActivity.updatedata.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Adapter.UnInstallAdapter;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Constant;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

/**
 * Implements OnCheckInterface so the adapter, given this activity through setinterface, can report
 * selection counts back.
 */
public class BackUpActivity extends AppCompatActivity implements OnCheckInterface {

    RecyclerView recyclerView;
    RelativeLayout addlayout;
    ArrayList<BackupModel> backup_app_list;
    UnInstallAdapter adapter;
    AdView adView;
    private static final int PERMISSIONS_REQUEST = 888;
    RelativeLayout base_layout;
    ImageView back_image;
    RelativeLayout nodatarelative;
    private CheckBox AllToggleCheckBox;
    ProgressBar progressbar;
    LinearLayout datalayout;
    MyTextView backup_btn, select_count;
    /**
     * Read by FileSaveTask to find the backup folder path chosen by the user.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(BackUpActivity.this);
        setContentView(R.layout.activity_back_up);
        Initialize();
        Checkpermission();
        Onclick();

    }

    private void Checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }


    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AllToggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the first load finishes there is no adapter, so toggling the checkbox
                // changes nothing else.
                if (adapter != null) {
                    if (isChecked)
                        adapter.SelectAll();
                    else
                        adapter.DeselectAll();
                    // For example, 3 of 10 selected gives "3/10 " plus the selected string, and
                    // the button shows the backup string followed by "(3)".
                    select_count.setText(adapter.getSelected() + "/" + backup_app_list.size() + " " + getResources().getString(R.string.selected));
                    backup_btn.setText(getResources().getString(R.string.backup) + "(" + adapter.getSelected() + ")");
                }
            }
        });

        backup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter != null) {
                    // An empty selection shows a snackbar instead of starting the task, so
                    // FileSaveTask always receives at least one app from here.
                    if (adapter.getSelected() != 0) {
                        new FileSaveTask(adapter.getSelectedData()).execute();
                    } else {
                        Showsnackbar(getResources().getString(R.string.nothing_selected));
                    }
                }
            }
        });
    }

    private void Showsnackbar(String message) {
        Snackbar snackbar = Snackbar.make(base_layout, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    private void GetData() {
        // Unchecking fires the toggle listener only if the box was checked, which then deselects
        // on the current adapter before the reload replaces it.
        AllToggleCheckBox.setChecked(false);
        new MyAsync().execute();
    }

    @Override
    public void OnCheckClick(int selected_size, int total_size) {
        select_count.setText(selected_size + "/" + total_size + " " + getResources().getString(R.string.selected));
        backup_btn.setText(getResources().getString(R.string.backup) + "(" + selected_size + ")");
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetData();
                    } catch (SecurityException s) {
                        System.out.println("SecurityException:\n" + s.toString());
                    }
                } else {
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
        }
    }

    private void Initialize() {
        // Opens the private preferences file named by Constant.PREF_NAME, where the backup folder
        // path is stored.
        sharedPreferences = getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        recyclerView = findViewById(R.id.installlist);
        addlayout = findViewById(R.id.addlayout);
        back_image = findViewById(R.id.back_image);
        nodatarelative = findViewById(R.id.nodatarelative);
        AllToggleCheckBox = findViewById(R.id.checkbox);
        progressbar = findViewById(R.id.progressbar);
        datalayout = findViewById(R.id.datalayout);
        backup_btn = findViewById(R.id.backup_btn);
        select_count = findViewById(R.id.select_count);
        base_layout = findViewById(R.id.base_layout);
        // With no connection, adView stays null and the ad area is hidden; the lifecycle methods
        // below check for null for this reason.
        if (CheckinternetConnection.isConnectionAvailable(BackUpActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(BackUpActivity.this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }
    }


    private void SetAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(BackUpActivity.this));
        recyclerView.setHasFixedSize(true);
        // A new adapter replaces the old one on every load, so any earlier selection is dropped.
        adapter = new UnInstallAdapter(BackUpActivity.this, backup_app_list);
        // Registers this activity to receive OnCheckClick when selections change.
        adapter.setinterface(BackUpActivity.this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    class MyAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on every load, including the reload after a backup, and hidden again in
            // onPostExecute.
            progressbar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            backup_app_list = Library.getAllBackUpApp(BackUpActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (backup_app_list != null) {
                if (backup_app_list.size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    backup_btn.setText(getResources().getString(R.string.backup));
                    // The new adapter starts with nothing selected, so 10 apps read "0/10 " plus
                    // the selected string.
                    select_count.setText("0" + "/" + backup_app_list.size() + " " + getResources().getString(R.string.selected));
                    SetAdapter();
                } else {
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                    // With nothing to back up, the backup button is hidden along with the list
                    // area.
                    backup_btn.setVisibility(View.GONE);
                }

            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
                backup_btn.setVisibility(View.GONE);
            }
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each selected app's file into the backup folder in turn, and returns the folder, or
     * null if nothing was processed or a copy failed.
     */
    private class FileSaveTask extends AsyncTask<Void, Integer, File> {
        /**
         * The adapter's selection as it was when the button was pressed.
         */
        private List<BackupModel> selected_app;
        private ProgressDialog progress;

        public FileSaveTask(List<BackupModel> selected_app) {
            this.selected_app = selected_app;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(BackUpActivity.this);
            progress.setMessage(getResources().getString(R.string.single_app_backup));
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar's maximum is the number of selected apps.
            progress.setMax(selected_app.size());
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            File outputFile = null;
            boolean failed = false;
            for (int i = 0; selected_app.size() > i; i++) {
                // The name is built from app name and version, such as "Notes" and "1.2" giving
                // "Notes_1.2.apk"; two apps with the same pair map to one file, and the later copy
                // replaces the earlier.
                String filename = selected_app.get(i).getApp_name() + "_" + selected_app.get(i).getVersion_name() + ".apk";
                // Read on each pass; Constant.BACKUP_FOLDER is the default when no path is stored.
                String folderPath = sharedPreferences.getString(Constant.FOLDER_PATH, Constant.BACKUP_FOLDER);
                outputFile = new File(folderPath);
                // The result of mkdirs is not checked; if the folder can't be made, opening the
                // output stream throws FileNotFoundException and the run is marked failed.
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
                File apk = new File(outputFile.getPath() + "/" + filename);
                // Try-with-resources closes both streams even when a read or write throws; opening
                // the FileOutputStream already creates or truncates the target file.
                try (InputStream in = new FileInputStream(selected_app.get(i).getFile());
                     OutputStream out = new FileOutputStream(apk)) {
                    apk.createNewFile();
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the source.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    // A failed copy does not stop the loop: later apps are still copied, but the
                    // task's result becomes null.
                    failed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                // Reports the zero-based index of the app just handled, whether its copy worked or
                // not.
                publishProgress(i);
            }
            // Null when a copy failed, or when the selection was empty, which the backup button's
            // handler rules out.
            return failed ? null : outputFile;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // When several values arrive together, the last one is the progress left showing.
            for (int j = 0; j < values.length; j++) {
                progress.setProgress(values[j]);
            }
        }

        @Override
        protected void onPostExecute(File result) {
            if (progress != null) {
                progress.dismiss();
            }
            // On success the selection is cleared, a snackbar confirms, the list reloads through
            // GetData, and the dashboard is told to refresh.
            if (result != null) {
                adapter.DeselectAll();
                adapter.notifyDataSetChanged();
                Showsnackbar(getResources().getString(R.string.app_backup_complete));
                GetData();
                DashboardActivity.updatedata();
            } else {
                Showsnackbar(getResources().getString(R.string.backup_fail));
            }
        }
    }
}
