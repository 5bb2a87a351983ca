// Stand-in for the host client: button sets of a BannerDialog. Not part of the File Store module.
package com.uvc.ui.dialog;

public enum DialogOptions
{
	STANDARD
}
