/*
 * Decodes downsampled bitmaps from streams and writes bitmaps out as JPEG files. Failures are
 * logged through AppLogger.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.selnedor.lib.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Decodes the stream at the largest power-of-two reduction that still covers width x height.
     */
    public static Bitmap decodeSampledBitmap(InputStream input, int width, int height) throws IOException {
        // The whole stream is buffered because the bytes are decoded twice, once for bounds and
        // once for pixels, and a stream cannot be read again.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copyStream(input, out, null);
        // The caller's stream is closed here, so it must not be used after this call.
        input.close();
        byte[] data = out.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // The sample doubles while the next halving still covers both target sides. Example:
        // 4000x3000 for 1000x700 first gives 2 (2000 and 1500), then 4 (1000 and 750), and stops
        // at 500<1000, so the bitmap decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Writes the bitmap as a JPEG; returns false when it could not be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG setting. compress's own false result is what the
            // caller receives when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            AppLogger.logError(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.logError(e);
                }
            }
        }
    }
}
