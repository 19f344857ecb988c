/*
 * Holds one wallpaper's urls, saved path, tags and checked flag. It serves both as the row type
 * WallpaperItemDao reads and writes and as a Parcelable passed between Android components. The
 * checked flag is a boolean in memory and 0 or 1 in the database, while selected and loading exist
 * only in memory.
 */
package wallpapers.tkbit.com.wallpapers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperItem implements Parcelable {
    /**
     * Null until the item is inserted or read from the database; WallpaperItemDao uses it as the
     * row key.
     */
    private Long itemId;
    public String url;
    public String thumbnail;
    public String savedPath;
    public String tags;
    public boolean checked = false;
    public WallpaperItem(){

    }

    /**
     * Any nonzero checked value counts as checked, so 2 or -1 reads as true just as 1 does.
     */
    public WallpaperItem(long id, String url, String thumbnail, String savedPath, String tags, int checked){
        this.itemId = id;
        this.url = url;
        this.thumbnail = thumbnail;
        this.savedPath = savedPath;
        this.tags = tags;
        if(checked == 0)
        {
            this.checked = false;
        }
        else
        {
            this.checked = true;
        }
    }
    private boolean selected = false;
    /**
     * Kept only in memory, like selected: marks an item whose album is still being fetched.
     */
    private boolean loading = false;

    /**
     * Reads exactly the three strings writeToParcel writes, in the same order. Id, tags and
     * checked are not carried, so a copy arrives with a null id, null tags and checked false.
     */
    public WallpaperItem(Parcel in) {
        url = in.readString();
        this.thumbnail = in.readString();
        this.savedPath = in.readString();
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getSavedPath()
    {
        return savedPath;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSavedPath(String savedPath)
    {
        this.savedPath = savedPath;
    }

    /**
     * Converts the flag back to 0 or 1 for storage, so setChecked(5) followed by getChecked()
     * gives 1.
     */
    public int getChecked()
    {
        return checked ? 1 : 0;
    }

    public void setChecked(int checked)
    {
        if(checked == 0){
            this.checked = false;
        }
        else
        {
            this.checked = true;
        }

    }

    /**
     * Android looks up this CREATOR field to rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<WallpaperItem> CREATOR = new Parcelable.Creator<WallpaperItem>() {
        public WallpaperItem createFromParcel(Parcel in) {
            return new WallpaperItem(in);
        }

        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: url, thumbnail, savedPath.
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(savedPath);
    }
}
