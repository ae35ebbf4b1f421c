// Stand-in for class r of the closed push SDK (obfuscated name) that com.syvodor.push.tool uses: the request
// that uploads a location to the push server. There is no push server to reach (no network is used), so the
// answer is always empty, which the callers treat as a failed upload.
package com.syvodor.push.tool;

public class r {

	public String a(String params) {
		return "";
	}
}
