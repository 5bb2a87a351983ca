// Stand-in for the host client: the rows a server query returns. Not part of the File Store module.
package com.uvc.database;

public interface ResultSetInterface {
	/** Moves to the next row; false after the last one. */
	boolean moveNext();

	/** The value of a column (from 1) of the current row. */
	Object getObject(int column);

	void close();
}
