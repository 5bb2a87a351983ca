// Stand-in for the host client: the access a user grants the current user in one view. Not part of the File Store module.
package shared;

public class AccessEntry {
	public int userCode;
	public int accessType;

	/** The third argument (the host's extra data) is not kept. */
	public AccessEntry(int userCode, int accessType, Object data) {
		this.userCode = userCode;
		this.accessType = accessType;
	}
}
