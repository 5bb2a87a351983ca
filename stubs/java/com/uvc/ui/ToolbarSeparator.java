// Stand-in for the host client: a toolbar separator. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JToolBar;

public class ToolbarSeparator extends JToolBar.Separator {
}
