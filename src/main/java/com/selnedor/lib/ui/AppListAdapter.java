/*
 * Binds a list of AppItem entries to grid cells, each showing a name and an icon and opening the
 * item's app when tapped. getView reuses recycled cells through a ViewHolder kept in the view tag,
 * loads the icon with AQuery, and rebinds both click listeners on every call. The list is held by
 * reference, so changes made through setItems or from outside take effect only after
 * notifyDataSetChanged.
 */
package com.selnedor.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.R;
import com.selnedor.lib.model.AppItem;
import com.androidquery.AQuery;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    Context context;
    List<AppItem> items;

    /**
     * The context must be an Activity, because getView casts it in order to inflate cells.
     */
    public AppListAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.items = apps;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    class ViewHolder {
         TextView labelView;
         ImageView imageView;
         LinearLayout containerView;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A null entry skips all binding and returns the view as it was passed in.
        final AppItem item = items.get(i);
        if (item != null) {
            ViewHolder holder;
            // The loader is built before the view may be inflated; it is pointed at the image view
            // below with id(holder.imageView).
            AQuery imageLoader = new AQuery(view);
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris, viewGroup, false);
                holder = new ViewHolder();
                holder.labelView = view.findViewById(R.id.grid_item_label);
                holder.imageView = view.findViewById(R.id.grid_item_image);
                holder.containerView = view.findViewById(R.id.item_free_app_container);
                view.setTag(holder);
            } else {
                // A recycled cell carries the holder set when it was inflated, which avoids
                // repeated findViewById lookups.
                holder = (AppListAdapter.ViewHolder) view.getTag();
            }

            holder.labelView.setText(item.getName());

            // Disk caching is on and memory caching is off, with a target width of 100 pixels and
            // no fallback image.
            imageLoader.id(holder.imageView).image(items.get(i).getIconUrl(), false, true, 100, 0, null, -3, 0.0f);
            // Listeners are replaced on each bind because a recycled cell would otherwise still
            // open the app of the item it showed before.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty package name shows a toast instead; any exception from
                    // opening the app is printed and swallowed.
                    if(item.getPackageName() != null && item.getPackageName().length() > 0) {
                        try {
                            AppUtils.openApp(context, item.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(AppListAdapter.this.context, "Item package invalid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
                holder.labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item.getPackageName() != null && item.getPackageName().length() > 0) {
                            try {
                                // The label's handler differs from the container's only in showing
                                // the download toast before opening the app.
                                Toast.makeText(context, R.string.download, Toast.LENGTH_SHORT).show();
                                AppUtils.openApp(context, item.getPackageName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(AppListAdapter.this.context, "Item package invalid", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

}
