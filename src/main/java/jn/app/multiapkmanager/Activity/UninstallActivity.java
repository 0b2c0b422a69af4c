/*
 * Shows a checkable list of app entries loaded by Library.getAllUnInstalledApp and lets the user
 * remove the selected ones. onCreate looks up the views, then checks storage permission, and once
 * access is held GetData starts a background task that reloads the shared uninstall_app_list field
 * and builds a UnInstallAdapter over it. The select-all checkbox and the adapter's OnCheckClick
 * callback both refresh the selected-count text and the uninstall button label. Removing entries
 * deletes each file and opens the system delete dialog with request code 101, whose result reloads
 * the list and refreshes the dashboard.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Adapter.UnInstallAdapter;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

/**
 * Implements OnCheckInterface so that per-row checkbox taps in the adapter reach OnCheckClick.
 */
public class UninstallActivity extends AppCompatActivity implements OnCheckInterface {
    RecyclerView recyclerView;
    UnInstallAdapter adapter;
    ProgressBar progressbar;
    RelativeLayout addlayout, nodatarelative;
    /**
     * Written on the background thread in MyAsync.doInBackground and read on the UI thread for
     * labels and the adapter; each reload replaces the whole list.
     */
    ArrayList<BackupModel> uninstall_app_list;
    AdView adView;
    CheckBox AllToggleCheckBox;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage-permission
     * reply.
     */
    private static final int PERMISSIONS_REQUEST = 888;
    LinearLayout datalayout;
    MyTextView uninstall_btn, select_count;
    RelativeLayout base_layout;
    ImageView back_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(this);
        setContentView(R.layout.activity_uninstall);
        // Must run before Checkpermission, because GetData can run at once and touches the views
        // looked up here.
        Initialize();
        Checkpermission();
        // Listeners are attached after loading has started; the adapter null checks inside them
        // cover taps made before any list has arrived.
        Onclick();
    }

    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UninstallActivity.this.finish();
            }
        });

        //SelectAll button onclick
        AllToggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // adapter stays null until the first non-empty load, so toggling before then
                // changes only the checkbox itself.
                if (adapter != null) {
                    if (isChecked) {
                        adapter.SelectAll();
                    } else {
                        adapter.DeselectAll();
                    }
                    // Example: with 3 of 10 entries checked this shows 3/10 followed by the
                    // selected string, and the button shows the uninstall string followed by (3).
                    select_count.setText(adapter.getSelected() + "/" + uninstall_app_list.size() + " " + getResources().getString(R.string.selected));
                    uninstall_btn.setText(getResources().getString(R.string.uninstall) + "(" + adapter.getSelected() + ")");
                }
            }
        });

        // Uninstall Button Onclick
        uninstall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null adapter the tap does nothing; with an adapter but no checked rows, a
                // snackbar is shown instead.
                if (adapter != null)
                    if (adapter.getSelected() != 0) {
                        UninstallApkFile(adapter.getSelectedData());
                    } else {
                        Showsnackbar(getResources().getString(R.string.nothing_selected));
                    }
            }
        });

    }

    /**
     * Walks the selected entries in order and skips any entry whose file no longer exists, so no
     * delete dialog opens for it.
     */
    private void UninstallApkFile(List<BackupModel> selected) {
        for (BackupModel app : selected) {
            if (app.getFile().exists()) {
                app.getFile().delete();
                try {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + app.getPackgae_name()));
                    // Each entry starts its own delete activity with code 101, so several
                    // selections open several dialogs and each result reaches onActivityResult.
                    startActivityForResult(intent, 101);
                } catch (Exception e) {

                }
            }
        }
    }

    private void Checkpermission() {
        // Below Android M, permissions are granted at install time, so data loads at once; on M
        // and later, both storage permissions must already be held, otherwise the answer arrives
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // Only the first result, the read permission, decides whether loading starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetData();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    // When permission is denied, the list stays unloaded and only this message
                    // appears.
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the code used in UninstallApkFile; resultCode is not examined, so a
        // cancelled dialog also reloads the list.
        if (requestCode == 101) {
            GetData();
            // Also refreshes the dashboard through its static updatedata method.
            DashboardActivity.updatedata();
        }

    }

    private void Showsnackbar(String s) {
        // Anchored on base_layout; the background is then set to the app gradient and the message
        // text to white.
        Snackbar snackbar = Snackbar.make(base_layout, s, Snackbar.LENGTH_LONG);
        // Changing message text color
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        // Uses the support design library's id for the snackbar's message view.
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    private void GetData() {
        // If select-all was checked, unchecking it fires its listener, which deselects the current
        // adapter's items before the new list loads.
        AllToggleCheckBox.setChecked(false);
        new MyAsync().execute();
    }

    @Override
    public void OnCheckClick(int selected_size, int total_size) {
        // Called by the adapter after a row toggle with its selected and total counts; builds the
        // same labels as the select-all listener.
        select_count.setText(selected_size + "/" + total_size + " " + getResources().getString(R.string.selected));
        uninstall_btn.setText(getResources().getString(R.string.uninstall) + "(" + selected_size + ")");
    }

    /**
     * Inner task that reads and writes the activity's fields: the list field is filled off the UI
     * thread, and the views are changed only in onPreExecute and onPostExecute.
     */
    class MyAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            // The list is hidden while loading so stale rows are not shown next to the progress
            // bar.
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            uninstall_app_list = Library.getAllUnInstalledApp(UninstallActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null result and an empty list are handled the same way: the data area and the
            // uninstall button are hidden and the empty-state layout is shown.
            if (uninstall_app_list != null) {
                if (uninstall_app_list.size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Resets the button label to the plain uninstall text with no count in
                    // brackets.
                    uninstall_btn.setText(getResources().getString(R.string.uninstall));
                    select_count.setText("0/" + uninstall_app_list.size() + " " + getResources().getString(R.string.selected));
                    SetAdapter();
                } else {
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                    uninstall_btn.setVisibility(View.GONE);
                }
            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
                uninstall_btn.setVisibility(View.GONE);
            }
            // Runs in every branch, so the progress bar never stays visible after a load.
            progressbar.setVisibility(View.GONE);
        }
    }

    private void Initialize() {
        back_image = findViewById(R.id.back_image);
        recyclerView = findViewById(R.id.installlist);
        addlayout = findViewById(R.id.addlayout);
        nodatarelative = findViewById(R.id.nodatarelative);
        AllToggleCheckBox = findViewById(R.id.checkbox);
        progressbar = findViewById(R.id.progressbar);
        datalayout = findViewById(R.id.datalayout);
        uninstall_btn = findViewById(R.id.uninstall_btn);
        select_count = findViewById(R.id.select_count);
        base_layout = findViewById(R.id.base_layout);
        // The banner is created and added only when a connection is available; otherwise adView
        // stays null, which the lifecycle methods check.
        if (CheckinternetConnection.isConnectionAvailable(this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }
    }

    private void SetAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // A new adapter is built on every non-empty load and replaces the previous one on the
        // RecyclerView.
        adapter = new UnInstallAdapter(this, uninstall_app_list);
        // Registering this activity lets row taps update the counters through OnCheckClick.
        adapter.setinterface(this);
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
        // The banner is destroyed before the activity's own teardown in super.onDestroy.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

}
