// Stand-in for the host client: a pool of daemon threads that grows as tasks arrive (module tasks wait on one another); a SwingTask's runSwingUpdate follows on the EDT.
// Not part of the File Store module.
package com.uvc.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import com.uvc.ui.SwingTask;

public class ThreadPool implements ThreadPoolInterface {
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "StandIn-Background");
		t.setDaemon(true);
		return t;
	});

	public void invokeInBackground(Runnable r) {
		pool.execute(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				Logger.getLogger("ThreadPool").log(Level.SEVERE, "Background task failed", t);
				return;
			}
			if (r instanceof SwingTask)
				SwingUtilities.invokeLater(((SwingTask) r)::runSwingUpdate);
		});
	}
}
