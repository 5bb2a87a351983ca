// Stand-in for the host client: an attachment's properties as a (property, value) table. Not part of the File Store module.
package app.attachments;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import com.uvc.core.AbstractApplication;

import common.attachment.Attachment;
import server.StandInServer;

public class AttachmentPropertiesModel extends AbstractTableModel {
	private final Object[][] rows;

	public AttachmentPropertiesModel(Attachment a, AbstractApplication app) {
		StandInServer.User owner = StandInServer.get().getUser(a.getOwnerCode());
		rows = new Object[][] {
			{ "File name", a.getFileName() },
			{ "Name", a.getName() },
			{ "Description", a.getDescription() },
			{ "Attached to", a.getParentName() },
			{ "Owner", owner == null ? "" : owner.fullName() },
			{ "Size", a.getSize() + " bytes" },
			{ "File stamp", text(a.getFileStamp()) },
			{ "Server copy", text(a.getServerDate()) },
			{ "Local file", a.getLocalPath() == null ? "" : a.getLocalPath() },
			{ "Local file stamp", text(a.getLocalFileStamp()) },
			{ "Version", a.getVersionNumber() },
			{ "Available offline", a.getOfflineCode() != 0 ? "Yes" : "No" },
			{ "Record", a.getRecordType() },
		};
	}

	private static String text(Date d) {
		return d == null ? "" : d.toString();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Property" : "Value";
	}

	public Object getValueAt(int row, int column) {
		return rows[row][column];
	}
}
