// Stand-in for the host client: a flag one thread waits on until another signals it. Not part of the File Store module.
package com.uvc;

public class ResponseWaiter {
	private boolean signaled;

	public synchronized void setSignaled(boolean value) {
		signaled = value;
		notifyAll();
	}

	public void signal() {
		setSignaled(true);
	}

	/** Waits up to ms milliseconds; true when the flag was set. */
	public synchronized boolean waitForSignal(long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			for (long left = ms; !signaled && left > 0; left = end - System.currentTimeMillis())
				wait(left);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return signaled;
	}
}
