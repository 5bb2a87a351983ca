// Stand-in for the host client: the header of a messenger message. Not part of the File Store module.
package com.uvc.services;

public interface MessengerMessageInterface {
	int getCmd();

	/** 0x200: the data is encrypted. */
	int getMessageFlags();
}
