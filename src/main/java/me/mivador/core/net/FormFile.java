/*
 * Pairs a multipart field name with a local file and a MIME type chosen from the file name's
 * extension.
 */
package me.mivador.core.net;

import java.io.File;

/**
 * 上传的文件：表单字段名及本地文件
 */
public class FormFile {

	private String fieldName;
	private File file;
	private String contentType;

	public FormFile(String fieldName, String filePath) {
		this.fieldName = fieldName;
		// The file is not checked here; uploadFile checks that it exists before sending.
		this.file = new File(filePath);
		// Lowercasing makes photo.PNG match; any other extension, such as .webp, is sent as
		// image/jpeg.
		String name = file.getName().toLowerCase();
		// 按扩展名判断类型，上传的多为压缩后的 JPEG
		if (name.endsWith(".png")) {
			contentType = "image/png";
		} else if (name.endsWith(".gif")) {
			contentType = "image/gif";
		} else {
			contentType = "image/jpeg";
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
