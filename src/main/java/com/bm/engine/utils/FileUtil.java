/*
 * Resolves a base storage folder once, creates four working folders under it, and keeps their
 * absolute paths in static fields that every other method reads. init must run before any other
 * call, because until then the path fields are null. The other methods build File objects from
 * those paths: a crash log file, timestamped photo names and the folders themselves. They also
 * write a Bitmap as JPEG into the res folder, delete files there, and copy a file byte by byte
 * while reporting the outcome with Toasts.
 */
package com.bm.engine.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	public static String cachePath;
	public static String resPath;
	public static String excePath;
	public static String savePath;
	public static void init(Context mContext) {


		// These locals shadow the static fields of the same names; the statics are assigned
		// further down through the FileUtil prefix.
		String cachePath = "/img_cache";
		String resPath = "/img_res";
		String excePath = "/CrashInfos";
		String savePath = "/img_save";
		// Starts from the app's internal files folder and switches to the app-specific external
		// files folder only when external storage is mounted.
		File externalStorageDirectory = mContext.getFilesDir();
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			externalStorageDirectory = mContext.getExternalFilesDir(null);
		}

		// cache
		cachePath = File.separator + cachePath;
		// The leading separator doubles the slash, but java.io.File normalizes the child path, so
		// the result is base/img_cache.
		File builPath = buildPath(externalStorageDirectory, cachePath);
		if (!builPath.exists()) {
			builPath.mkdirs();
		}
		// LogUtils.e with a tag writes through Log.i, and only while LogUtils.isDebug is set.
		LogUtils.e("storage path", builPath.getAbsolutePath());

		FileUtil.cachePath = builPath.getAbsolutePath();

		// res
		resPath = File.separator + resPath;
		builPath = buildPath(externalStorageDirectory, resPath);
		if (!builPath.exists()) {
			builPath.mkdirs();
		}
		LogUtils.e("storage path", builPath.getAbsolutePath());

		FileUtil.resPath = builPath.getAbsolutePath();

		// exe
		excePath = File.separator + excePath;
		builPath = buildPath(externalStorageDirectory, excePath);
		if (!builPath.exists()) {
			builPath.mkdirs();
		}
		LogUtils.e("storage path", builPath.getAbsolutePath());

		FileUtil.excePath = builPath.getAbsolutePath();

		// save
		savePath = File.separator + savePath;
		builPath = buildPath(externalStorageDirectory, savePath);
		if (!builPath.exists()) {
			builPath.mkdirs();
		}
		LogUtils.e("storage path", builPath.getAbsolutePath());

		FileUtil.savePath = builPath.getAbsolutePath();
	}

	public static String getResPath(){
		// Adds a trailing slash so callers can append a bare file name.
		return resPath+"/";
	}
	public static String getSavePath(){
		return savePath+"/";
	}

	public static File getExceptionFile(Context mContext) {
		// Only builds the path of the log file inside the crash folder; the file itself is not
		// created here.
		File file = new File(excePath,"CrashLog.txt");
		return file;
	}
	public static File getSaveFileRse(Context mContext) {
		File file;
		file = new File(resPath);
		return file;
	}
	public static File getSaveImageFile(Context mContext) {
		File file;
		file = new File(savePath);
		return file;
	}

	public static File getCaptureFileRse(Context mContext) {
		File file;
		String capturePath = getPhotoFileName();
		// Joins the res folder with a fresh timestamped name from getPhotoFileName, so two calls
		// within the same second give the same file.
		file = new File(resPath,capturePath);

		return file;
	}

	public static File getCaptureFileCache(Context mContext) {
		return new File(cachePath);
	}

	/**
	 * 依次将paths拼接到basePath之后
	 * 
	 * @param basePath
	 * @param paths
	 * @return
	 */
	public static File buildPath(File basePath, String... paths) {
		// Each segment is resolved against the result so far. A null base makes the first segment
		// stand on its own, and with no segments the base is returned as given.
		File file = basePath;
		for (String path : paths) {
			if (file == null) {
				file = new File(path);
			} else {
				file = new File(file, path);
			}
		}
		return file;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Text in single quotes is a literal prefix, so the name is that prefix, an underscore,
		// the eight-digit date, an underscore and the six-digit 24-hour time, followed by .JPEG.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'Carmet_IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".JPEG";
	}
	public static void saveBitmap(Bitmap b,String strFileName) {
		Log.e("", "保存图片");
		try {
			// The extension is appended here, so strFileName should come without one; an existing
			// file of that name is deleted first and then replaced.
			File myCaptureFile = new File(FileUtil.resPath, strFileName +".JPEG");
			if (myCaptureFile.exists()) {
				myCaptureFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			// Quality is 90 on the 0–100 JPEG scale; failures are only printed, so callers get no
			// signal.
			b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			Log.e("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void delFile(String fileName){
		File file = new File(resPath+fileName);
		// Only a regular file is deleted; a folder or a missing name is left alone.
		if(file.isFile()){
			file.delete();
		}
		file.exists();
	}

	// 删除图片资源文件夹中的文件
	public static void deleteDir() {
		File dir = new File(resPath);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return ;

		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()){// 如果是文件夹
			// Only direct children are removed, because File.delete removes files and empty
			// subfolders but not a non-empty folder. The folder itself is deleted only when it was
			// already empty.
			File[] files = dir.listFiles();
			if(files == null || files.length == 0){
				dir.delete();
				return;
			}
			for (File file : files) {
				file.delete();
			}
		}
		return;
	}



	/**
	 * 复制单个文件
	 * @param oldPath String 原文件路径 如：sdcard/1/aa.txt
	 * @param newPath String 复制后路径 如：sdcard/2/aa.txt
	 */
	public static void copyFile(Context context,String oldPath, String newPath) {
		try {
			int byteNum;
			int byteSum = 0;
			File oldfile = new File(oldPath);
			// If the source is missing, nothing is copied and the error is shown.
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				// Copies in 1444-byte chunks until read returns -1; byteSum is the running total
				// printed after each chunk.
				byte[] buffer = new byte[1444];
				while ((byteNum = inStream.read(buffer)) != -1) {
					byteSum += byteNum;
					System.out.println(byteSum);
					fs.write(buffer, 0, byteNum);
				}
				inStream.close();
				fs.close();
				// Toast needs a thread with a Looper, so call this method from the UI thread. The
				// scan broadcast that follows names the shared Pictures folder, not newPath.
				Toast.makeText(context, "文件保存成功！", Toast.LENGTH_SHORT).show();    
				// 保存到媒体库
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
			} else {
				Toast.makeText(context, "文件保存出错！", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Toast.makeText(context, "文件保存出错！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			
		}
		
	}
}
