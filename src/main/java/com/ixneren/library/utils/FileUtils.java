/*
 * Static helpers for the app's local storage: they copy files out of the Android assets into
 * directories, create, read, write, rename, search and delete files, and report file sizes and
 * external storage state. Path-based methods build their paths with getFilePath, which joins a
 * directory and a name with one slash, and most two-argument overloads delegate to the
 * one-argument forms. Deletion goes through deleteFileSafely, which renames a file to a timestamp
 * name in the same directory before deleting it. Most methods catch their I/O exceptions and
 * report failure through a null, empty or false result instead of throwing.
 */
package com.ixneren.library.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Scratch buffer reused by copyAssetsBookData and copyAssetsData; each read fills at most 1024
	 * bytes before they are written out.
	 */
	static byte[] buf = new byte[1024];

	/*
	 * 将字符串写入到文本文件中
	 */
	public static boolean write(String path, String filecontent) {
		// 生成文件
		boolean result = false;
		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		try {
			// FileOutputStream truncates an existing file or creates a new one; the parent
			// directory must already exist, otherwise the FileNotFoundException is caught and
			// false is returned.
			fout = new FileOutputStream(path);
			// With no charset given, the writer encodes with the platform default charset.
			writer = new OutputStreamWriter(fout);
			writer.write(filecontent);
			writer.close();
			fout.close();
			result =  true;

		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}

		return result;
	}
	
	
	/**
	 * copyAssets中预置的书籍数据
	 *
	 * @param context
	 * @param fromAssetPath
	 * @param tPath
	 */
	public static boolean copyAssetsBookData(Context context, String fromAssetPath, String tPath) {

		// Returns false only when the asset listing fails or the target directory cannot be
		// created; failures on single entries are printed and skipped, and the recursive calls'
		// results are ignored, so true does not mean every file was copied.
		boolean result = false;
		String[] fileList;
		try {
			fileList = context.getAssets().list(fromAssetPath);
		} catch (IOException e) {
			return result;
		}
		File toPath = new File(tPath);

		if (!toPath.exists())
			if (!toPath.mkdirs())
			{
				return result;
			}

		for (int i = 0; i < fileList.length; i++) {
			try {
				String filePath = fileList[i];
				InputStream is;

				// An entry name without a dot is treated as a subdirectory and copied recursively;
				// any name containing a dot is copied as a file.
				if (!filePath.contains("."))
				{
					// At the asset root the child asset path is the bare name and tPath is used as
					// given, so it is expected to end with a slash: tPath "/data/books/" and entry
					// "novels" give "/data/books/novels/".
					if(fromAssetPath.length()==0)
					{
						copyAssetsBookData(context, filePath, tPath+filePath+"/");
					}
					else
					{
						// The separator check avoids a double slash: tPath "out" or "out/" with
						// entry "x" both give "out/x/".
						if(tPath.endsWith("/"))
						{
							copyAssetsBookData(context, fromAssetPath+"/"+filePath, tPath+filePath+"/");
						}
						else{
							copyAssetsBookData(context, fromAssetPath+"/"+filePath, tPath+"/"+filePath+"/");
						}

					}
				}
				else {
					String targetName;
					// A ".k" suffix makes the stored name drop everything from the first dot on,
					// e.g. "story.txt.k" becomes "story"; other names are kept as they are.
					if (filePath.toLowerCase().endsWith(".k")) {
						targetName = filePath.substring(0,filePath.indexOf("."));
					} else {
						targetName = filePath;
					}

					File outFile = new File(toPath, targetName);
					// An existing target is removed first so the copy starts from an empty file.
					if (outFile.exists())
						FileUtils.deleteFileSafely(outFile);

					if (fromAssetPath.length() != 0)
						is = context.getAssets().open(fromAssetPath + "/" + filePath);
					else
						is = context.getAssets().open(filePath);

					FileOutputStream fos = new FileOutputStream(outFile);

					int byteCount = 0;

					// Copies until read returns zero or less, which covers -1 at end of stream.
					while ((byteCount = is.read(buf)) > 0) {
						fos.write(buf, 0, byteCount);
					}

					is.close();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		result = true;

		return result;
	}

	/**
	 *  拷贝资源文件
	 * @param context
	 * @param fromAssetPath  原文件所在路径
	 * @param tPath  拷贝到指定位置
	 * @param fileName  拷贝的文件名称
	 */
	public static void copyAssetsData(Context context, String fromAssetPath,
			String tPath, String fileName) {
		// Copies the single asset fromAssetPath/fileName to tPath/fileName, creating tPath if
		// needed; the asset is opened before the old target is deleted, so a missing asset leaves
		// an existing target untouched. Any IOException is printed and the method returns without
		// signalling failure.
		try {
			File toPath = new File(tPath);
			toPath.mkdirs();
			File outFile = new File(tPath + "/" + fileName);
			InputStream is = context.getAssets().open(
					fromAssetPath + "/" + fileName);
			if (outFile.exists())
				FileUtils.deleteFileSafely(outFile);
			FileOutputStream fos = new FileOutputStream(outFile);
			int byteCount = 0;
			while ((byteCount = is.read(buf)) > 0) {
				fos.write(buf, 0, byteCount);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安全删除文件，只有当前的文件改名成功才会删除；若改名失败，则不会删除源文件
	 */
	public static boolean deleteFileSafely(File file) {
		boolean flag = false;
		if (file != null) {
			// The file is first renamed to the current time in milliseconds inside its parent
			// directory, and that renamed path is deleted; if the rename does not happen the
			// original stays in place and the result is whatever deleting the timestamp path
			// gives. A null file returns false.
			String filePath = file.getParent() + File.separator
					+ System.currentTimeMillis();
			File to = new File(filePath);
			file.renameTo(to);
			flag = to.delete();
		}
		return flag;
	}

	/**
	 * 创建目录
	 * 
	 * @param dirName
	 * @return
	 */
	public static File createDirs(String dirName) {
		Log.d(TAG, "createDirs() dirName = " + dirName);

		File dir = new File(dirName);
		// mkdirs is attempted when the path is missing or is a plain file; the requested path is
		// returned whether or not creation succeeded.
		if (!dir.exists() || dir.isFile()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 创建文件
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String filePath) throws IOException {
		File file = new File(filePath);
		// createNewFile leaves an existing file as it is and throws IOException when the parent
		// directory is missing, so callers create directories first.
		file.createNewFile();
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @param dirPath
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File createFile(String dirPath, String fileName)
			throws IOException {

		return createFile(getFilePath(dirPath, fileName));
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 * @return 文件是否存在
	 */
	public static boolean deleteFile(String filePath) { 
		// True means the path existed when checked, not that the deletion succeeded, since
		// deleteFileSafely's result is not used.
		boolean flag = false;
		File file = new File(filePath);
		if (file.exists()) {
			FileUtils.deleteFileSafely(file);
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除文件
	 * 
	 * @param dirPath
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String dirPath, String fileName) {

		return deleteFile(getFilePath(dirPath, fileName));
	}

	/** 删除文件夹中所有的文件 */

	public static void deleteFileDirectory(File f) {
		// Post-order recursive delete: a directory's children are removed before the directory
		// itself, because File.delete only removes empty directories. A path that is neither a
		// file nor a directory, such as a missing one, is left alone.
		if (f.isFile()) {
			deleteFileSafely(f);
		} else if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null || files.length == 0) {
				// 是文件夹，但是没有子文件, 可以直接删除
				deleteFileSafely(f);
			} else {
				for (int i = 0; i < files.length; i++) {
					deleteFileDirectory(files[i]);
				}
				deleteFileSafely(f);
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteDirectory(String filePath) {

		File dir = new File(filePath);
		boolean flag = false;
		// Only the direct children are passed to deleteFileSafely and a child directory is not
		// emptied first, unlike deleteFileDirectory, which recurses. Returns true whenever dir
		// existed as a directory, whatever the single deletes returned.
		if (dir.exists() && dir.isDirectory()) {
			File[] childrens = dir.listFiles(); // 获取该文件夹下的所有文件列表
			for (int i = 0; i < childrens.length; i++) {
				deleteFileSafely(childrens[i]);
			}
			deleteFileSafely(dir);
			flag = true;
		}
		return flag;
	}

	/**
	 * 获得文件路径
	 * 
	 * @param dirPath
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(String dirPath, String fileName) {

		// No normalisation is done: "a/" and "b" give "a//b".
		return dirPath + "/" + fileName;
	}

	/**
	 * 读写文件操作
	 */
	public static String readFile(File file) {
		// A missing file yields "" instead of null.
		String fileContent = "";
		try {
			InputStream instream = new FileInputStream(file);
			if (instream != null) {
				InputStreamReader input = new InputStreamReader(instream,
						"UTF-8");
				BufferedReader buffreader = new BufferedReader(input);
				String line = "";
				// Each line gets "\n" appended, so "a\r\nb" reads back as "a\nb\n" and a non-empty
				// file always ends with a newline.
				while ((line = buffreader.readLine()) != null) {
					fileContent += line + "\n";
				}
				instream.close();
			}
		} catch (java.io.FileNotFoundException e) {
			Log.d("ygzhang", "The File doesn't not exist.");
		} catch (IOException e) {
			e.getStackTrace();
		}
		return fileContent;
	}

	/**
	 * 读文件转化成字符串
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String readFiletoString(String filePath, String charset)
			throws IOException {
		byte[] buffer = null;
		File file = new File(filePath);
		// readData returns null only for a missing file or a read error, so an empty file gives a
		// zero-length array and an empty string rather than this exception.
		buffer = FileUtils.readData(file);
		if (buffer == null) {
			throw new IOException("数据为空");
		}
		// 默认对用的是Charset.defaultCharset(),用指定的charset对原文件进行转换
		String result = "";
		try {
			// An unknown charset name is printed and the method returns "".
			result = new String(buffer, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String readStringFromBuffer(InputStream inStream) {
		byte[] buffer = null;
		try {
			// The array is sized once from available() and filled until full or end of stream;
			// bytes beyond that first estimate stay in the stream. The result is decoded as UTF-8,
			// null is returned on IOException, and the stream is not closed here.
			int len = inStream.available();
			buffer = new byte[len];
			int count = 0;
			while (count < buffer.length) {
				int readCount = inStream.read(buffer, count, buffer.length - count);
				if (readCount < 0) {
					break;
				}
				count += readCount;
			}
			return new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 从文件中读取数据 到byte[]
	public static byte[] readData(File file) {
		byte[] buffer = null;
		InputStream inStream = null;
		if (file == null || !file.exists())
			return buffer;

		try {

			inStream = new FileInputStream(file);

			// The array is sized from available() when the file is opened; if the loop stops early
			// at end of stream, the trailing bytes stay zero.
			int len = inStream.available();
			buffer = new byte[len];
			int count = 0;
			while (count < buffer.length) {
				int readCount = inStream.read(buffer, count, buffer.length - count);
				if (readCount < 0) {
					break;
				}
				count += readCount;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffer = null;
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			// Closing in finally releases the stream on both the success and error paths; null is
			// returned for a missing file or any read error.
			try {
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return buffer;
	}
	
	public static byte[] readDataInChunks(File file) {

		// The array is sized from file.length() cast to int before opening; a missing file gives
		// length 0 and then FileNotFoundException, so null is returned.
		byte[] bufferByte = new byte[(int) file.length()];
		FileInputStream fileinputstream;
		int readnum = 0;
		int offset = 0;
		try {
			fileinputstream = new FileInputStream(file);
			BufferedInputStream bufferreader = new BufferedInputStream(
					fileinputstream);
			// 按 1024 字节分块读入，依次填满整个缓冲区
			while (offset < bufferByte.length
					&& (readnum = bufferreader.read(bufferByte, offset,
							Math.min(1024, bufferByte.length - offset))) != -1) {
				// If the stream ends before the array is full, the remaining bytes stay zero.
				offset += readnum;
			}
			bufferreader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return bufferByte;
	}

	public static InputStream readToInputStream(String dirPath, String fileName) {
		FileInputStream fileinputstream = null;
		try {
			// Returns null when the file does not exist or cannot be opened; otherwise the caller
			// owns the open stream and must close it.
			if (isFileExist(dirPath, fileName)) {
				File file = new File(getFilePath(dirPath, fileName));
				fileinputstream = new FileInputStream(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fileinputstream;
	}

	/**
	 * 读取文件到缓存
	 */
	public static String readFiletoBuffer(String filePath) {
		String buffer = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			// Bytes are gathered first and decoded once, so a character split between two chunks
			// stays whole.
			ByteArrayOutputStream fileData = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int readlen;
			InputStream instream = new FileInputStream(filePath);
			while ((readlen = instream.read(buf)) != -1) {
				fileData.write(buf, 0, readlen);
			}
			instream.close();

			// toString decodes with the platform default charset; null is returned when the file
			// is missing or any exception occurs.
			buffer = fileData.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return buffer;

	}

	/**
	 * 读取文件到缓存
	 */
	public static String readFiletoBuffer(String dirPath, String fileName) {
		String buffer = null;
		try {
			// Same steps as the single-path overload, with the path built by getFilePath.
			if (!isFileExist(dirPath, fileName)) {
				return null;
			}
			ByteArrayOutputStream fileData = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int readlen;
			InputStream instream = new FileInputStream(
					getFilePath(dirPath, fileName));

			while ((readlen = instream.read(buf)) != -1) {
				fileData.write(buf, 0, readlen);
			}
			instream.close();

			buffer = fileData.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return buffer;

	}

	public static String readFileJoiningLines(String dirPath, String fileName) {
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String buffer = null;
		try {
			if (!isFileExist(dirPath, fileName)) {
				return null;
			}
			File file = new File(getFilePath(dirPath, fileName));
			StringBuffer fileData = new StringBuffer();
			if (file.isFile() && file.exists()) {
				inputStreamReader = new InputStreamReader(new FileInputStream(
						file), "UTF-8");
				bufferedReader = new BufferedReader(inputStreamReader);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					// Lines are appended with no separator, so "a\nb" becomes "ab"; null is
					// returned when the file is missing or reading fails.
					fileData.append(lineTxt);
				}

				buffer = fileData.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;

	}

	// 将数组中数据写到本地
	public static File writeFromBuffer(String dirPath, String filename,
			byte[] buffer) {
		File file = null;
		OutputStream outStream = null;
		try {
			// The steps run in order: the directory is made, any old file at the path is removed
			// through deleteFile, then a new empty file is created and the whole buffer written.
			// If an exception happens after createFile, that File is still returned; null means
			// the failure came before the file was created.
			createDirs(dirPath);
			String delFilePath = FileUtils.getFilePath(dirPath, filename);
			if (deleteFile(delFilePath)) {
				Log.d(TAG, "delete old file");
			}
			file = createFile(delFilePath);
			outStream = new FileOutputStream(file);
			outStream.write(buffer);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	// 将数组中数据写到本地
	public static File writeFromBuffer(String filePath, byte[] buffer) {
		File file = null;
		OutputStream outStream = null;
		try {
			// The parent directory is the text before the last '/', e.g. "a/b/c.bin" gives "a/b";
			// a path without '/' makes substring throw, which is caught, and null is returned.
			createDirs(filePath.substring(0, filePath.lastIndexOf('/')));
			String delFilePath = filePath;
			if (deleteFile(delFilePath)) {
				Log.d(TAG, "delete old file");
			}
			file = createFile(filePath);
			outStream = new FileOutputStream(file);
			outStream.write(buffer);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	// 将流中数据写到本地
	public static File writeFromInput(String dirPath, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream outStream = null;
		try {
			createDirs(dirPath);
			// No old file is deleted here: createFile keeps an existing file and FileOutputStream
			// then truncates it. The input stream is read to its end but left open for the caller.
			file = createFile(dirPath, fileName);
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 2];
			int i = 0;
			while ((i = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, i);
			}
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return file;
	}

	/**
	 * 根据版本号分割出图片保存文件名
	 */
	public static String getVersion(String entry) {
		// Takes the text between the last 'v' and the last '.', e.g. "img_v12.png" gives i 5 and j
		// 7 and returns "12"; with no 'v' (i becomes 0) or nothing between the 'v' and the dot,
		// null is returned.
		int i = entry.lastIndexOf("v") + 1;
		int j = entry.lastIndexOf(".");
		if (i < j && i > 0) {
			return entry.substring(i, j);
		} else {
			return null;
		}
	}

	/**
	 * 查看一个文件是否存在
	 * 
	 * @param file
	 * @return
	 */

	public static boolean isFileExist(String filePath) {
		boolean flag = false;
		File file = new File(filePath);
		if (file.exists()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 查看一个文件是否存在
	 * 
	 * @param dirPath
	 * @param fileName
	 * @return
	 */

	public static boolean isFileExist(String dirPath, String fileName) {
		boolean flag = false;
		File file = new File(getFilePath(dirPath, fileName));
		if (file.exists()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取给定文件的大小
	 */
	public static long getFileSize(String filePath) {

		long size = 0;
		// Null, empty and missing paths all give 0.
		if (filePath == null || filePath.length() == 0) {
			return size;
		}
		File file = new File(filePath);
		if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	/** 获取SD卡的路径 */
	public static String getSDPath() {
		// Stays "" when external storage is not mounted, so callers get an empty path instead of a
		// directory.
		String sdPath = "";
		// 判断是否存在SD卡
		boolean sdCardExists = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExists) {
			// 获取根目录
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdPath;
	}
    public static void renameFile(String oldPath,String newPath){
    	File file = new File(oldPath);
		if(file.exists()){
			File newfile = new File(newPath);
			// An existing target file is deleted first; an existing target directory is not, and
			// renameTo's result is not reported.
			if(newfile.exists() && newfile.isFile())
				newfile.delete();
			file.renameTo(newfile);
		}
    }

	public static String getFilePathByName(File parent, String toSearchFileName) {
		String filePath = null;

		// Depth-first search that returns the absolute path of the first file named
		// toSearchFileName, in the order listFiles gives entries; an empty or unlistable directory
		// contributes no match, and null means nothing matched.
		if (parent.isFile()) {
			String fileName = parent.getName();
			if (fileName.equals(toSearchFileName)) {
				filePath = parent.getAbsolutePath();
				return filePath;
			}
		}

		if (parent.isDirectory()) {
			File[] files = parent.listFiles();
			if (files == null || files.length == 0) {
				return null;
			} else {
				for (int i = 0; i < files.length; i++) {
					String found = getFilePathByName(files[i], toSearchFileName);
					if (found != null) {
						return found;
					}
				}
			}

		}
		return filePath;
	}

	public static String readAssetsJsonFile(Context context, String jsonfile) {
		try {
			InputStream inputStream = null;
			inputStream = context.getAssets().open(jsonfile);
			if (inputStream != null) {
				// Lines are joined without separators; null is returned if the asset cannot be
				// opened or read.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				String readLine = null;
				StringBuilder sb = new StringBuilder();
				while ((readLine = bufferedReader.readLine()) != null) {
					sb.append(readLine);
				}
				bufferedReader.close();
				return sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	public static String readAssetsData(Context context, String filePath) {
		String content = "";
		try {
			InputStream is = context.getAssets().open(filePath);
			// Sized from available() as in readData and decoded with the platform default charset;
			// "" is returned on IOException.
			int len = is.available();
			byte[] buffer = new byte[len];
			int count = 0;
			while (count < buffer.length) {
				int readCount = is.read(buffer, count, buffer.length - count);
				if (readCount < 0) {
					break;
				}
				count += readCount;
			}

			is.close();

			content = new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return content;
	}
}
