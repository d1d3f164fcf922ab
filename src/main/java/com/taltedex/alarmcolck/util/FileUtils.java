/*
 * Handles the app's file work. It picks a storage root or cache directory and falls back to
 * internal storage when external storage is not mounted. It also creates the image folders,
 * deletes recursively, writes and reads text files, and appends alarm records. Write, read and
 * append catch IOException, print it and return null or nothing, and they close streams through
 * close in every case.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录（SD 卡根目录，不可用时为应用内部文件目录）
	 */
	public static String getStoragePath(Context context) {
		if (isSdCardAvailable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	public static File getCacheDirectory(Context context) {
		// getExternalCacheDir can return null even while storage is mounted, so the internal cache
		// is the fallback then as well.
		File dir = isSdCardAvailable() ? context.getExternalCacheDir() : null;
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 确保 SD 卡上的图片目录（taltedex/image、taltedex/cache/image）存在
	 */
	public static void prepareStorage() {
		if (!isSdCardAvailable()) {
			return;
		}
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		for (String path : new String[]{root + "/taltedex/image", root + "/taltedex/cache/image"}) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 删除文件或目录（含目录下所有文件）
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children are deleted first because File.delete fails on a directory that is not
			// empty; listFiles is null when the directory cannot be listed.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 把 content 写入 dir/name；overwrite 为 false 时追加到已有文件末尾
	 */
	public static File writeFile(String dir, String name, String content, String charset, boolean overwrite) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		OutputStream out = null;
		try {
			// The second argument is append mode, so overwrite true truncates the file and false
			// appends to it.
			out = new FileOutputStream(file, !overwrite);
			// An unknown charset name throws UnsupportedEncodingException, an IOException, so the
			// result is null.
			out.write(content.getBytes(charset));
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * 读取 dir/name 的 UTF-8 文本，文件不存在或读取失败时为 null
	 */
	public static String readFile(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// An empty file gives an empty string, while a missing or unreadable file gives null.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 追加一条闹钟响铃记录到 外部存储/taltedex/alarm_record.txt
	 */
	public static void appendRecord(String record) {
		File dir = new File(Environment.getExternalStorageDirectory(), "taltedex");
		FileWriter writer = null;
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// FileWriter uses the platform default charset and adds no line break, so each record
			// must bring its own separator.
			writer = new FileWriter(new File(dir, "alarm_record.txt"), true);
			writer.write(record);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	public static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				// Close errors are printed and swallowed, so calls from finally blocks never throw
				// here.
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
