// Stand-in for handmark PullToRefresh (the author's modified copy, not served by any registry):
// ILoadingLayout, the texts of the loading header and footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setRefreshingLabel(CharSequence refreshingLabel);
}
