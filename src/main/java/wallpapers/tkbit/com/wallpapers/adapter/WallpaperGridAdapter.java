/*
 * Turns a list of WallpaperList groups into an expandable list whose children are rows of COLUMNS
 * items, and leaves filling each cell to subclasses through bindCell. getChildrenCount rounds up,
 * getChild cuts out the group's items for one row, and getChildView builds or reuses a row of
 * equal-width cells and binds only as many cells as that slice holds. The constructor sets up the
 * shared ImageLoader if it is not yet set up, so subclasses can load images straight away.
 */
package wallpapers.tkbit.com.wallpapers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.model.WallpaperList;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.view.ui.WallpaperItemLayout;

/**
 * Shows each group's wallpapers as rows of COLUMNS WallpaperItemLayout cells; subclasses fill a
 * cell for its item.
 */
public abstract class WallpaperGridAdapter extends BaseExpandableListAdapter {
    public static final int COLUMNS = 3;
    protected final Context context;
    /**
     * Starts empty so every count is 0 before setGroups; the list passed in is kept as given, and
     * setGroups has to be called again to redraw after it changes.
     */
    private List<WallpaperList> groups = new ArrayList<>();

    public WallpaperGridAdapter(Context context) {
        this.context = context;
        if (!ImageLoader.getInstance().isInited()) {
            AppUtils.initImageLoader(context);
        }
    }

    protected abstract void bindCell(WallpaperItemLayout cell, WallpaperItem item);

    public void setGroups(List<WallpaperList> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Ceiling division: 7 items give (7+2)/3 = 3 rows, and 0 items give 0 rows.
        return (groups.get(groupPosition).items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<WallpaperItem> items = groups.get(groupPosition).items;
        // Row 2 of 7 items is subList(6, 7), a single item; min keeps the last row from running
        // past the end.
        return items.subList(childPosition * COLUMNS, Math.min(items.size(), (childPosition + 1) * COLUMNS));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Groups have no header content, only a bare empty View, which is reused when one is
        // passed in.
        return view != null ? view : new View(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // A recycled row must be one built below, holding COLUMNS WallpaperItemLayout children.
        LinearLayout row = (LinearLayout) view;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < COLUMNS; i++) {
                WallpaperItemLayout cell = new WallpaperItemLayout(context);
                // Width 0 with weight 1 divides the row into equal thirds.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(4, 4, 4, 4);
                row.addView(cell, params);
            }
        }
        @SuppressWarnings("unchecked")
        List<WallpaperItem> items = (List<WallpaperItem>) getChild(groupPosition, childPosition);
        for (int i = 0; i < COLUMNS; i++) {
            WallpaperItemLayout cell = (WallpaperItemLayout) row.getChildAt(i);
            // Unused cells of a short last row become INVISIBLE rather than GONE, so the remaining
            // cells keep their third of the width.
            cell.setVisibility(i < items.size() ? View.VISIBLE : View.INVISIBLE);
            if (i < items.size()) {
                bindCell(cell, items.get(i));
            }
        }
        return row;
    }
}
