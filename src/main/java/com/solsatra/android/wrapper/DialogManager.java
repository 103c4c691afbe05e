/*
 * Keeps a static list of registered dialogs and a global dialogInterrupt flag, which is the OR of
 * the caB field of each registered dialog that is an o, ak or a_2. Every add, remove or flag
 * change recomputes the flag through update(). applyDialogInterrupt lets callers force a true
 * result while any such dialog has its flag set.
 */
package com.solsatra.android.wrapper;

import android.app.Dialog;

import java.util.ArrayList;

import javax.microedition.lcdui.a_2;
import javax.microedition.lcdui.ak;
import javax.microedition.lcdui.o;

public final class DialogManager {
	public static boolean dialogInterrupt = false;
	private static Dialog currentDialog = null;
	private static ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * Returns true while the interrupt flag is set; otherwise b is passed through unchanged.
	 */
	public static boolean applyDialogInterrupt(boolean b) {
		if (dialogInterrupt) {
			StringBuilder sb = new StringBuilder("Dialog interrupt: ");
			sb.append(dialogInterrupt);
			return true;
		}
		return b;
	}

	private static void update() {
		dialogInterrupt = false;
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog d = dialogs.get(i);

			if(d instanceof o) {
				dialogInterrupt |= ((o) d).caB;
			}

			if(d instanceof ak) {
				dialogInterrupt |= ((ak) d).caB;
			}

			if(d instanceof a_2) {
				dialogInterrupt |= ((a_2) d).caB;
			}
		}
	}

	public static void addDialog(Dialog d) {
		dialogs.add(d);
		update();
	}

	/**
	 * indexOf gives -1 for a dialog that was never added, and get(-1) then throws; a null b throws
	 * when it is unboxed into caB.
	 */
	public static void setCurrentDialog(Dialog d, Boolean b) {
		Dialog dialog = dialogs.get(dialogs.indexOf(d));
		if(dialog instanceof o) {
			((o)dialog).caB = b;
		}
		if(dialog instanceof ak) {
			((ak) dialog).caB = b;
		}
		if(dialog instanceof a_2) {
			((a_2) dialog).caB = b;
		}
		currentDialog = d;
		update();
	}

	public static void setDialogInterrupt(Dialog d, Boolean b) {
		Dialog dialog;
		int index = dialogs.indexOf(d);
		if(index >= 0) {
			dialog = dialogs.get(index);
			if(dialog instanceof o) {
				((o)dialog).caB = b;
			}
			if(dialog instanceof ak) {
				((ak) dialog).caB = b;
			}
			if(dialog instanceof a_2) {
				((a_2) dialog).caB = b;
			}
		}
		update();
	}

	/**
	 * The last remaining dialog in the list becomes current. If the list is now empty,
	 * currentDialog keeps pointing at the removed dialog.
	 */
	public static void removeDialog(Dialog d) {
		dialogs.remove(d);
		update();
		if(dialogs.size() > 0) {
			currentDialog = dialogs.get(dialogs.size() - 1);
		}
	}

	public static boolean isCurrentDialog(Dialog d) {
		// currentDialog starts as null, so calling this before any dialog has been made current
		// throws.
		if(currentDialog.equals(d)) {
			StringBuilder sb = new StringBuilder();
			sb.append("is Current Dialog ");
			sb.append(d);
			return true;
		}
		return false;
	}
}
