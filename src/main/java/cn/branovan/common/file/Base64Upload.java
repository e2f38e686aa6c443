/*
 * Decodes Base64 image data and writes it to disk under a dated subfolder. saveFile splits off an
 * optional data-URI header to choose the suffix, then builds folder/date/name.suffix. It creates
 * the directories through checkDir, writes the bytes through encodeAndSaveBase64, and returns
 * readpath joined to the same relative path.
 */
package cn.branovan.common.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class Base64Upload {

	static public boolean encodeAndSaveBase64(String imgStr, String path) throws IOException {
		if (imgStr == null)
			return false;
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		// Null input has already returned false.
		byte[] b = Base64.getMimeDecoder().decode(imgStr);
		for (int i = 0; i < b.length; ++i) {
			if (b[i] < 0) {
				b[i] += 256;
			}
		}
		OutputStream out = new FileOutputStream(path);
		out.write(b);
		out.flush();
		out.close();
		return true;
	}

	static private final String fmt = "yyyy-MM-dd";

	static public String saveFile(String imgStr, String imgName, String syspath, String folder, String readpath)
			throws Exception {
		String base64Image;
		String suffix;
		// For "data:image/png;base64,AAAA", the text after the comma is the data and the suffix is
		// the text between the first "/" and the first ";", here png. Input without a comma is
		// taken as raw data saved as png.
		if (imgStr.split(",").length > 1) {
			base64Image = imgStr.split(",")[1];
			suffix = imgStr.substring(imgStr.indexOf("/") + 1, imgStr.indexOf(";"));
			if (!suffix.matches("[\\w+-]+") || suffix.equalsIgnoreCase("jsp") || suffix.equalsIgnoreCase("jspx")) {
				throw new IllegalArgumentException("unsupported file type: " + suffix);
			}
		} else {
			base64Image = imgStr;
			suffix = "png";
		}

		String relativePath = folder + getFileName(imgName, suffix, true);

		String savepath = syspath + relativePath;
		String outpath = readpath + relativePath;

		checkDir(savepath);
		encodeAndSaveBase64(base64Image, savepath);

		return outpath;
	}

	final static private SimpleDateFormat sdf = new SimpleDateFormat(fmt);

	static private String getFileName(String imgName, String suffix, boolean hasmid) {
		String filename = "/" + imgName + "." + suffix;
		if (hasmid) {
			filename = "/" + sdf.format(new Date()) + filename;
		}
		return filename;
	}

	// 检查（创建）目录
	static private void checkDir(String filepath) {
		// A dot anywhere in the path is taken to mean it ends in a file name, so everything after
		// the last "/" is cut off and only the parent directories are created.
		if (filepath.split("\\.").length > 1) {
			filepath = filepath.substring(0, filepath.lastIndexOf("/"));
		}
		File file = new File(filepath);
		if (!file.exists()) {
			System.out.println("dir not exists, create it ...");
			file.mkdirs();
		}
	}
}
