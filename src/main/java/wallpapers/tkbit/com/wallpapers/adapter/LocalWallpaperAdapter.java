/*
 * Fills cells of the local wallpaper grid according to WallpaperItem.savedPath. An empty path is
 * the add cell, a path starting with "file:" is a downloaded image loaded by ImageLoader, and any
 * other path is taken as the name of a drawable resource in this package. Clicks go to the
 * Listener, which may be unset, and the delete button shows only on file cells. Cells are reused,
 * so every bind resets the scale type, image, button visibility and both click listeners.
 */
package wallpapers.tkbit.com.wallpapers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.view.ui.WallpaperItemLayout;

/**
 * The local list's cells: "" is the add cell, "wall1" the built-in wallpaper, anything else a
 * downloaded file, which alone can be deleted. Selected wallpapers carry the check mark.
 */
public class LocalWallpaperAdapter extends WallpaperGridAdapter {
    public interface Listener {
        void onItemClick(WallpaperItem wallpaperItem);

        void onItemDelete(WallpaperItem wallpaperItem);

        void onAddClick();
    }

    private Listener listener;

    public LocalWallpaperAdapter(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindCell(WallpaperItemLayout cell, final WallpaperItem item) {
        ImageView image = cell.getImageView();
        // The empty-path test decides the add cell before the file test is considered.
        final boolean add = item.savedPath.isEmpty();
        boolean file = item.savedPath.startsWith("file:");
        cell.setSelected(item.checked);
        cell.getDeleteBtn().setVisibility(file ? View.VISIBLE : View.GONE);
        if (add) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(android.R.drawable.ic_input_add);
        } else if (file) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(item.savedPath, image);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getIdentifier looks the name up at runtime; a name with no matching drawable yields
            // 0, which shows no image.
            image.setImageResource(context.getResources().getIdentifier(item.savedPath, "drawable", context.getPackageName()));
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (listener == null) {
                    return;
                }
                // The add cell is never passed to onItemClick.
                if (add) {
                    listener.onAddClick();
                } else {
                    listener.onItemClick(item);
                }
            }
        });
        // Set on every cell, although the button is visible only on file cells.
        cell.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(item);
                }
            }
        });
    }
}
