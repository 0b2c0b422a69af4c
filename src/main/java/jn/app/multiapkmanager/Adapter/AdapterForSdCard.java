/*
 * Lists BackupModel entries with their icon, name, size and version. Each row has a button that
 * opens the system application-details settings screen for that row's package. The adapter keeps
 * the list it is given and reads entries by position both on bind and on click.
 */
package jn.app.multiapkmanager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class AdapterForSdCard extends RecyclerView.Adapter<AdapterForSdCard.MyJobHolder> {
    private Context context;
    ArrayList<BackupModel> sdcard_app_list;

    public AdapterForSdCard(Context context, ArrayList<BackupModel> app_list) {
        this.context = context;
        this.sdcard_app_list = app_list;
    }

    @Override
    public MyJobHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyJobHolder(LayoutInflater.from(context).inflate(R.layout.sd_card_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyJobHolder holder, final int position) {

        holder.app_icon.setImageDrawable(sdcard_app_list.get(position).getApp_icon());
        holder.app_name.setText(sdcard_app_list.get(position).getApp_name());
        // Size text is the formatted value followed by the unit from Library.getMbSize, as in the
        // app-info adapter.
        holder.app_size.setText(Library.formatFileSize(sdcard_app_list.get(position).getApp_memory()) + " " + Library.getMbSize(sdcard_app_list.get(position).getApp_memory()));
        holder.app_version.setText(context.getResources().getString(R.string.version) + " " + sdcard_app_list.get(position).getVersion_name());
        // A new listener is set on every bind and replaces the one from the row's previous use; it
        // looks up the entry at the position captured when the row was bound.
        holder.move_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package:<name> data URI identifies which app's details screen opens; the
                // call goes through the adapter's context.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:"+sdcard_app_list.get(position).getPackgae_name())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sdcard_app_list.size();
    }

    /**
     * Caches the row's views once per holder so onBindViewHolder only sets values.
     */
    public class MyJobHolder extends RecyclerView.ViewHolder {
        ImageView app_icon, move_app;
        MyTextView app_name, app_size, app_version;

        public MyJobHolder(View itemView) {
            super(itemView);
            move_app = itemView.findViewById(R.id.move_app);
            app_icon = itemView.findViewById(R.id.app_icon);
            app_version = itemView.findViewById(R.id.app_version);
            app_name = itemView.findViewById(R.id.app_name);
            app_size = itemView.findViewById(R.id.app_size);
        }
    }
}
