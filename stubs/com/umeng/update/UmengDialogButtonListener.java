// Stand-in for Umeng auto-update (closed service): update.UmengDialogButtonListener, the button chosen in the
// update dialog (UpdateStatus.Update, Ignore or NotNow).
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
