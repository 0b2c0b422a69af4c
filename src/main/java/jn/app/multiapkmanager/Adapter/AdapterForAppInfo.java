/*
 * Binds a list of BackupModel entries to read-only rows that show the icon, name, formatted size,
 * version and a source label with a matching image. The adapter keeps the list it is given and
 * reads it by position on each bind. Rows have no click handling.
 */
package jn.app.multiapkmanager.Adapter;

import android.content.Context;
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

public class AdapterForAppInfo extends RecyclerView.Adapter<AdapterForAppInfo.MyJobHolder> {
    private Context context;
    ArrayList<BackupModel> app_list;

    public AdapterForAppInfo(Context context, ArrayList<BackupModel> app_list) {
        this.context = context;
        this.app_list = app_list;
    }

    @Override
    public MyJobHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyJobHolder(LayoutInflater.from(context).inflate(R.layout.app_info_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyJobHolder holder, int position) {

        holder.app_icon.setImageDrawable(app_list.get(position).getApp_icon());
        holder.app_name.setText(app_list.get(position).getApp_name());
        // Joins Library.formatFileSize and Library.getMbSize, both applied to the same memory
        // value, with a space between them.
        holder.app_size.setText(Library.formatFileSize(app_list.get(position).getApp_memory())+" "+Library.getMbSize(app_list.get(position).getApp_memory()));
        holder.app_version.setText(context.getResources().getString(R.string.version)+" "+app_list.get(position).getVersion_name());
        // Type "1" gets the Google Play label and icon, and "2" gets the other-application ones;
        // any other value sets neither view, so a recycled row keeps its previous type text and
        // image.
        if(app_list.get(position).getApp_type().equals("1"))
        {
            holder.app_type.setText(context.getResources().getString(R.string.google_play));
            holder.playstore_image.setImageResource(R.drawable.ic_playstore_multi);
        }else if(app_list.get(position).getApp_type().equals("2"))
        {
            holder.app_type.setText(context.getResources().getString(R.string.other_application));
            holder.playstore_image.setImageResource(R.drawable.ic_installapps);
        }
    }

    @Override
    public int getItemCount() {
        return app_list.size();
    }

    /**
     * Looks each child view up once per holder, so binding needs no findViewById calls.
     */
    public class MyJobHolder extends RecyclerView.ViewHolder {
        ImageView app_icon,playstore_image;
        MyTextView app_name, app_size, app_version,app_type;

        public MyJobHolder(View itemView) {
            super(itemView);
            playstore_image=itemView.findViewById(R.id.playstore_image);
            app_icon = itemView.findViewById(R.id.app_icon);
            app_type=itemView.findViewById(R.id.app_type);
            app_name = itemView.findViewById(R.id.app_name);
            app_size = itemView.findViewById(R.id.app_size);
            app_version = itemView.findViewById(R.id.app_version);
        }
    }
}
