// Stand-in for the host client: builds Swing actions named from a resource bundle. Not part of the File Store module.
package com.uvc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.uvc.utils.LocaleUtils;

public class ActionFactory {
	public static Action create(String bundle, String key, String command, ActionListener listener) {
		return new CommandAction(LocaleUtils.getString(bundle, key), command, listener);
	}

	public static Action createLinkAction(String bundle, String key, String command, ActionListener listener) {
		return create(bundle, key, command, listener);
	}

	public static Action createToolbarAction(String bundle, String key, String tooltipKey, String command, ActionListener listener) {
		Action action = create(bundle, key, command, listener);
		action.putValue(Action.SHORT_DESCRIPTION, LocaleUtils.getString(bundle, tooltipKey));
		return action;
	}

	/** Hands on the very command String it was given (the module compares commands with ==). */
	private static class CommandAction extends AbstractAction {
		private final String command;
		private final ActionListener listener;

		CommandAction(String name, String command, ActionListener listener) {
			super(name);
			this.command = command;
			this.listener = listener;
			putValue(ACTION_COMMAND_KEY, command);
		}

		public void actionPerformed(ActionEvent e) {
			listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), command, e.getWhen(), e.getModifiers()));
		}
	}
}
