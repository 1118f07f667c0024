package com.obtetix.demo.bean;

/**
 * A file on the server: its url, name, type (photo/voice/video) and the folder it belongs to.
 */
public class FileInfo {
	/**
	 * All fields start null; nothing here checks them or derives one from another.
	 */
	private String url;
	private String name;
	private String type;
	private String path;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
