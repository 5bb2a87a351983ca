// Stand-in for the host client: the themed scroll pane, a plain JScrollPane here. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JScrollPane;

public class StyledScrollPane extends JScrollPane {
}
