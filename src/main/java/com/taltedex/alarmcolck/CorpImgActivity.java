/*
 * Lets the user pan and pinch-zoom an image behind a fixed selection frame, then saves the framed
 * area as a new image file. onCreate binds the buttons and looks up the views. loadImage then
 * decodes the picture from a content Uri or a file path extra and sizes the frame from the isPhoto
 * and isLayout4x2 extras. When the window gains focus, the image is scaled to cover the frame and
 * centred, and onTouch then edits the ImageView's matrix in place. On save, the layout's rendering
 * under the frame is cut out, written to the cache directory, and its path is returned with
 * RESULT_OK.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.FileUtils;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.ScreenUtils;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CorpImgActivity extends AppCompatActivity implements View.OnTouchListener{

    /**
     * The value under this key is cast to a Uri and read through the content resolver.
     */
    public static String EXTRA_IMAGE_URL = "image_url";
    /**
     * Carries the incoming file path and also the saved crop's path returned to the caller.
     */
    public static String EXTRA_IMAGE_PATH = "image_path";

    private static final String TAG = "CorpImgActivity";

    private ImageView cropImageView;

    private Bitmap bitmap;

    private View cropSelectView;

    private RelativeLayout cropLayout;

    /**
     * Top-left of the selection frame inside cropLayout, computed on each save on the assumption
     * that the frame is centred.
     */
    private int offsetX, offsetY;

    /**
     * Starts as MODE_DRAG because an int field defaults to 0. It switches to MODE_ZOOM only when a
     * second finger lands far enough from the first.
     */
    private int mode;

    private float lastX, lastY;

    /**
     * A zoom gesture ends only when both a pointer-up and the final up have been seen, in either
     * order. Until then, moves in zoom mode do nothing.
     */
    private boolean pointerUpReceived, upReceived;

    private final int MODE_ZOOM = 1;

    private final int MODE_DRAG = 0;

    private PointF midPoint;

    /**
     * Finger spacing at the previous zoom step. The reset value of 1.0 keeps the scale division
     * away from zero.
     */
    private float lastDistance = 1.0f;

    boolean isLayout4x2=true;

    boolean isPhoto=false;

    /**
     * A single midPoint is allocated here and refilled by computeMidPoint on each zoom start.
     */
    public CorpImgActivity() {
        midPoint = new PointF();
    }

    /**
     * 裁剪图片的方法
     */
    private Bitmap getCroppedBitmap() {

        // The drawing cache renders cropLayout as it is shown, including the image's current pan
        // and zoom, so the cut matches what the user sees.
        cropLayout.setDrawingCacheEnabled(true);
        cropLayout.buildDrawingCache();

        // This is correct only while the frame is centred, which loadImage ensures with
        // CENTER_IN_PARENT. For example, a 1080-wide layout with a 900-wide frame gives offsetX
        // 90.
        offsetX = (cropLayout.getWidth() - cropSelectView.getWidth()) / 2;
        offsetY = (cropLayout.getHeight() - cropSelectView.getHeight()) / 2;

        // A 4.5 dp inset is trimmed from each side. If this comes to 9 px, a 900x450 frame yields
        // an 882x432 crop starting 9 px inside the frame.
        int padding = SystemUtils.dpToPx(this, 4.5f);

        Bitmap drawingCache = cropLayout.getDrawingCache();
        Bitmap cropped = Bitmap.createBitmap(drawingCache, offsetX + padding, offsetY + padding, cropSelectView.getWidth() - padding * 2, cropSelectView.getHeight() - padding * 2);
        cropLayout.destroyDrawingCache();

        return cropped;
    }

    /**
     * If both extras are present, the path is read second and its bitmap replaces the one from the
     * Uri. EXIF rotation is applied only to path images.
     */
    private void loadImage() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_IMAGE_URL)) {
                Uri uri = (Uri) extras.get(EXTRA_IMAGE_URL);
                if (uri != null) {
                    // The stream is closed by try-with-resources. If decoding fails, BitmapFactory
                    // returns null and the view shows no image.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                        cropImageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (extras.containsKey(EXTRA_IMAGE_PATH)) {
                String path = (String) extras.get(EXTRA_IMAGE_PATH);
                if (path != null) {
                    try (FileInputStream in = new FileInputStream(path)) {
                        bitmap = BitmapFactory.decodeStream(in);
                        // A nonzero value from readExifRotation causes the decoded bitmap to be
                        // rotated by it before display.
                        int exif = BitmapUtil.readExifRotation(path);
                        if (exif != 0) {
                            bitmap = BlurUtils.rotateBitmap(bitmap, exif);
                        }
                        cropImageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // isPhoto is read only when isLayout4x2 is absent. Without extras, the defaults give
            // the 4x2 frame.
            if(extras.containsKey("isLayout4x2")){
                isLayout4x2=extras.getBoolean("isLayout4x2");
            }else  if(extras.containsKey("isPhoto")){
                isPhoto=extras.getBoolean("isPhoto");
            }
        }

        // Frame sizes are 140x110 dp for a photo, 150x150 dp when not 4x2, and otherwise 300x150
        // dp. The params are edited in place during onCreate, before the first layout pass uses
        // them.
        if(isPhoto){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)((cropSelectView.getLayoutParams()));
            layoutParams.width= SystemUtils.dpToPx(this,140.0f);
            layoutParams.height= SystemUtils.dpToPx(this,110.0f);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }else {
            if(!isLayout4x2){
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)((cropSelectView.getLayoutParams()));
                layoutParams.width= SystemUtils.dpToPx(this,150.0f);
                layoutParams.height= SystemUtils.dpToPx(this,150.0f);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            }else {
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)((cropSelectView.getLayoutParams()));
                layoutParams.width= SystemUtils.dpToPx(this,300.0f);
                layoutParams.height= SystemUtils.dpToPx(this,150.0f);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    private void findViews() {
        cropSelectView = findViewById(R.id.crop_handler_select);
        cropImageView = (ImageView) findViewById(R.id.crop_handler_img);
        cropLayout = (RelativeLayout) findViewById(R.id.crop_handler_layout);
        // Only the image view receives touches, so panning starts on the picture itself.
        cropImageView.setOnTouchListener(this);
    }

    @OnClick({R.id.back_bt, R.id.save_bt})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_bt:
                // The crop is taken before the source bitmap is recycled, because the drawing
                // cache renders the ImageView that draws it.
                Bitmap bmp = getCroppedBitmap();
                File file=null;
                try {
                    file=BlurUtils.saveBitmap(FileUtils.getCacheDirectory(this).getPath(), bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The source bitmap is recycled whether or not saving succeeded, and the activity
                // finishes right after.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                // When saving fails, no result is set, so the caller receives the default
                // RESULT_CANCELED.
                if (file != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_IMAGE_PATH, file.getPath());
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_corp_img);
        // loadImage needs cropSelectView and cropImageView, so it has to run after findViews has
        // assigned them.
        ButterKnife.bind(this);
        findViews();
        loadImage();
    }


    /**
     * Determine the space between the first two fingers
     */
    private float fingerSpacing(MotionEvent event) {
        // Example: pointers at (0,0) and (30,40) give 50. If reading a second pointer throws, for
        // example when only one finger is down, 0 is returned, and callers treat 0 as no usable
        // spacing.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Nothing is caught here, so this runs only after fingerSpacing has confirmed two pointers
        // on ACTION_POINTER_DOWN.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer index from the action, so POINTER_DOWN and POINTER_UP match
        // for any finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upReceived = true;
                if (pointerUpReceived) {
                    upReceived = pointerUpReceived = false;
                    mode = MODE_DRAG;
                    lastDistance = 1.0f;
                }
                break;
            }
            // A cancelled gesture resets to drag at once instead of waiting for both up events.
            case MotionEvent.ACTION_CANCEL: {
                upReceived = pointerUpReceived = false;
                mode = MODE_DRAG;
                lastDistance = 1.0f;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                pointerUpReceived = true;
                if (upReceived) {
                    upReceived = pointerUpReceived = false;
                    mode = MODE_DRAG;
                    lastDistance = 1.0f;
                }
                break;
            }
            // Spacing above 10 px switches to zoom and fixes the pivot. Smaller spacing only
            // updates lastDistance, and the mode stays unchanged.
            case MotionEvent.ACTION_POINTER_DOWN: {
                float currentDistance = fingerSpacing(event);
                if (currentDistance == 0) {
                    break;
                }
                lastDistance = currentDistance;
                if (currentDistance > 10f) {
                    upReceived = pointerUpReceived = false;
                    mode = MODE_ZOOM;
                    computeMidPoint(midPoint, event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // The matrix is changed in place, and the invalidate at the end redraws with it;
                // setImageMatrix is not called again.
                Matrix matrix = cropImageView.getImageMatrix();

                if (mode == MODE_DRAG) {
                    // Dragging moves the image by the change in the first pointer's position since
                    // the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == MODE_ZOOM) {

                    // Once either finger has lifted, zoom stays frozen until both up events reset
                    // the mode, so the remaining finger does not pan.
                    if (pointerUpReceived || upReceived) {
                        break;
                    }

                    float currentDistance = fingerSpacing(event);

                    if (currentDistance == 0 || lastDistance == 0) {
                        break;
                    }

                    // Example: spacing going from 200 to 220 scales by 1.1 about midPoint. Because
                    // lastDistance becomes 220, the next step is relative to that. midPoint stays
                    // where the fingers first landed.
                    float scale = currentDistance / lastDistance;

                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    lastDistance = currentDistance;

                }
                break;
            }
        }

        cropImageView.invalidate();
        // Returning true consumes every event, so the later MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have been measured by this point, so their sizes are real. This runs on every
        // focus gain while a bitmap exists, so coming back to the screen resets pan and zoom.
        if (hasFocus && bitmap != null) {
            // 获取父容器宽高
            int width = cropLayout.getWidth();
            int height = cropLayout.getHeight();

            // 获取图片宽高
            int pw = bitmap.getWidth();
            int ph = bitmap.getHeight();

            // 选择区长宽
            int cw = cropSelectView.getWidth();
            int ch = cropSelectView.getHeight();

            float scale = 1.0f;

            // Scales the image so it covers the frame on both sides. Example: a 1000x2000 image
            // with cw 900 and ch 900 gives scale 0.9 and ph 1800.
            scale = Math.max(cw * 1.0f / (pw * 1.0f), ch * 1.0f / (ph * 1.0f));
            // The scaled sizes are used only to centre the image.
            pw = (int) (pw * scale);
            ph = (int) (ph * scale);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // With a 1080x1920 layout and a 900x1800 image, the translation is (90, 60), using
            // integer division.
            matrix.postTranslate((width - pw) / 2, (height - ph) / 2);
            cropImageView.setScaleType(ImageView.ScaleType.MATRIX);
            cropImageView.setImageMatrix(matrix);
            cropImageView.setImageBitmap(bitmap);
        }
    }


}
