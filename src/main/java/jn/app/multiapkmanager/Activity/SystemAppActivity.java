/*
 * Lists system apps from Library.getSystemApp and lets the user select them row by row or all at
 * once, then uninstall the selection through root. Loading follows a permission gate: pre-M or
 * already-granted permissions start MyAsync at once, otherwise onRequestPermissionsResult starts
 * it. Selection counts reach the "selected/total" label and the uninstall button label along two
 * paths: the adapter calls OnCheckClick after SetAdapter registers this activity, and the
 * select-all checkbox listener reads adapter.getSelected. Uninstalling requires at least one
 * selection and a rooted device; it removes each selected app, reloads the list and notifies
 * DashboardActivity.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Adapter.SystemAppAdapter;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Constant.UtilsRoot;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class SystemAppActivity extends AppCompatActivity implements OnCheckInterface {

    ImageView back_image;
    MyTextView select_count, uninstall_btn;
    RecyclerView recyclerView;
    /**
     * Replaced on each reload by MyAsync's worker thread; the adapter and both label paths read
     * its size.
     */
    ArrayList<BackupModel> system_app_list;
    SystemAppAdapter adapter;

    RelativeLayout addlayout, nodatarelative,base_layout;
    AdView adView;

    private final static int PERMISSIONS_REQUEST = 888;

    ProgressBar progressbar;
    /**
     * Drives SelectAll/DeselectAll on the current adapter; it does nothing before the first
     * adapter exists.
     */
    private CheckBox AllToggleCheckBox;

    LinearLayout datalayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(this);
        setContentView(R.layout.activity_system_app);
        Initialize();
        Checkpermission();
        Onclick();
    }

    private void Checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SystemAppActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(SystemAppActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetData();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
                break;
        }
    }

    private void GetData() {
        // Resets select-all before each reload. On the first load this runs before Onclick
        // attaches the listener, so nothing fires; on a reload after uninstall, unchecking fires
        // the listener, which deselects on the old adapter until SetAdapter replaces it.
        AllToggleCheckBox.setChecked(false);
        new MyAsync().execute();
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
                if (adapter != null) {
                    if (isChecked) {
                        adapter.SelectAll();
                    } else {
                        adapter.DeselectAll();
                    }
                    // Example: with 40 apps and select-all checked, the label becomes "40/40 "
                    // plus R.string.selected and the button shows the uninstall text followed by
                    // "(40)".
                    select_count.setText(adapter.getSelected() + "/" + system_app_list.size() + " " + getResources().getString(R.string.selected));
                    uninstall_btn.setText(getResources().getString(R.string.uninstall) + "(" + adapter.getSelected() + ")");
                }
            }
        });

        uninstall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Checks run in order: an empty selection gets the nothing_selected snackbar
                    // before root is tested, and a selection on an unrooted device gets
                    // root_alert.
                    if (adapter.getSelected() != 0) {
                        if (UtilsRoot.isDeviceRooted()) {
                            uninstallapkfile(adapter.getSelectedData());
                        } else {
                            Showsnackbar(getResources().getString(R.string.root_alert));
                        }
                    } else {
                        Showsnackbar(getResources().getString(R.string.nothing_selected));
                    }
                }
            }
        });

    }

    /**
     * Each selected app is removed by its source directory, one call per item in selection order,
     * from the click handler's thread.
     */
    private void uninstallapkfile(List<BackupModel> selectedData) {
        for (int i = 0; i < selectedData.size(); i++) {
            UtilsRoot.uninstallWithRootPermission(selectedData.get(i).getSourcedir());
        }
        // The reload drops removed apps from the list; the dashboard is then notified through a
        // static call.
        GetData();
        DashboardActivity.updatedata();
    }

    class MyAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            system_app_list = Library.getSystemApp(SystemAppActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (system_app_list != null) {
                if (system_app_list.size() != 0) {
                    // Restores the list that onPreExecute hid.
                    recyclerView.setVisibility(View.VISIBLE);
                    // Labels restart at zero selections because a fresh adapter is built next.
                    uninstall_btn.setText(getResources().getString(R.string.uninstall));
                    select_count.setText("0/" + system_app_list.size() + " " + getResources().getString(R.string.selected));
                    SetAdapter();
                } else {
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                    // With no apps, the uninstall button is hidden so it cannot act on an empty
                    // list.
                    uninstall_btn.setVisibility(View.GONE);
                }
            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
                uninstall_btn.setVisibility(View.GONE);
            }
            // Hidden in every outcome, matching the show in onPreExecute.
            progressbar.setVisibility(View.GONE);
        }
    }

    private void Showsnackbar(String str) {
        Snackbar snackbar = Snackbar
                .make(base_layout, str, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Called by the adapter with its own selected count and list size, so it does not read
     * system_app_list.
     */
    @Override
    public void OnCheckClick(int selected, int size) {
        select_count.setText(selected + "/" + size + " " + getResources().getString(R.string.selected));
        uninstall_btn.setText(getResources().getString(R.string.uninstall) + "(" + selected + ")");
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

        // Offline, the ad container is hidden and adView is left null for the lifecycle checks.
        if (CheckinternetConnection.isConnectionAvailable(SystemAppActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(SystemAppActivity.this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }
    }

    private void SetAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(SystemAppActivity.this));
        recyclerView.setHasFixedSize(true);
        adapter = new SystemAppAdapter(SystemAppActivity.this, system_app_list);
        // Registration must follow construction; without it row checks would not update the labels
        // through OnCheckClick.
        adapter.setinterface(SystemAppActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
