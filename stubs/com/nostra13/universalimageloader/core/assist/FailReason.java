// Stand-in for Universal Image Loader (the author's modified copy, not served by any registry):
// core.assist.FailReason, why an image could not be shown.
package com.nostra13.universalimageloader.core.assist;

public class FailReason {

	private final String message;

	public FailReason(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
