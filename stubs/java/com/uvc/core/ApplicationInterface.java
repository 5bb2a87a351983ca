// Stand-in for the host client: holds the kinds of pluggable panels the host asks modules for. Not part of the File Store module.
package com.uvc.core;

public interface ApplicationInterface {
	enum PluggablePanelType { NORMAL }
}
