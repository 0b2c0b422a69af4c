/*
 * Edits the backup folder path stored under Constant.FOLDER_PATH in the app's private preferences.
 * onCreate inflates the layout, Initialize binds the views and fills the field, and Onclick wires
 * the back and save buttons. Initialize has to run before Onclick, because the listeners are set
 * on the views it looks up.
 */
package jn.app.multiapkmanager.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jn.app.multiapkmanager.Constant.Constant;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

/**
 * Shows and changes the backup folder that BackUpActivity reads.
 */
public class SettingActivity extends AppCompatActivity {
    ImageView back_image;
    EditText folder_path;
    MyTextView save_btn;
    RelativeLayout base_layout;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Initialize();
        Onclick();
    }

    private void Initialize() {
        sharedPreferences = getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        back_image = findViewById(R.id.back_image);
        folder_path = findViewById(R.id.folder_path);
        save_btn = findViewById(R.id.save_btn);
        base_layout = findViewById(R.id.base_layout);
        // When no path has ever been saved, the field shows Constant.BACKUP_FOLDER, so pressing
        // save without editing stores that default explicitly.
        folder_path.setText(sharedPreferences.getString(Constant.FOLDER_PATH, Constant.BACKUP_FOLDER));
    }

    private void Onclick() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty field keeps the folder in force.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty, so nothing is saved; a
                // value of " /x " is stored as "/x".
                String folder = folder_path.getText().toString().trim();
                if (folder.length() != 0) {
                    // commit writes synchronously, so the new path is already stored when the
                    // snackbar appears and when another screen reads the preference next.
                    sharedPreferences.edit().putString(Constant.FOLDER_PATH, folder).commit();
                    Showsnackbar(getResources().getString(R.string.folder_saved));
                }
            }
        });
    }

    private void Showsnackbar(String message) {
        Snackbar snackbar = Snackbar.make(base_layout, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_gradient));
        // The snackbar's message view is found through the design library's own id so its text can
        // be turned white against the gradient background set above.
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }
}
