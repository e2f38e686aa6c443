/*
 * Holds the details of one stored upload: parameter name, absolute save path, generated and
 * original names, suffix, public view path, and size in megabytes. The constructor does not set
 * the size. getFileSize computes it from the file on disk on first use and then caches it.
 */
package cn.branovan.common.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 上传文件对象，主要用于保存一点文件信息
 */
public class UploadFile {

	private String paramName;
	private String saveDirectory;// 保存文件的绝对路径
	private String newFileName; // 重命名之后的文件名
	private String originalFileName;
	private String extension; // 文件的后缀
	private String viewPath; // 保存文件对外的路径
	private Float size; // 文件的大小（MB）

	/**
	 * Rounds to two decimals; getFileSize parses the formatted text back into a Float.
	 */
	private static final DecimalFormat df = new DecimalFormat("######0.00");

	public UploadFile(String paramName, String saveDirectory, String newFileName, String originalFileName,
			String extension, String viewPath) {
		this.paramName = paramName;
		this.saveDirectory = saveDirectory;
		this.newFileName = newFileName;
		this.originalFileName = originalFileName;
		this.extension = extension;
		this.viewPath = viewPath;
	}

	public File getFile() {
		if (this.saveDirectory == null) {
			return null;
		}
		return new File(this.saveDirectory);
	}
	
	public Float getFileSize() {
		File f = getFile();
		// A null save path forces the size to 0. Otherwise the size is computed only while it is
		// still null: 1572864 bytes gives 1.5 MB. Later calls return the cached value even if the
		// file changes, until setSize(null) clears it.
		if (f == null) {
			setSize(0f);
		} else if (size == null) {
			setSize(Float.valueOf(df.format(f.length() / 1024F / 1024F)));
		}
		return size;
	}

	public String getParamName() {
		return paramName;
	}

	public String getSaveDirectory() {
		return saveDirectory;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public String getExtension() {
		return extension;
	}

	public String getViewPath() {
		return viewPath;
	}

	public Float getSize() {
		return size;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setSaveDirectory(String saveDirectory) {
		this.saveDirectory = saveDirectory;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setViewPath(String viewPath) {
		this.viewPath = viewPath;
	}

	public void setSize(Float size) {
		this.size = size;
	}

}
