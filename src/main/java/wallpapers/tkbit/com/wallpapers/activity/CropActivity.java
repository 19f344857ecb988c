/*
 * Lets the user crop a picture with a square frame, rotate it, and store the result as a PNG in
 * the app cache. onCreate reads the source Uri, the output file name and a node diameter from the
 * launching intent. It then decodes the image with the screen size as the target and shows it in
 * the crop view with a fixed 10:10 ratio. The crop button scales the crop to twice the node
 * diameter on each side, writes it to the cache directory under the given name, sets RESULT_OK and
 * finishes. The caller gets only a result code, so it must already know the output name to find
 * the file.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnedor.lib.AppLogger;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.util.BitmapUtils;

public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onClick just before saveCroppedBitmap runs, and only when non-null, because
     * saveCroppedBitmap reads it without a check.
     */
    Bitmap croppedBitmap;
    RelativeLayout rotateButton, cropButton, cancelButton;
    CropImageView cropImageView;

    /**
     * Half the side of the saved square in pixels. The default of 100 from onCreate gives a 200 by
     * 200 image.
     */
    float nodeDiameter;
    String outputName;

    /**
     * Equal X and Y keep the crop frame square. Both are written to and read from the
     * instance-state bundle under the ASPECT_RATIO keys.
     */
    private int mAspectRatioX = 10;
    private int mAspectRatioY = 10;

    private void setClickListeners() {
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        rotateButton = findViewById(R.id.btnRotate);
        cropButton = findViewById(R.id.btnCrop);
        cancelButton = findViewById(R.id.btnCancel);

        cropImageView = findViewById(R.id.cropImageView);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("ASPECT_RATIO_X", mAspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", mAspectRatioY);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mAspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        mAspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        // Views must be bound first, because setClickListeners attaches this activity to those
        // fields.
        bindViews();
        setClickListeners();

        Uri sourceUri = getIntent().getParcelableExtra("KEY_SOURCE");
        outputName = getIntent().getStringExtra("KEY_OUTPUT_NAME");
        nodeDiameter = getIntent().getFloatExtra("KEY_NODE_DIAMETER", 100);


        Point maxScreenSize = AppUtils.getScreenSize(this);

        InputStream ins;
        try {
            ins = getContentResolver().openInputStream(sourceUri);

            cropImageView.setImageBitmap(
                    BitmapUtils.decodeSampledBitmap(ins, maxScreenSize.x, maxScreenSize.y));
            cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot find the photo", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot find the photo", Toast.LENGTH_SHORT).show();
            finish();
        }


        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        cropImageView.setFixedAspectRatio(true);
    }

    /**
     * Writes to getCacheDir() + "/" + outputName. PNG is lossless, so the quality value 100 has no
     * effect. Failures are only printed, and onClick still reports RESULT_OK afterwards.
     */
    private void saveCroppedBitmap() {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getCacheDir() + "/" + outputName);
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnRotate) {
            // Each press turns the image a further 90 degrees, so four presses bring it back.
            cropImageView.rotateImage(90);
        } else if (id == R.id.btnCrop) {
            try {
                croppedBitmap = cropImageView.getCroppedImage();
                if (croppedBitmap == null) {
                    Toast.makeText(this, "Unknow Error", Toast.LENGTH_SHORT).show();
                } else {
                    // The cast applies to nodeDiameter before doubling: 100.7 becomes 100, so the
                    // image is 200 by 200. Passing false scales without filtering.
                    croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, (int) nodeDiameter * 2, (int) nodeDiameter * 2, false);
                    saveCroppedBitmap();

                    setResult(RESULT_OK);
                }
                // Runs in both branches. On a null crop no result is set, so the caller sees the
                // default RESULT_CANCELED.
                finish();
            } catch (Exception e) {
                // If an exception is thrown, finish is skipped and the activity stays open.
                AppLogger.logException(e);
            }
        } else if (id == R.id.btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

}
