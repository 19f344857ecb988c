/*
 * Inflates the single-wallpaper cell layout into itself and keeps its image, check-mark, delete
 * button and ad views for callers to reach through getters. Its height always follows its width by
 * a fixed ratio, and the selected state only shows or hides the check mark.
 */
package wallpapers.tkbit.com.wallpapers.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wallpapers.tkbit.com.wallpapers.R;

public class WallpaperItemLayout extends RelativeLayout {
    ImageView checkBox;
    ImageView deleteBtn;
    ImageView imageView;
    RelativeLayout wallpaperChildNormalAds;
    ImageView adsIcon;
    TextView adsTitle;

    public WallpaperItemLayout(Context context) {
        this(context, null);
    }

    public WallpaperItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this as root attaches the inflated views directly under this layout, so
        // findViewById on view finds them.
        View view = View.inflate(getContext(), R.layout.wallpaper_child_single_item, this);
        imageView = view.findViewById(R.id.imv_wallpaper);
        checkBox = view.findViewById(R.id.imv_checked);
        deleteBtn = view.findViewById(R.id.imv_delete);
        wallpaperChildNormalAds = view.findViewById(R.id.wallpaper_child_normal_ads);
        adsIcon = view.findViewById(R.id.adsIcon);
        adsTitle = view.findViewById(R.id.adsTitle);
    }

    public View getCheckBox() {
        return checkBox;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    /**
     * Width divided by height; subclasses can override it to change the cell's proportions.
     */
    protected float getLayoutRatio() {
        return 0.57f;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the check mark's visibility changes; GONE also frees its space in the layout,
        // unlike INVISIBLE.
        if (selected) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width divided by the ratio, truncated: a width of 570 px gives 570 / 0.57 =
        // 1000 px, so cells are taller than wide.
        int height = (int) (width / getLayoutRatio());

        // EXACTLY forces that height regardless of the height the parent offered, while the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public TextView getAdsTitle() {
        return adsTitle;
    }

    /**
     * Replacing a held view here changes only the reference returned by getAdsTitle; the inflated
     * view stays in the hierarchy.
     */
    public void setAdsTitle(TextView adsTitle) {
        this.adsTitle = adsTitle;
    }

    public ImageView getAdsIcon() {
        return adsIcon;
    }

    public void setAdsIcon(ImageView adsIcon) {
        this.adsIcon = adsIcon;
    }

    public RelativeLayout getWallpaper_child_normal_ads() {
        return wallpaperChildNormalAds;
    }

    public void setWallpaper_child_normal_ads(RelativeLayout wallpaper_child_normal_ads) {
        this.wallpaperChildNormalAds = wallpaper_child_normal_ads;
    }
}
