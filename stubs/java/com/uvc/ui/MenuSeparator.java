// Stand-in for the host client: a separator for menus and popup menus. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class MenuSeparator extends JPopupMenu.Separator {
}
