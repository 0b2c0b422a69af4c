/*
 * Shows a change-log screen: a version label, one change-log card filled from string resources,
 * two buttons that open an email chooser with a prefilled subject, and a banner ad when a
 * connection is available. onCreate inflates the layout, then Initialize finds the views and sets
 * up the ad, SetAdapter attaches a one-item list, and Onclick wires the buttons. The order matters
 * because the adapter setup and listeners use views that Initialize assigns. The adView field is
 * shared with the lifecycle methods, which forward resume, pause and destroy to it only when an ad
 * was created.
 */
package jn.app.multiapkmanager.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import jn.app.multiapkmanager.Application.MultiApkManagerApplication;
import jn.app.multiapkmanager.Constant.CheckinternetConnection;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class ChaneLogActivity extends AppCompatActivity {

    ImageView back_image;
    RecyclerView recyclerView;
    Log_Adapter adapter;
    MyTextView versioncode, report, suggest;
    RelativeLayout addlayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chane_log);

        // Initialize must run first, because SetAdapter and Onclick dereference recyclerView,
        // back_image, report and suggest, which stay null until it assigns them.
        Initialize();
        SetAdapter();
        Onclick();
    }

    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses; the subject joins the app name and the suggestions string with one
                // space.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mailhost.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.suggestions));
                ChaneLogActivity.this.startActivity(Intent.createChooser(emailIntent,
                        "Choose an Email client :"));

            }
        });

        // Works like the suggest handler, except that the subject suffix comes from the
        // report_small string.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mailhost.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.report_small));
                ChaneLogActivity.this.startActivity(Intent.createChooser(emailIntent,
                        "Choose an Email Client :"));
            }
        });
    }

    private void SetAdapter() {
        adapter = new Log_Adapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChaneLogActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void Initialize() {
        back_image = findViewById(R.id.back_image);
        recyclerView = findViewById(R.id.version_recycle);
        versioncode = findViewById(R.id.versioncode);
        // The version number is written into the code instead of being read from the package, and
        // the same number appears in onBindViewHolder, so the two must change together.
        versioncode.setText(getResources().getString(R.string.version) + " 1.0.9");

        report = findViewById(R.id.report);
        suggest = findViewById(R.id.suggest);

        addlayout = findViewById(R.id.addlayout);

        // The ad is added only when a connection exists; otherwise the container is hidden and
        // adView stays null, which is why onResume, onPause and onDestroy check it before use.
        if (CheckinternetConnection.isConnectionAvailable(ChaneLogActivity.this)) {
            adView = MultiApkManagerApplication.getBanner_Addview(ChaneLogActivity.this);
            addlayout.addView(adView);
        } else {
            addlayout.setVisibility(View.GONE);
        }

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

        // The ad is released before the activity's own teardown runs in super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Holds no data list: every row is built from fixed string resources, and the count is fixed
     * at one.
     */
    private class Log_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView version_name, text_1, text_2, text_3, text_4, text_5;

            public MyViewHolder(View itemView) {
                super(itemView);
                version_name = itemView.findViewById(R.id.version_name);
                text_1 = itemView.findViewById(R.id.text1);
                text_2 = itemView.findViewById(R.id.text2);
                text_3 = itemView.findViewById(R.id.text3);
                text_4 = itemView.findViewById(R.id.text4);
                text_5 = itemView.findViewById(R.id.text5);
            }
        }


        public Log_Adapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Passing parent with attachToRoot false applies the parent's layout parameters while
            // leaving it to RecyclerView to attach the row.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_log_item, parent, false);
            return new MyViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder returns a MyViewHolder for every viewType.
            MyViewHolder myholder = (MyViewHolder) holder;

            // Position is ignored, so every bound row would show the same text; with a count of
            // one, only position 0 is ever bound.
            myholder.version_name.setText("V 1.0.9");
            myholder.text_1.setText(getResources().getString(R.string.change_log_1));
            myholder.text_2.setText(getResources().getString(R.string.change_log_2));
            myholder.text_3.setText(getResources().getString(R.string.change_log_3));
            myholder.text_4.setText(getResources().getString(R.string.change_log_4));
            myholder.text_5.setText(getResources().getString(R.string.change_log_5));

        }

        @Override
        public int getItemCount() {
            // Showing more releases would need both this count and the binding in onBindViewHolder
            // to change.
            return 1;
        }
    }


}
