// Stand-in for the host client: a text document that holds at most max characters. Not part of the File Store module.
package com.uvc.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedDocument extends PlainDocument {
	private final int max;

	/** The flag is not used by the stand-in. */
	public LimitedDocument(int max, boolean flag) {
		this.max = max;
	}

	/** Text beyond the limit is cut off. */
	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		int room = Math.max(max - getLength(), 0);
		if (text != null && text.length() > room) {
			text = text.substring(0, room);
		}
		super.insertString(offset, text, a);
	}
}
