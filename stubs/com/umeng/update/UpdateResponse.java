// Stand-in for Umeng auto-update (closed service): update.UpdateResponse, a newer version on offer.
package com.umeng.update;

public class UpdateResponse {

	public final String version;
	public final String updateLog;
	/** Where the package can be downloaded. */
	public final String path;

	public UpdateResponse(String version, String updateLog, String path) {
		this.version = version;
		this.updateLog = updateLog;
		this.path = path;
	}
}
