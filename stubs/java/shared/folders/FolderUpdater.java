// Stand-in for the host client: saves and deletes group folders on the server. Not part of the File Store module.
package shared.folders;

import com.uvc.data.GroupFolderData;
import com.uvc.services.GlobalPoolInterface;

import server.StandInServer;

public class FolderUpdater {
	/** isNew: the server gives the folder a new code; otherwise its description and parent are saved. */
	public static boolean update(GlobalPoolInterface pool, GroupFolderData folder, boolean isNew, boolean showErrors) {
		return StandInServer.get().saveFolder(folder, isNew);
	}

	/** Deletes the folder, its subfolders and their files. */
	public static boolean delete(GlobalPoolInterface pool, GroupFolderData folder) {
		return StandInServer.get().deleteFolder(folder);
	}
}
