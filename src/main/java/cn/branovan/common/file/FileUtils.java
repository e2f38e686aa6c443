/*
 * Stores an uploaded multipart file under saveDirectory/folderName, using a generated unique name
 * that keeps the original suffix. It returns an UploadFile holding the stored path, the public
 * view path and the size. The folder is created first and the name is built next. The transfer
 * runs only if the name passes isSafeFile.
 */
package cn.branovan.common.file;

import cn.branovan.common.util.IdUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传的基础类
 */
public class FileUtils {

	/**
	 * 
	 * @param file          文件对象
	 * @param saveDirectory 文件的保存路径，需要独立到项目，比如：c://workspace//Test//WebContent//files//product
	 *                      注意：项目的其余包也应该具备一个项目路径，比如product
	 * @param folderName    保存文件的子目录
	 * @param viewPath      对外访问的路径前缀
	 * @return 上传文件对象
	 */
	public static UploadFile saveFile(MultipartFile file, String saveDirectory, String folderName, String viewPath) {
		checkFolder(saveDirectory + File.separator + folderName);// 有可能folderName也多层结构，所以还需要判断

		String parameterName = file.getName();
		String originalFileName = file.getOriginalFilename();
		String suffix = getSuffix(originalFileName);// 获取到了文件的后缀名。

		String newFileName = IdUtils.getUniqueId() + suffix;

		saveDirectory = saveDirectory + File.separator + folderName + File.separator + newFileName;
		viewPath = viewPath + "/" + folderName + "/" + newFileName;

		saveDirectory.replaceAll("//", "");
		viewPath.replaceAll("//", "");

		UploadFile uploadFile = new UploadFile(parameterName, saveDirectory, newFileName, originalFileName, suffix,
				viewPath);

		if (isSafeFile(uploadFile)) {// 可以
			try {
				// The IOException is rethrown unchecked, so this method needs no throws clause.
				file.transferTo(new File(saveDirectory));
			} catch (IOException e) {

				throw new UncheckedIOException(e);
			}
			// Called for its side effect: it reads the file length once and caches the size in
			// uploadFile.
			uploadFile.getFileSize();
		}
		return uploadFile;
	}

	/** 判断文件是否存在，不存在则创建文件夹 **/
	private static void checkFolder(String folder) {
		File file = new File(folder);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The suffix keeps its dot, so "photo.JPG" gives ".JPG". A name with no dot gives an empty
	 * suffix.
	 */
	private static String getSuffix(String originalFileName) {
		int index = originalFileName.lastIndexOf(".");
		if (index < 0) {
			return "";
		}
		return originalFileName.substring(index);
	}

	private static boolean isSafeFile(UploadFile uploadFile) {
		String fileName = uploadFile.getNewFileName().trim().toLowerCase();
		// The name is lowercased first, so ".JSP" is caught as well. A rejected upload is not
		// transferred, and the returned UploadFile has no size set.
		if (fileName.endsWith(".jsp") || fileName.endsWith(".jspx")) {
			uploadFile.getFile().delete();
			return false;
		}
		return true;
	}

}
