/*
 * A single static lookup: a scheme check first, then a one-column content query whose cursor is
 * closed in every case.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image Uri into a file path: a file Uri gives its path, a content Uri the data
 * column its provider reports. Anything else gives null.
 */
public class UriPathResolver {
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // The scheme comparison ignores case. A null scheme is not equal, so it falls through to
        // the query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returns no cursor or a cursor with no rows.
        return null;
    }
}
