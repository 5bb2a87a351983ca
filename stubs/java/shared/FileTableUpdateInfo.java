// Stand-in for the host client: which owner's files of which view changed (sent with REFRESHFILES). Not part of the File Store module.
package shared;

public class FileTableUpdateInfo {
	/** Comma list of owner codes, or null when userCode names the one owner. */
	public String userCodes;
	public int userCode;
	/** The view (module) type of the files, -1 for all. */
	public int recordType;

	public FileTableUpdateInfo(String userCodes, int userCode, int recordType) {
		this.userCodes = userCodes;
		this.userCode = userCode;
		this.recordType = recordType;
	}
}
