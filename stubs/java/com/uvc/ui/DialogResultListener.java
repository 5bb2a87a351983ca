// Stand-in for the host client: receives the answer of a dialog. Not part of the File Store module.
package com.uvc.ui;

public interface DialogResultListener {
	void onEvent(int eventKey, int eventRet);
}
