// Stand-in for the host client: a toolbar button shown with its icon. Not part of the File Store module.
package com.uvc.ui;

public class ToolbarIconButton extends ToolbarButton {
}
