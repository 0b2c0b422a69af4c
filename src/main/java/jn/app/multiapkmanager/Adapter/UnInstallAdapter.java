/*
 * Uses the same row layout and selection model as the system app list. BackupModel entries are
 * shown with icon, name, size and version, with checked state kept on the models and reported to
 * OnCheckInterface after each checkbox click, so setinterface must be called before a row is
 * clicked. Unlike that list, each row keeps its share button visible, and tapping it sends the
 * entry's file to another app. Any failure while sharing is caught and ignored.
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
import jn.app.multiapkmanager.Model.BackupModel;
import jn.app.multiapkmanager.R;
import jn.app.multiapkmanager.Widget.MyTextView;

public class UnInstallAdapter extends RecyclerView.Adapter<UnInstallAdapter.MyJobHolder> {
    /**
     * Replaced in the constructor by the same list object as install_app_list, so after
     * construction both fields refer to one list of entries.
     */
    private List<BackupModel> filtered_items = new ArrayList<>();
    private Context context;
    ArrayList<BackupModel> install_app_list;
    OnCheckInterface checkinteface;

    public UnInstallAdapter(Context context, ArrayList<BackupModel> install_app_list) {
        this.context = context;
        this.install_app_list = install_app_list;
        this.filtered_items = install_app_list;
    }

    @Override
    public MyJobHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.install_list_item, viewGroup, false);
        return new MyJobHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyJobHolder holder, final int position) {

        holder.app_icon.setImageDrawable(install_app_list.get(position).getApp_icon());
        holder.app_name.setText(install_app_list.get(position).getApp_name());
        // Shows the two strings Library derives from the memory value, joined by a space.
        holder.mb_count.setText(Library.formatFileSize(install_app_list.get(position).getApp_memory()) + " " + Library.getMbSize(install_app_list.get(position).getApp_memory()));
        holder.version_code.setText(context.getResources().getString(R.string.version) + " " + install_app_list.get(position).getVersion_name());

        holder.share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here is swallowed, so the tap simply does nothing. Examples are
                // FileProvider rejecting a file outside its configured paths, or startActivity
                // finding no app for the type.
                try {
                    Uri uri;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) uri = Uri.fromFile(install_app_list.get(position).getFile());
                    else uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", install_app_list.get(position).getFile());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // Needed because a recycled holder may still carry the previous row's checked state.
        holder.checkbox.setChecked(install_app_list.get(position).isChecked());

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time. With four rows and one checked,
                // checking another row reports OnCheckClick(2, 4).
                BackupModel item = install_app_list.get(position);
                setSelected(position, !item.isChecked());
                checkinteface.OnCheckClick(getSelected(), getItemCount());
            }
        });
    }

    public void setSelected(int position, boolean is_selected) {
        filtered_items.get(position).setChecked(is_selected);
        // Redraws all rows so every checkbox matches its model.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero, so SelectAll, DeselectAll and the selection getters loop zero
        // times.
        return install_app_list != null ? install_app_list.size() : 0;
    }

    public class MyJobHolder extends RecyclerView.ViewHolder {
        MyTextView app_name, mb_count, version_code;
        ImageView app_icon, share_image;
        CheckBox checkbox;
        LinearLayout item_layout;

        public MyJobHolder(View item) {
            super(item);
            app_name = item.findViewById(R.id.app_name);
            mb_count = item.findViewById(R.id.mb_count);
            version_code = item.findViewById(R.id.version_code);
            share_image = item.findViewById(R.id.share_image);
            checkbox = item.findViewById(R.id.checkbox);
            item_layout = item.findViewById(R.id.item_layout);
            app_icon = item.findViewById(R.id.app_icon);
        }
    }

    public void setinterface(OnCheckInterface listener) {
        this.checkinteface = listener;
    }

    public void SelectAll() {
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

    public int getSelected() {
        List<BackupModel> select = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (filtered_items.get(i).isChecked()) select.add(filtered_items.get(i));
        }
        return select.size();
    }

    public List<BackupModel> getSelectedData() {
        List<BackupModel> select = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            // Returns a fresh list of the same model objects, so edits to them affect the
            // adapter's rows.
            if (filtered_items.get(i).isChecked()) select.add(filtered_items.get(i));
        }
        return select;
    }

}
