/*
 * Lists the apk entries found on storage and deletes the files the user ticks. onCreate binds the
 * views, then Checkpermission either loads at once or waits for the permission result, and only
 * after that are the click listeners attached. Each load runs MyAsync, which fills delete_app_list
 * on a background thread, then swaps the progress bar for the list or the empty view and builds a
 * fresh InstallAdapter. Selection state lives in the adapter; the select-all checkbox, the
 * adapter's OnCheckClick callback and the delete button all read it to keep the counter and button
 * label in step.
 */
package jn.app.multiapkmanager.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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

import jn.app.multiapkmanager.Adapter.InstallAdapter;
import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.RestoreModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

/**
 * Lists the entries returned by Library.getAllApkFiles and deletes the files of the ones the
 * user selects. The adapter reports selection changes back through OnCheckClick.
 */
public class DeleteActivity extends AppCompatActivity implements OnCheckInterface {
    ImageView back_image;
    RecyclerView recyclerView;
    RelativeLayout addlayout,nodatarelative;
    /**
     * addlayout holds the banner ad when one is added; nodatarelative is the view shown when the
     * load finds nothing.
     */
    AdView adView;

    private CheckBox AllToggleCheckBox;
    /**
     * Replaced as a whole by each MyAsync run and null until the first run finishes;
     * Library.getAllApkFiles may hand back null or an empty list, and onPostExecute handles both.
     */
    ArrayList<RestoreModel> delete_app_list;
    ProgressBar progressbar;
    LinearLayout datalayout;
    /**
     * Stays null until the first non-empty load, so the listeners below check for null and do
     * nothing before then.
     */
    InstallAdapter adapter;
    MyTextView delete_btn,select_count;
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code fall through
     * the switch and are ignored.
     */
    private static final int PERMISSIONS_REQUEST = 888;
    RelativeLayout base_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiApkManagerApplication.showad(this);
        setContentView(R.layout.activity_delete);

        // Initialize must come first, because Checkpermission can call GetData straight away,
        // which touches the checkbox, progress bar and list.
        Initialize();
        Checkpermission();
        Onclick();
    }

    // set click listeners
    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Also fires when code calls setChecked(false) in GetData or after a confirmed delete, but
        // only if the box was checked, since setChecked triggers the listener only on a real
        // change.
        AllToggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(adapter!=null)
                {
                    if (isChecked){
                        adapter.SelectAll();
                    } else{
                        adapter.DeselectAll();
                    }

                    // Counter is selected/total followed by the localized word, e.g. 3 of 10
                    // ticked gives "3/10 " plus R.string.selected.
                    select_count.setText(adapter.getSelected()+"/"+delete_app_list.size()+" "+getResources().getString(R.string.selected));
                    delete_btn.setText(getResources().getString(R.string.delete)+"("+adapter.getSelected()+")");
                }
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null)
                {
                    if(adapter.getSelected()!=0)
                    {
                        // The selected list is taken when the button is pressed and handed to the
                        // dialog, so the OK handler deletes exactly these entries.
                        ShowDeleteDialog(adapter.getSelectedData());
                    }
                    else
                    {
                        Showsnackbar(getResources().getString(R.string.nothing_selected));
                    }
                }
            }
        });
    }

    // Show Delete Dialog
    private void ShowDeleteDialog(final List<RestoreModel> selectedData) {
        // setCanceledOnTouchOutside(false) means tapping outside does not close it; the cancel and
        // OK texts dismiss it.
        final Dialog dialog=new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView messagetext= dialog.findViewById(R.id.messagetext);
        TextView canceltext= dialog.findViewById(R.id.canceltext);
        TextView oktext= dialog.findViewById(R.id.oktext);

        // Message reads confirm text, the count, then the packages text, e.g. "... 2 ...".
        messagetext.setText(getResources().getString(R.string.delete_confirm)+" "+adapter.getSelected()+" "+getResources().getString(R.string.selected_packages));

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
                DeleteFile(selectedData);
                AllToggleCheckBox.setChecked(false);
            }
        });
        dialog.show();
    }

    // Delete Selected File from Storage
    private void DeleteFile(List<RestoreModel> selectedData) {
        // A file left in place appears again after the reload below, and the snackbar says so.
        boolean deleted = true;
        // The &= has no short-circuit, so every delete is attempted even after one fails; with
        // three files where the second fails, deleted goes true, false, false and the failure
        // message is shown.
        for(int i = 0;i<selectedData.size();i++){
            deleted &= selectedData.get(i).getFile().delete();
        }
        // GetData reloads in the background, so the snackbar below appears before the refreshed
        // list does.
        GetData();
        DashboardActivity.updatedata();
        Showsnackbar(getResources().getString(deleted ? R.string.delete_success : R.string.delete_fail));
    }

    private void Checkpermission() {
        // Below Android M storage permissions are granted at install time, so the list loads with
        // no runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must be granted; if either is missing, both are requested
            // together.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetData();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            }
        } else {
            GetData();
        }
    }

    private void GetData() {
        // Unchecking first lets the listener, if an adapter exists, clear the old selection and
        // reset the counter before the new list replaces it.
        AllToggleCheckBox.setChecked(false);
        new MyAsync().execute();
    }

    @Override
    public void OnCheckClick(int selected_size, int total_size) {
        // Called by the adapter when a row is toggled; the label and counter are rebuilt from the
        // counts it passes rather than from local state.
        select_count.setText(selected_size+"/"+total_size+" "+getResources().getString(R.string.selected));
        delete_btn.setText(getResources().getString(R.string.delete)+"("+selected_size+")");
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // Only the first result, the read permission in request order, decides whether the
                // list is loaded.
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

    // Show Snakbar messgae
    private void Showsnackbar(String s) {
        // base_layout is the anchor view; the snackbar is styled with the app gradient and white
        // text before showing.
        Snackbar snackbar = Snackbar.make(base_layout, s, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        // The text view id comes from the support design library's snackbar layout.
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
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
        delete_btn=findViewById(R.id.install_btn);
        select_count=findViewById(R.id.select_count);
        base_layout=findViewById(R.id.base_layout);

        // The banner is added only when a connection exists at creation time; otherwise the
        // container is hidden and adView stays null, which the lifecycle methods below check for.
        if (CheckinternetConnection.isConnectionAvailable(DeleteActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(DeleteActivity.this);
            addlayout.addView(adView);
        }
        else
        {
            addlayout.setVisibility(View.GONE);
        }
    }

    // set adapter to recyclerview
    private void SetAdapter() {
        // Called on each non-empty load, so every reload builds a new adapter and drops any
        // earlier ticks.
        recyclerView.setLayoutManager(new LinearLayoutManager(DeleteActivity.this));
        recyclerView.setHasFixedSize(true);
        adapter = new InstallAdapter(DeleteActivity.this, delete_app_list);
        adapter.setinterface(DeleteActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause, resume and destroy are forwarded to the banner so it follows the activity's
        // lifecycle; destroy runs before super.onDestroy.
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // Get data of Application from phone
    class MyAsync extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while loading so stale rows are not shown or tapped.
            progressbar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only assigns the field; all view changes wait for
            // onPostExecute.
            delete_app_list=Library.getAllApkFiles(DeleteActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (delete_app_list != null) {
                // A non-empty result shows the list, resets the button label without a count and
                // sets the counter to "0/N" before the adapter is attached.
                if(delete_app_list.size()!=0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    delete_btn.setText(getResources().getString(R.string.delete));
                    select_count.setText("0/"+delete_app_list.size()+" "+getResources().getString(R.string.selected));
                    SetAdapter();
                }
                else
                {
                    // An empty result shows the no-data view and hides the delete button; a null
                    // result at the branch below does the same.
                    datalayout.setVisibility(View.GONE);
                    nodatarelative.setVisibility(View.VISIBLE);
                    delete_btn.setVisibility(View.GONE);
                }
            } else {
                datalayout.setVisibility(View.GONE);
                nodatarelative.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.GONE);
            }
            // The progress bar is hidden whichever branch ran.
            progressbar.setVisibility(View.GONE);
        }
    }
}
