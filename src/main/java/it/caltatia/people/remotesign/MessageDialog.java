/*
 * Shows modal information or error dialogs with no parent component, from either one message or a
 * list; the list is passed to JOptionPane as an array, so each element appears as its own line.
 */
package it.caltatia.people.remotesign;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class MessageDialog 
{
	public static void showInfoDialog(String title, String msg)
	{
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showInfoDialog(String title, List msgList)
	{
		JOptionPane.showMessageDialog(null, msgList.toArray(), title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void showErrorDialog(String title, String msg)
	{
		JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showErrorDialog(String title, List msgList)
	{
		JOptionPane.showMessageDialog(null, msgList.toArray(), title, JOptionPane.ERROR_MESSAGE);
	}
	
	public static void main (String[] args)
	{
		ArrayList msgList = new ArrayList();
		msgList.add("Messaggio 1.");
		msgList.add("Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio Messaggio ");
		msgList.add("Messaggio 2.");
		// The single-message dialog is modal, so the list dialog opens only after it is closed.
		MessageDialog.showInfoDialog("test", "Messaggio Informativo");
		MessageDialog.showInfoDialog("test", msgList);
		
	}
	
	
}
