// Stand-in for the host client: column class marking the tree column of a TreeTable. Not part of the File Store module.
package com.uvc.gui.treetable;

public interface TreeNodeValue {
}
