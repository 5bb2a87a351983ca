// Stand-in for the host client: a plain popup menu. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class ThemedPopupMenu extends JPopupMenu {
}
