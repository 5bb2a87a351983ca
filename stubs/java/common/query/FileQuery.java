// Stand-in for the host client: the query for one user's attachments in one view. Not part of the File Store module.
package common.query;

import java.util.List;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetInterface;

import common.attachment.Attachment;
import server.StandInServer;

public class FileQuery {
	private final int viewType;
	private final int userCode;

	/** The other arguments are host query options the stand-in does not need. */
	public FileQuery(int mode, int kind, int viewType, int i, int userCode, int j, AbstractApplication app) {
		this.viewType = viewType;
		this.userCode = userCode;
	}

	/** One row per attachment owned by the user in the view; column 1 holds the attachment. */
	public ResultSetInterface execute() {
		List<Attachment> rows = StandInServer.get().queryAttachments(viewType, userCode);
		return new ResultSetInterface() {
			private int row = -1;

			public boolean moveNext() {
				return ++row < rows.size();
			}

			public Object getObject(int column) {
				return rows.get(row);
			}

			public void close() {
			}
		};
	}
}
