/*
 * Shows RestoreModel entries as checkable rows, each with a share button that sends the entry's
 * APK file. Checked state is stored on the model objects, not in the adapter: setSelected,
 * SelectAll and DeselectAll set the flag and call notifyDataSetChanged, while getSelected and
 * getSelectedData count or collect the flagged entries. After each row toggle, the adapter reports
 * the selected and total counts to the OnCheckInterface given to setinterface, which must be set
 * before any checkbox is tapped.
 */
package jn.app.multiapkmanager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jn.app.multiapkmanager.Constant.Library;
import jn.app.multiapkmanager.Interface.OnCheckInterface;
import jn.app.multiapkmanager.Model.RestoreModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class InstallAdapter extends RecyclerView.Adapter<InstallAdapter.MyJobHolder> {
    private Context context;
    ArrayList<RestoreModel> install_app_list;
    OnCheckInterface checkinteface;
    /**
     * Replaced in the constructor by the same list object as install_app_list, so both names refer
     * to one list and an index gives the same entry in either.
     */
    private List<RestoreModel> filtered_items = new ArrayList<>();


    public InstallAdapter(Context context, ArrayList<RestoreModel> app_list) {
        this.context = context;
        this.install_app_list = app_list;
        filtered_items = app_list;
    }

    @Override
    public MyJobHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyJobHolder(LayoutInflater.from(context).inflate(R.layout.install_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyJobHolder holder, final int position) {

        holder.app_icon.setImageDrawable(install_app_list.get(position).getIcon());
        holder.app_name.setText(install_app_list.get(position).getName());
        holder.mb_count.setText(Library.formatFileSize(install_app_list.get(position).getApp_memory()) + " " + Library.getMbSize(install_app_list.get(position).getApp_memory()));
        holder.version_code.setText(context.getResources().getString(R.string.version) + " " + install_app_list.get(position).getVersionname());
        holder.share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK lets the send activity start even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("application/vnd.android.package-archive");
                Uri uri;
                // Before Android N a file URI is shared directly; from N on, passing file URIs in
                // intents throws FileUriExposedException, so a FileProvider content URI under the
                // authority <package>.provider is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(install_app_list.get(position).getFile());
                }
                else
                {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", install_app_list.get(position).getFile());
                }
                // Gives the receiving app read access to the shared URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                context.startActivity(intent);
            }
        });
        // The checkbox is set from the model on every bind, so recycled rows show the correct
        // state.
        holder.checkbox.setChecked(install_app_list.get(position).isChecked());

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreModel item = install_app_list.get(position);

                // Flips the model's flag rather than reading the checkbox; the full rebind that
                // follows redraws the box from the model.
                setSelected(position, !item.isChecked());
                // Example: with 5 rows and 2 already checked, ticking a third row reports (3, 5).
                checkinteface.OnCheckClick(getSelected(), getItemCount());
            }

        });
    }


    /**
     * The position indexes filtered_items, which is the constructor's list; notifyDataSetChanged
     * rebinds every row, not only this one.
     */
    public void setSelected(int position, boolean value) {
        filtered_items.get(position).setChecked(value);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the selection loops below do nothing.
        return install_app_list != null ? install_app_list.size() : 0;
    }

    public class MyJobHolder extends RecyclerView.ViewHolder {
        ImageView app_icon,share_image;
        MyTextView app_name, mb_count, version_code;
        LinearLayout item_layout;
        CheckBox checkbox;

        public MyJobHolder(View itemView) {
            super(itemView);
            app_name = itemView.findViewById(R.id.app_name);
            mb_count = itemView.findViewById(R.id.mb_count);
            version_code = itemView.findViewById(R.id.version_code);
            share_image=itemView.findViewById(R.id.share_image);
            checkbox = itemView.findViewById(R.id.checkbox);
            item_layout = itemView.findViewById(R.id.item_layout);
            app_icon = itemView.findViewById(R.id.app_icon);
        }
    }

    public void setinterface(OnCheckInterface checkinteface) {
        this.checkinteface = checkinteface;
    }

    public void SelectAll() {
        // The loop is bounded by the size of install_app_list, which matches filtered_items
        // because both names hold the same list.
        for (int i = 0; i < getItemCount(); i++) {
            filtered_items.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void DeselectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            filtered_items.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the checked entries only to return their count, so the result always equals
     * getSelectedData().size().
     */
    public int getSelected() {
        List<RestoreModel> selected_item = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (filtered_items.get(i).isChecked()) {
                selected_item.add(filtered_items.get(i));
            }
        }
        return selected_item.size();
    }
    /**
     * Returns a new list that holds the checked model objects themselves, in list order; an empty
     * list comes back when nothing is checked.
     */
    public List<RestoreModel> getSelectedData() {
        List<RestoreModel> selected_item = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (filtered_items.get(i).isChecked()) {
                selected_item.add(filtered_items.get(i));
            }
        }
        return selected_item;
    }
}
