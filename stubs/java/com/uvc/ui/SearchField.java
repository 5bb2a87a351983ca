// Stand-in for the host client: a search text field that reports each change as "FindAction". Not part of the File Store module.
package com.uvc.ui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JTextField {
	private SearchField(String text, final ActionListener listener) {
		super(text, 15);
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fire();
			}

			public void removeUpdate(DocumentEvent e) {
				fire();
			}

			public void changedUpdate(DocumentEvent e) {
			}

			private void fire() {
				listener.actionPerformed(new ActionEvent(SearchField.this, ActionEvent.ACTION_PERFORMED, "FindAction"));
			}
		});
	}

	/** hint (a host option) is not needed here. */
	public static SearchField create(ActionListener listener, Object hint) {
		return new SearchField("", listener);
	}

	/** A new field with the same text, put in this one's place. */
	public SearchField recreate(ActionListener listener) {
		SearchField field = new SearchField(getText(), listener);
		Container parent = getParent();
		if (parent != null) {
			int index = parent.getComponentZOrder(this);
			parent.remove(this);
			parent.add(field, index);
			parent.revalidate();
		}
		return field;
	}
}
