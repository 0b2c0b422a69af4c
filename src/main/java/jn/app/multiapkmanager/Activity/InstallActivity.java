/*
 * Lists the apk entries found on storage and starts the system package installer for each one the
 * user ticks. Views are bound, storage permission is checked, the list is loaded by MyAsync on a
 * background thread, and selection counts flow from the adapter through OnCheckClick to the
 * counter and install_btn label. Installing happens outside this screen: restoreApkFiles fires one
 * ACTION_VIEW intent per selected file. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads the list and refreshes the dashboard whenever an "APP_INSTALL"
 * action arrives.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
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
import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Adapter.InstallAdapter;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.RestoreModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

/**
 * Lists the entries from Library.getAllApkFiles and opens the system package installer for
 * each one the user selects. Layout, permission and selection handling match DeleteActivity.
 */
public class InstallActivity extends AppCompatActivity implements OnCheckInterface {
    ImageView back_image;
    RecyclerView recyclerView;
    RelativeLayout addlayout,nodatarelative;
    AdView adView;

    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored.
     */
    private static final int PERMISSIONS_REQUEST = 888;
    private CheckBox AllToggleCheckBox;
    /**
     * Replaced as a whole by each MyAsync run; may be null or empty, both handled in
     * onPostExecute.
     */
    ArrayList<RestoreModel> install_app_list;
    ProgressBar progressbar;
    LinearLayout datalayout;
    /**
     * Null until the first non-empty load, so the listeners check it before use.
     */
    InstallAdapter adapter;
    MyTextView install_btn,select_count;
    RelativeLayout base_layout;
    /**
     * Reacts to local "APP_INSTALL" broadcasts by reloading the list and telling the dashboard to
     * refresh; nothing in this class sends that action.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update UI
            intent.getExtras().getString("packagename");
            // GetData restarts MyAsync, which builds a new adapter, so any ticks still set are
            // cleared.
            GetData();
            DashboardActivity.updatedata();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(this);
        setContentView(R.layout.activity_install);

        Initialize();
        Checkpermission();
        Onclick();
        // Registered after Initialize so a broadcast that calls GetData finds the views bound;
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter("APP_INSTALL"));
    }

    // check storage permissions
    private void Checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read and write must both be granted; if either is missing, both are requested
            // together.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                // The answer arrives in onRequestPermissionsResult, which loads the list only if
                // granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }

    // handle permission result
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // Only the first grant result, the read permission in request order, is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        GetData();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    Showsnackbar(getResources().getString(R.string.allowpermission));
                }
                return;
            }
        }
    }

    // set click listeners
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
                // Ignored until an adapter exists; after that it selects or clears all rows and
                // rebuilds the counter and label.
                if(adapter!=null)
                {
                    if (isChecked){
                        adapter.SelectAll();
                    } else{
                        adapter.DeselectAll();
                    }

                    // Example: 4 of 12 ticked gives "4/12 " plus R.string.selected and the install
                    // label with "(4)".
                    select_count.setText(adapter.getSelected()+"/"+install_app_list.size()+" "+getResources().getString(R.string.selected));
                    install_btn.setText(getResources().getString(R.string.install)+"("+adapter.getSelected()+")");
                }
            }
        });

        install_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null)
                {
                    // With nothing ticked a snackbar is shown instead of the confirmation dialog.
                    if(adapter.getSelected()!=0)
                    {
                        OpenInstallDialog();
                    }
                    else
                    {
                        Showsnackbar(getResources().getString(R.string.nothing_selected));
                    }
                }
            }
        });
    }

    // Show Install Dialog
    private void OpenInstallDialog() {
        // Tapping outside does not close the dialog; the cancel and OK texts dismiss it.
        final Dialog dialog=new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView messagetext= dialog.findViewById(R.id.messagetext);
        TextView canceltext= dialog.findViewById(R.id.canceltext);
        TextView oktext= dialog.findViewById(R.id.oktext);

        // Message reads confirm text, the selected count, then the packages text.
        messagetext.setText(getResources().getString(R.string.install_confirm)+" "+adapter.getSelected()+" "+getResources().getString(R.string.selected_packages));

        canceltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        oktext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Selection is read when OK is pressed, so it matches what the dialog counted.
                restoreApkFiles(adapter.getSelectedData());
                // setChecked(false) triggers the listener only if the box was checked; in that
                // case every row is deselected, otherwise individually ticked rows stay ticked.
                AllToggleCheckBox.setChecked(false);
            }
        });

        dialog.show();
    }

    // open the package installer for each selected apk
    private void restoreApkFiles(List<RestoreModel> selected) {
        // One installer intent is started per selected entry, in list order.
        for(int i=0;i<selected.size();i++){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(selected.get(i).getPath()));
            } else {
                uri = FileProvider.getUriForFile(InstallActivity.this, getPackageName() + ".provider",new File(selected.get(i).getPath()));
            }
            // The package-archive MIME type is what routes the intent to the system installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // setFlags replaces any existing flags; NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // Show Snakbar messgae
    private void Showsnackbar(String s) {
        // base_layout is the anchor; the snackbar gets the app gradient and white text before
        // showing.
        Snackbar snackbar = Snackbar.make(base_layout, s, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    // get install application on the phone
    private void GetData() {
        // Unchecking first lets the listener clear the old adapter's selection before the reload
        // replaces it.
        AllToggleCheckBox.setChecked(false);
        new MyAsync().execute();
    }

    @Override
    public void OnCheckClick(int selected_size, int total_size) {
        // Called by the adapter when a row toggles; the texts are rebuilt from the counts it
        // passes.
        select_count.setText(selected_size+"/"+total_size+" "+getResources().getString(R.string.selected));
        install_btn.setText(getResources().getString(R.string.install)+"("+selected_size+")");
    }

    // initialize view
    private void Initialize() {
        back_image=findViewById(R.id.back_image);
        recyclerView=findViewById(R.id.installlist);
        addlayout=findViewById(R.id.addlayout);
        nodatarelative=findViewById(R.id.nodatarelative);
        AllToggleCheckBox=findViewById(R.id.checkbox);
        progressbar=findViewById(R.id.progressbar);
        datalayout=findViewById(R.id.datalayout);
        install_btn=findViewById(R.id.install_btn);
        select_count=findViewById(R.id.select_count);
        base_layout=findViewById(R.id.base_layout);

        // The banner is added only if a connection exists at creation; otherwise the container is
        // hidden and adView stays null.
        if (CheckinternetConnection.isConnectionAvailable(InstallActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(InstallActivity.this);
            addlayout.addView(adView);
        }
        else
        {
            addlayout.setVisibility(View.GONE);
        }
    }

    // set adapter to recyclerview
    private void SetAdapter() {
        // Runs on every non-empty load, so earlier ticks are dropped with the old adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(InstallActivity.this));
        recyclerView.setHasFixedSize(true);
        adapter = new InstallAdapter(InstallActivity.this, install_app_list);
        adapter.setinterface(InstallActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause, resume and destroy are forwarded to the banner when it exists.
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
        // Pairs with the registration in onCreate; removing it here stops broadcasts from calling
        // GetData on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // async task to get data
    class MyAsync extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while loading so stale rows cannot be tapped.
            progressbar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only assigns the field; view changes wait for
            // onPostExecute.
            install_app_list=Library.getAllApkFiles(InstallActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (install_app_list != null) {
                if(install_app_list.size()!=0)
                {
                    // Every visibility is set explicitly, so a non-empty reload after an empty one
                    // brings the list, data layout and button back.
                    recyclerView.setVisibility(View.VISIBLE);
                    datalayout.setVisibility(View.VISIBLE);
                    nodatarelative.setVisibility(View.GONE);
                    install_btn.setVisibility(View.VISIBLE);
                    install_btn.setText(getResources().getString(R.string.install));
                    select_count.setText("0/"+install_app_list.size()+" "+getResources().getString(R.string.selected));
                    SetAdapter();
                }
                else
                {
                    // An empty result shows the no-data view and hides the install button; a null
                    // result below does the same.
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                    install_btn.setVisibility(View.GONE);
                }

            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
                install_btn.setVisibility(View.GONE);
            }
            // The progress bar is hidden in every branch.
            progressbar.setVisibility(View.GONE);
        }
    }
}
