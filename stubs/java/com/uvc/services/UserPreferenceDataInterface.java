// Stand-in for the host client: the user's settings, in a local and a remote store. Not part of the File Store module.
package com.uvc.services;

import com.uvc.utils.PreferenceProperties;

public interface UserPreferenceDataInterface {
	enum StoreType { LOCALSTORE, REMOTESTORE }

	PreferenceProperties getUserProperties(StoreType type);
}
