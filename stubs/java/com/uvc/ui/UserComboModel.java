// Stand-in for the host client: a combo box model over users. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

import com.uvc.data.UserInfoData;

public class UserComboModel extends DefaultComboBoxModel<UserInfoData> {
	/** showIcons (a host look option) is not needed here. */
	public UserComboModel(UserInfoData[] users, boolean showIcons) {
		super(users);
	}
}
