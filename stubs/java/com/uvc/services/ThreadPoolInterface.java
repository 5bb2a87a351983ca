// Stand-in for the host client: runs tasks in the background. Not part of the File Store module.
package com.uvc.services;

public interface ThreadPoolInterface {
	/** When r is a com.uvc.ui.SwingTask, its runSwingUpdate() follows on the EDT. */
	void invokeInBackground(Runnable r);
}
