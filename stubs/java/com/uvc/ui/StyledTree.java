// Stand-in for the host client: the themed tree, a plain JTree here. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JTree;

public class StyledTree extends JTree {
}
