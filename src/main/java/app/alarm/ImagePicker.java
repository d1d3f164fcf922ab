/*
 * Lazily created singleton for images: pickImage starts the system picker for images, with the
 * result arriving in the caller's onActivityResult under the given request code, and
 * createImageFile names a timestamped File inside a directory it creates when missing.
 */
package app.alarm;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片处理工具类
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    /**
     * Request codes for pick, camera and crop results; pickImage uses whatever code it is handed.
     */
    public static final int REQUEST_PICK = 1001;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_CROP = 1003;
    private static ImagePicker instance = null;
    //拍照保存的文件
    private File cameraFile;


    private ImagePicker() {
    }

    /**
     * Double-checked locking: the lock is only taken while no instance exists yet.
     */
    public static ImagePicker getInstance() {
        if (null == instance) {
            synchronized (ImagePicker.class) {
                if (null == instance) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    public void pickImage(Activity activity, int requestCode) {
        Intent picImage = new Intent(Intent.ACTION_PICK, null);
        picImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(picImage, requestCode);
    }

    public void takePhoto(Activity activity, int requestCode) {
    }

    /**
     * 创建文件
     */
    public static File createImageFile(File dir, String prefix,
                                       String suffix) {
        if ((!dir.exists()) || (!dir.isDirectory())) {
            //创建目录，可创建多级目录
            dir.mkdirs();
        }
        // Name is prefix + yyyyMMdd_HHmmss + suffix, so two calls in the same second give the same
        // name; only the File object is made, nothing is written to disk.
        String imageName = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date(System.currentTimeMillis())) + suffix;
        return new File(dir, imageName);
    }
}
