// Stand-in for the resource class of the pull-to-refresh library module (the author's modified copy of
// handmark PullToRefresh): the ids of its loading header. fl_inner has the value the app's R.java gives it; the
// three pull_to_refresh_* ids have the values of the library R piece in the tree (com.obtelor.R); sub_text,
// which no R piece names, takes the next free value. LoadingLayout gives these ids to the header it builds.
package com.handmark.pulltorefresh.library;

public final class R {

	public static final class id {
		public static final int fl_inner = 0x7f0b038b;
		public static final int pull_to_refresh_image = 0x7f0b038c;
		public static final int pull_to_refresh_progress = 0x7f0b038d;
		public static final int pull_to_refresh_text = 0x7f0b038e;
		public static final int pull_to_refresh_sub_text = 0x7f0b038f;
	}
}
