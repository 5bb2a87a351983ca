package FileShare;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.ui.DialogResultListener;

/**
 * Answer to the preference dialog: after OK the panel reloads its settings, then its users.
 */
class PreferenceDialogHandler implements DialogResultListener
{
final MainPanel panel;

	PreferenceDialogHandler(MainPanel mainPanel)
	{
		panel = mainPanel;
	}

	public void onEvent(int eventKey, int eventRet)
	{
		if (eventRet != 0)
		{
			return;
		}

		panel.updatePreferences();
		panel.refreshScreen(RefreshType.REFRESHUSERCACHE, null);
	}
}
