/*
 * Shows the installed apps that Library.getAlreadyAllInstalledApp returns, as a count and a
 * scrolling list. onCreate binds the views and adds a banner ad when online, then checks storage
 * permissions: with both granted, or below Android M, the list loads at once; otherwise it asks,
 * and onRequestPermissionsResult loads it on a grant. Loading runs in MyAsync, which fills
 * app_list off the main thread and then, on the main thread, either builds the adapter or shows
 * the no-data layout. The activity's resume, pause and destroy events are forwarded to the banner
 * when one exists.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.multiapkmanager.Adapter.AdapterForAppInfo;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class ApplicationInfoActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RelativeLayout addlayout;
    ArrayList<BackupModel> app_list;
    AdapterForAppInfo adapter;
    AdView adView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 888;
    ImageView back_image;
    RelativeLayout nodatarelative, base_layout, datalayout;
    ProgressBar progressbar;
    MyTextView total_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(ApplicationInfoActivity.this);
        setContentView(R.layout.activity_application_info);
        // Initialize must run first: the load path and the click handler both use the views it
        // binds.
        Initialize();
        Checkpermission();
        Onclick();

    }

    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must already be granted to load now; if either is missing, both
            // are requested together.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }

    private void GetData() {
        new MyAsync().execute();
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                // Only grantResults[0], the read permission as it was requested first, decides
                // whether the list loads.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetData();
                    } catch (SecurityException s) {
                        // A SecurityException while starting the load is printed to standard
                        // output, and the screen stays as it was.
                        System.out.println("SecurityException:\n" + s.toString());
                    }
                } else {
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
        }
    }

    private void Showsnackbar(String message) {
        // The snackbar is anchored on base_layout and gets the app gradient background and white
        // text.
        Snackbar snackbar = Snackbar.make(base_layout, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    private void Initialize() {
        back_image = findViewById(R.id.back_image);
        recyclerView = findViewById(R.id.installlist);
        addlayout = findViewById(R.id.addlayout);
        nodatarelative = findViewById(R.id.nodatarelative);
        progressbar = findViewById(R.id.progressbar);
        datalayout = findViewById(R.id.datalayout);
        base_layout = findViewById(R.id.base_layout);
        total_app = findViewById(R.id.total_app);

        // With no connection, adView stays null and the ad area is hidden, which is why every
        // lifecycle method checks it for null.
        if (CheckinternetConnection.isConnectionAvailable(ApplicationInfoActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(ApplicationInfoActivity.this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }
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
        // The banner is destroyed before the activity's own teardown runs.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Builds a new adapter over the current app_list each time the load finishes.
     */
    private void SetAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationInfoActivity.this));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForAppInfo(ApplicationInfoActivity.this, app_list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inner class, so it holds the activity: doInBackground writes app_list on a worker thread and
     * onPostExecute reads it back on the main thread.
     */
    class MyAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            app_list = Library.getAlreadyAllInstalledApp(ApplicationInfoActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null list and an empty list both end in the same no-data display.
            if (app_list != null) {
                if (app_list.size() != 0) {
                    // For example, 12 apps give "12 " followed by the applications string.
                    total_app.setText(app_list.size() + " " + getResources().getString(R.string.applications));
                    SetAdapter();
                } else {
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                }
            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden whichever branch ran.
            progressbar.setVisibility(View.GONE);
        }
    }
}
