/*
 * Binds catalogue cells. Each cell loads its thumbnail through ImageLoader, showing a shared
 * placeholder while loading and on failure, and a click starts SelectWallpaperModeActivity with
 * the item under "EXTRA_WALLPAPER". Because the item travels as an intent extra, WallpaperItem has
 * to be Serializable or Parcelable.
 */
package wallpapers.tkbit.com.wallpapers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.activity.SelectWallpaperModeActivity;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.view.ui.WallpaperItemLayout;

/**
 * The catalogue's cells: each shows its thumbnail and opens SelectWallpaperModeActivity with its
 * item.
 */
public class WallpaperAdapter extends WallpaperGridAdapter {
    /**
     * Built once per adapter and reused for every cell; memory and disk caching stop thumbnails
     * from loading again when the user scrolls back.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder)
            .showImageOnFail(R.drawable.placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public WallpaperAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindCell(WallpaperItemLayout cell, final WallpaperItem item) {
        ImageLoader.getInstance().displayImage(item.thumbnail, cell.getImageView(), options);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectWallpaperModeActivity.class);
                intent.putExtra("EXTRA_WALLPAPER", item);
                // Starts from the adapter's context, which the constructor receives as an
                // Activity.
                context.startActivity(intent);
            }
        });
    }
}
