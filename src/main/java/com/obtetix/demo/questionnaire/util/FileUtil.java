/*
 * File-system helpers for survey folders, all built on the directory listing from
 * StatisticsActivity.getFilesArray. Callers filter that listing for subfolders or media files,
 * walk it recursively to delete a folder, or copy single files. I/O exceptions in copyFile and
 * readFileFromAssets are caught, and the delete calls ignore File.delete's result.
 */
package com.obtetix.demo.questionnaire.util;

import android.content.Context;

import com.obtetix.demo.questionnaire.activity.StatisticsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 文件夹下的文件和文件夹；不是文件夹时为空
	 */
	public static ArrayList<File> getFilesArray(String path) {
		return StatisticsActivity.getFilesArray(path);
	}

	/**
	 * 子文件夹
	 */
	public static ArrayList<File> getFolders(String path) {
		ArrayList<File> list = new ArrayList<File>();
		for (File f : getFilesArray(path)) {
			if (f.isDirectory()) list.add(f);
		}
		return list;
	}

	/**
	 * 调研文件夹及其 photo/、voice/、video/ 下的 jpg、mp3、mp4 文件
	 */
	public static ArrayList<File> getFolderMediaFiles(String path) {
		ArrayList<File> list = new ArrayList<File>();
		// For path "/s" this scans "/s", "/s/photo", "/s/voice" and "/s/video". A missing
		// subfolder adds nothing, and the suffix match is case-sensitive, so ".JPG" is skipped.
		String[] dirs = {path, path + "/photo", path + "/voice", path + "/video"};
		for (String dir : dirs) {
			for (File f : getFilesArray(dir)) {
				String name = f.getName();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".mp3") || name.endsWith(".mp4"))) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * 文件夹下的文件和文件夹
	 */
	public static ArrayList<File> getFolderDesFiles(String path) {
		return getFilesArray(path);
	}

	/**
	 * 复制文件，目标文件夹不存在时创建；源文件不存在时不复制
	 */
	public static void copyFile(File from, File to) {
		if (!from.exists()) return;
		to.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
			// bytes is written at its real length.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件夹及其内容
	 */
	public static void delFolder(String path) {
		// Children go first because File.delete does not remove a non-empty folder; the folder
		// itself is deleted last.
		for (File f : getFilesArray(path)) {
			if (f.isDirectory()) {
				delFolder(f.getPath());
			} else {
				f.delete();
			}
		}
		new File(path).delete();
	}

	public static void delectFile(String path) {
		new File(path).delete();
	}

	/**
	 * 读取assets文件（UTF-8，按行），文件不存在返回null
	 */
	public static ArrayList<String> readFileFromAssets(Context context, String fileName) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			ArrayList<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
			return lines;
		} catch (Exception e) {
			// Any exception yields null, not only a missing asset; an empty asset yields an empty
			// list.
			return null;
		}
	}
}
