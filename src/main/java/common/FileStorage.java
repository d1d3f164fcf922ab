/*
 * Saves and loads single Java-serialized objects at file paths, prepares app folders on external
 * storage, and copies bundled assets to disk. Save and load never throw: failures are printed. A
 * file that fails mid-write, or that cannot be read back, is deleted so that later loads start
 * clean. deleteRecursively is the shared helper that removes existing or broken files.
 */
package common;

import android.content.Context;
import android.os.Environment;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileStorage {
    public static void saveObject(Object object, String filePath) {
        File file = null;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            try {
                file = new File(filePath);
                // An existing file is removed so the new object fully replaces it; otherwise any
                // missing parent folders are created so the stream can open.
                if (file.exists()) {
                    FileStorage.deleteRecursively(file);
                } else if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                // A write that fails after the file was opened leaves a partial file; it is
                // deleted so loadObject never reads truncated data.
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
            catch (Exception e) {
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
        }
        finally {
            // The object stream is closed before the file stream it wraps.
            if (oos != null) {
                try {
                    oos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Deletes files only; directories themselves are left in place.
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                FileStorage.deleteRecursively(child);
            }
        } else {
            file.delete();
        }
    }

    /**
     * Returns the deserialized object, or null when the file is missing or reading fails; the
     * caller must cast the result to the expected type.
     */
    public static Object loadObject(String filePath) {
        Object result = null;
        File file = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            try {
                file = new File(filePath);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    ois = new ObjectInputStream(fis);
                    result = ois.readObject();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                // Unreadable or incompatible contents are deleted, so the next load returns null
                // instead of failing on the same file again.
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
            catch (ClassCastException e) {
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
            catch (ClassNotFoundException e) {
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
            catch (Exception e) {
                if (file != null && file.exists()) {
                    FileStorage.deleteRecursively(file);
                }
                e.printStackTrace();
            }
        }
        finally {
            if (ois != null) {
                try {
                    ois.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns false without touching the disk unless external storage reports "mounted". Otherwise
     * it creates the cache, public and schedule folders under the storage path, and returns true
     * only if all three exist afterwards.
     */
    public static boolean prepareAppDirectories() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.compareTo("mounted") != 0) {
            return false;
        }
        String externalDir = FileUtils.getStoragePath(App.getContext());
        File cacheDir = new File(externalDir + "/doudouclock/cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (!cacheDir.isDirectory()) {
            FileStorage.deleteRecursively(cacheDir);
            cacheDir.mkdirs();
        }
        File publicDir = new File(externalDir + "/doudouclock/public/");
        if (!publicDir.exists()) {
            publicDir.mkdirs();
        } else if (!publicDir.isDirectory()) {
            FileStorage.deleteRecursively(publicDir);
            publicDir.mkdirs();
        }
        File scheduleDir = new File(externalDir + "/doudouclock/schedule/");
        if (!scheduleDir.exists()) {
            scheduleDir.mkdirs();
        } else if (!scheduleDir.isDirectory()) {
            FileStorage.deleteRecursively(scheduleDir);
            scheduleDir.mkdirs();
        }
        return cacheDir.exists() && publicDir.exists() && scheduleDir.exists();
    }

    /**
     * Copies an asset to rootPath + assetFilePath, joined without a separator, so rootPath must
     * end in one: "/data/x/" and "a.db" give "/data/x/a.db". Only rootPath itself is created, so
     * any subfolders in assetFilePath must already exist. Returns false on any exception instead
     * of throwing.
     */
    public static boolean copyAsset(Context ctx, String rootPath, String assetFilePath) throws IOException {
        String destPath = rootPath + assetFilePath;
        InputStream is = null;
        OutputStream os = null;
        try {
            File rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            is = ctx.getAssets().open(assetFilePath);
            os = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks and stops as soon as read returns 0 or -1.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
            return true;
        }
        catch (Exception e2) {
            return false;
        }
        finally {
            FileUtils.close(os);
            FileUtils.close(is);
        }
    }
}
