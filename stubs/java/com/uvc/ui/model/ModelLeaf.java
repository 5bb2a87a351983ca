// Stand-in for the host client: a leaf row of a TreeTable (not a TreeTableNode). Not part of the File Store module.
package com.uvc.ui.model;

import com.uvc.gui.treetable.TreeTableNode;

public interface ModelLeaf {
	/** What the tree column shows for this leaf (a TreeItem). */
	Object getUserObject();

	TreeTableNode getParentNode();
}
