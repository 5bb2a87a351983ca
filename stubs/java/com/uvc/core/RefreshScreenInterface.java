// Stand-in for the host client: what a screen implements to be told to refresh. Not part of the File Store module.
package com.uvc.core;

public interface RefreshScreenInterface {
	enum RefreshType { NORMAL, REFRESHUSERCACHE, REFRESHCACHE, REFRESHFILES, UPDATEPREFFOLDERS }

	void refreshScreen(RefreshType type, Object info);
}
