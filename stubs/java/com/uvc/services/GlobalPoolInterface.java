// Stand-in for the host client: the connection state, the current user and the server's stored procedures.
// Not part of the File Store module.
package com.uvc.services;

import com.uvc.database.RemoteProcedureInterface;

public interface GlobalPoolInterface {
	int getUserIDCode();

	boolean isWorkingOffline();

	boolean isDisconnected();

	RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options);
}
