package com.lx100.cmop.pojo;

/**
 * Update config: new version, its date, notes and download address.
 */
public class VersionInfo {

	/**
	 * Held as text, so comparing versions needs a numeric parse: in string order "10" sorts before
	 * "9".
	 */
	private String versionCode;
	private String releaseDate;
	private String updateContent;
	private String updateUrl;
	
	public String getVersionCode() {
		return versionCode;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
}
