/*
 * Loads a list of apps from Library.getMoveApplication on a background thread and shows it in a
 * RecyclerView with a "0/N" selection label, once storage permissions allow it. onCreate binds
 * views first, then checks permissions: below Android M, or when both are already granted, MyAsync
 * starts at once; otherwise loading waits for onRequestPermissionsResult. MyAsync writes
 * sdcard_app_list off the UI thread, and onPostExecute reads it to build AdapterForSdCard or to
 * show the no-data layout. A banner ad is attached only when a connection is available, and the
 * lifecycle callbacks forward to it when it exists.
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

import jn.app.multiapkmanager.Adapter.AdapterForSdCard;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class SdCardActivity extends AppCompatActivity {

    ImageView back_image;
    RecyclerView recyclerView;
    MyTextView select_count;

    /**
     * Null until MyAsync finishes; assigned on the worker thread and read only in onPostExecute,
     * which runs on the UI thread after doInBackground returns.
     */
    ArrayList<BackupModel> sdcard_app_list;
    AdapterForSdCard adapter;

    RelativeLayout addlayout, nodatarelative,base_layout;
    /**
     * Stays null when there was no connection during Initialize, so each lifecycle hook checks it
     * before use.
     */
    AdView adView;

    /**
     * Request code matched in onRequestPermissionsResult; results for one activity's requests are
     * delivered only to that activity.
     */
    private final static int PERMISSIONS_REQUEST = 888;

    ProgressBar progressbar;

    RelativeLayout datalayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(this);
        setContentView(R.layout.activity_sd_card);
        // Must precede Checkpermission, because the load path and the snackbar use the views found
        // here.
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
        // Below API 23 these permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SdCardActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(SdCardActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                // The request is asynchronous; nothing loads until the user answers and
                // onRequestPermissionsResult runs.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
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
                // The outcome rests on grantResults[0], the entry for READ_EXTERNAL_STORAGE, since
                // it is first in the request array. An interrupted request gives an empty array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The catch only covers starting the task on this thread; doInBackground runs
                    // later on a worker thread.
                    try {
                        GetData();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    // On denial the list is never loaded; the only feedback is this snackbar.
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
                break;
        }
    }

    /**
     * Anchored on base_layout, which Initialize must have found; the default snackbar is restyled
     * with the app gradient background and white text.
     */
    private void Showsnackbar(String str) {
        Snackbar snackbar = Snackbar
                .make(base_layout, str, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }


    private void Initialize() {
        back_image = findViewById(R.id.back_image);
        select_count = findViewById(R.id.select_count);
        recyclerView = findViewById(R.id.installlist);
        addlayout = findViewById(R.id.addlayout);
        nodatarelative = findViewById(R.id.nodatarelative);
        progressbar = findViewById(R.id.progressbar);
        datalayout = findViewById(R.id.datalayout);
        base_layout = findViewById(R.id.base_layout);
        select_count = findViewById(R.id.select_count);

        // Offline, the ad container is hidden and adView is left null.
        if (CheckinternetConnection.isConnectionAvailable(SdCardActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(SdCardActivity.this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }
    }

    class MyAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread, so it only stores the result; all view changes wait for
            // onPostExecute.
            sdcard_app_list = Library.getMoveApplication(SdCardActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (sdcard_app_list != null) {
                // Null and empty results both fall through to the no-data layout; with 5 apps the
                // label reads "0/5 " plus the R.string.selected text.
                if (sdcard_app_list.size() != 0) {
                    select_count.setText("0/" + sdcard_app_list.size() + " " + getResources().getString(R.string.selected));
                    SetAdapter();
                } else {
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                }
            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
            }
            // Hidden in all three outcomes, so the spinner never stays up after loading.
            progressbar.setVisibility(View.GONE);
        }
    }

    private void SetAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(SdCardActivity.this));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the same list instance that sized the label.
        adapter = new AdapterForSdCard(SdCardActivity.this, sdcard_app_list);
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
        // The ad is destroyed before super.onDestroy, while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
