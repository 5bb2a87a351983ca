// Stand-in for the host client: a stored procedure call on the server. Not part of the File Store module.
package com.uvc.database;

public interface RemoteProcedureInterface {
	void setParamValue(int index, Object value);

	boolean executeSql(int mode);

	void close();
}
