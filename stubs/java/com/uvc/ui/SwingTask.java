// Stand-in for the host client: a background task whose runSwingUpdate follows on the EDT. Not part of the File Store module.
package com.uvc.ui;

public interface SwingTask extends Runnable {
	void runSwingUpdate();
}
