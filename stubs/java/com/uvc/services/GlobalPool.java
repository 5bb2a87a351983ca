// Stand-in for the host client: the global pool, always connected to the stand-in server. Not part of the File Store module.
package com.uvc.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.uvc.database.RemoteProcedureInterface;

import server.StandInServer;

public class GlobalPool implements GlobalPoolInterface {
	/** Module number -> the user codes it shows ("12,34"), as GV_UpdateActiveModuleUsers_470 recorded them. */
	public final Map<Integer, String> activeModuleUsers = new ConcurrentHashMap<>();

	public int getUserIDCode() {
		return StandInServer.get().getCurrentUserCode();
	}

	public boolean isWorkingOffline() {
		return false;
	}

	public boolean isDisconnected() {
		return false;
	}

	/** The one procedure the module runs: GV_UpdateActiveModuleUsers_470(module, userCodes). */
	public RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options) {
		Object[] params = new Object[paramCount];
		return new RemoteProcedureInterface() {
			public void setParamValue(int index, Object value) {
				params[index] = value;
			}

			public boolean executeSql(int mode) {
				activeModuleUsers.put(((Number) params[0]).intValue(), (String) params[1]);
				return true;
			}

			public void close() {
			}
		};
	}
}
