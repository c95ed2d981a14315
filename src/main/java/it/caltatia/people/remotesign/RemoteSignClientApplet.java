/*
 * Embeds a small Swing PIN form in a browser page, has a remote signing web service sign text
 * taken from that page, and then lets the user save the result or send it back to the page. init
 * reads the applet parameters (service URL, timeout, page element ids, truststore), applies the
 * truststore and builds a fixed-layout panel. Pressing "Firma" runs doSubmit on a worker thread.
 * doSubmit reads the username, the text and the sign mode through JavaScript, creates a
 * SignatureSession, and writes the Base64 signed data into a page field. Back on the event thread,
 * the session left in the signatureSession field decides whether the PIN input or the
 * "Salva"/"Procedi" buttons are enabled; doSave writes one byte form of that session to a file,
 * and doSubmitAndClose calls page scripts.
 */
package it.caltatia.people.remotesign;

import it.caltatia.people.remotesign.exceptions.InvalidPinException;
import it.caltatia.people.remotesign.exceptions.InvalidSignatureException;
import it.caltatia.people.remotesign.exceptions.NullResponseFromRemoteSignWSException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;

public class RemoteSignClientApplet extends JApplet {
	
    private static final Logger logger = Logger.getLogger(RemoteSignClientApplet.class);

    private JPanel jContentPane = null;
	private JPanel PINPanel = null;
	private JLabel PINRequestLabel = null;
    private JPasswordField pinField = null;
    private JButton pinSubmitButton = null;
    
    /**
     * Web service URL, used both to set up the truststore in init and to build a new service
     * adapter on each submit.
     */
    private String endPoint = null;
    /**
     * Timeout handed unchanged to IRemoteSignClientAdapter.
     */
    private int timeout = 0;
    /**
     * Set during doSubmit and kept in fields so that the catch blocks can pass the same adapter,
     * PIN and username to doEndSessionKO.
     */
    private IRemoteSignClientAdapter remoteSignService = null;
    private String pin = null;
    private String username = null;
    private String signMode = null;

    private JButton jSaveButton = null;
    private JButton jCloseButton = null;
    private JLabel jStatusLabel = null;

    /**
     * Ids of page elements that doSubmit places, without escaping, inside the JavaScript text it
     * evaluates.
     */
    private String usernameInputField = null;
    private String signModeInputField = null;
    private String unsignedDataInputField = null;
    private String signedDataOutputField = null;
    
    /**
     * Form name passed to the page's send() function by doSubmitAndClose.
     */
    private String signedDataOutputFormName = null;
    
    private String trustoreFilename = null;
    private String trustorePassword = null;
    
    /**
     * Replaced on each submit once the PIN is non-empty and stays null until then; the worker
     * thread writes it and the event thread reads it after invokeLater.
     */
    protected SignatureSession signatureSession = null;

    /**
     * Values for the enableBlink argument of showStatusLabel.
     */
    private static final boolean LABEL_BLINK = true;
    private static final boolean LABEL_NOBLINK = false;
    
    /**
     * The blinker currently driving the status label; showStatusLabel and hideStatusLabel turn it
     * off before changing the label.
     */
    protected LabelBlinker labelBlinker = null;

    
    /**
     * Init the applet
     * 
     */
    public void init() {

        this.endPoint = getParameter("IRemoteSignWSURL");
    	logger.debug("[DEBUG] - endPoint = " + this.endPoint);

    	// Throws NumberFormatException, which ends init, if the timeout parameter is missing or
    	// not an integer.
    	this.timeout = new Integer(getParameter("IRemoteSignWSTimeout"));
    	logger.debug("[DEBUG] - timeout = " + this.timeout);

    	this.usernameInputField = getParameter("IRemoteSignWSUsernameInputField");
    	logger.debug("[DEBUG] - usernameInputField = " + this.usernameInputField);
    	
    	this.signModeInputField = getParameter("IRemoteSignWSSignModeInputField");
    	logger.debug("[DEBUG] - signModeInputField = " + this.signModeInputField);

    	this.unsignedDataInputField = getParameter("IRemoteSignWSUnsignedDataInputField");
    	logger.debug("[DEBUG] - unsignedDataInputField = " + this.unsignedDataInputField);

    	this.signedDataOutputField = getParameter("IRemoteSignWSSignedDataOutputField");
    	logger.debug("[DEBUG] - signedDataOutputField = " + this.signedDataOutputField);

    	this.signedDataOutputFormName = getParameter("IRemoteSignWSSignedDataOutputFormName");
    	logger.debug("[DEBUG] - signedDataOutputFormName = " + this.signedDataOutputFormName);
    	
    	this.trustoreFilename = getParameter("trustoreFilename");
    	logger.debug("[DEBUG] - trustoreFilename = " + this.trustoreFilename);

    	this.trustorePassword = getParameter("trustorePassword");
    	// The password value itself is never logged.
    	logger.debug("[DEBUG] - trustorePassword = ****");

    	// Set SSL truststore for web service calls over https
    	try {
			// A failure here is only printed, and init goes on to build the UI.
			RemoteSignHelper.setTrustore(this.endPoint, this.trustoreFilename, this.trustorePassword);
		} catch (Exception e) {
			e.printStackTrace();
		}

    	// Must run before enablePINInput and disableSaveProceed, because those dereference the
    	// button and field objects that the lazy getters create.
    	this.setContentPane(getJContentPane());
    	this.setBackground(Color.white);
        // Matches the 210x95 bounds of the PIN panel, which fills the whole applet.
        this.setBounds(new Rectangle(0, 0, 210, 95));
    	this.enablePINInput();
    	this.disableSaveProceed();
    }

    /**
     * Builds and returns the applet JContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
		if (this.jContentPane == null) {
			this.jContentPane = new JPanel();
			// With the null layout, each child is placed only by its setBounds rectangle.
			this.jContentPane.setLayout(null);
			this.jContentPane.setBackground(Color.white);
			this.jContentPane.add(getPINPanel(), null);
        }
		return this.jContentPane;
    }

	/**
	 * Builds and returns the PIN Panel
	 * 
	 * @return PINPanel
	 */
	private JPanel getPINPanel() {
		if (this.PINPanel == null) {
			this.PINRequestLabel = new JLabel();
			this.PINRequestLabel.setText("PIN");
			this.PINRequestLabel.setBounds(new Rectangle(11, 9, 25, 23));
			this.PINRequestLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			this.PINPanel = new JPanel();
			this.PINPanel.setLayout(null);
			this.PINPanel.setBackground(new Color(239, 235, 222));
			this.PINPanel.setPreferredSize(new Dimension(1, 1));
			this.PINPanel.setBounds(new Rectangle(0, 0, 210, 95));
			this.PINPanel.add(this.PINRequestLabel, null);
			this.PINPanel.add(getPinField(), null);
			this.PINPanel.add(getPinSubmitButton(), null);
			this.PINPanel.add(getJStatusLabel(), null);
			this.PINPanel.add(getJCloseButton(), null);
			this.PINPanel.add(getJSaveButton(), null);

			// Save, Procedi and the status label start off; init then calls enablePINInput, which
			// shows the prompt text.
			this.getJCloseButton().setEnabled(false);
			this.getJSaveButton().setEnabled(false);
			this.getJStatusLabel().setVisible(false);
		}
		return this.PINPanel;
	}

	/**
	 * Builds and returns the JPasswordField for PIN
	 * 
	 * @return pinField
	 */
	private JPasswordField getPinField() {
		if (this.pinField == null) {
			this.pinField = new JPasswordField();
			this.pinField.setBounds(new Rectangle(39, 9, 93, 23));
		}
		return this.pinField;
	}

	/**
	 * Builds and returns the Submit Button for PIN
	 * 
	 * @return pinSubmitButton
	 */
	private JButton getPinSubmitButton() {
		if (this.pinSubmitButton == null) {
			this.pinSubmitButton = new JButton();
			this.pinSubmitButton.setText("Firma");
			this.pinSubmitButton.setBounds(new Rectangle(134, 9, 68, 23));
			this.pinSubmitButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Runs on the event thread: the blinking status is shown and every input is
					// locked before the worker starts, so a second press cannot start a concurrent
					// submit.
					showStatusLabel("Operazione di firma in corso...", LABEL_BLINK);

					disablePINInput();
					disableSaveProceed();

					// doSubmit blocks on the web service call, so it runs off the event thread to
					// keep the UI responsive.
					Thread newThreadToSubmit = new Thread(new Runnable() {
					    public void run() {
					    	doSubmit();

					    	// The status label, its blinker and the buttons are updated back on the
					    	// event thread.
					    	SwingUtilities.invokeLater(new Runnable() {
					    		public void run() {
					    			hideStatusLabel();

					    			// There are three outcomes. With no session (for example an
					    			// empty PIN on the first try), the PIN input comes back. When
					    			// content and signature are both verified, only Salva/Procedi
					    			// are enabled. In every other case the PIN input comes back.
					    			SignatureSession signatureSession = getSignatureSession();

					    			if (signatureSession == null) {
					    				disableSaveProceed();
					    				enablePINInput();
					    			}
					    			else if (signatureSession.isContentVerified() && signatureSession.isSignatureVerified()) {
					    				disablePINInput();
					    				enableSaveProceed();
					    			}
					    			else {
					    				disableSaveProceed();
					    				enablePINInput();
					    			}
					    		}
					    	});
					    }
					});
	
					newThreadToSubmit.start();

				}

			});

		}
		return this.pinSubmitButton;
	}

	/**
	 * Builds and returns the JLabel for status information
	 * 
	 * @return JLabel
	 */
	private JLabel getJStatusLabel() {
		if (this.jStatusLabel == null) {
			this.jStatusLabel = new JLabel();
			this.jStatusLabel.setText("...");
			this.jStatusLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
			this.jStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			this.jStatusLabel.setFont(new Font("Dialog", Font.BOLD, 11));
			// Placed between the PIN row (y 9 to 32) and the button row (starting at y 60).
			this.jStatusLabel.setBounds(new Rectangle(11, 39, 190, 16));
		}
		return this.jStatusLabel;
	}

	/**
	 * Builds and returns the JButton for saving signature
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJSaveButton() {
		if (this.jSaveButton == null) {
			this.jSaveButton = new JButton();
			this.jSaveButton.setText("Salva");
			this.jSaveButton.setBounds(new Rectangle(11, 60, 93, 23));
			this.jSaveButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Salva is enabled only after a verified session exists, which doSave relies
					// on when it reads signatureSession.
					doSave();
				}
			});
		}
		return this.jSaveButton;
	}

	/**
	 * Builds and returns the JButton for closing applet
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCloseButton() {
		if (this.jCloseButton == null) {
			this.jCloseButton = new JButton();
			this.jCloseButton.setText("Procedi");
			this.jCloseButton.setBounds(new Rectangle(109, 60, 93, 23));
			this.jCloseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Procedi is enabled under the same verified-session condition as Salva.
					doSubmitAndClose();
				}
			});
		}
		return this.jCloseButton;
	}

	/**
	 * Disables PIN input
	 * 
	 */
    private void disablePINInput() {
    	
    	// Requires getPINPanel to have run; otherwise these fields are still null.
    	this.pinSubmitButton.setEnabled(false);
    	this.pinField.setEnabled(false);

    }

	/**
	 * Enables PIN input
	 * 
	 */
    private void enablePINInput() {
    	
    	this.pinSubmitButton.setEnabled(true);
    	this.pinField.setEnabled(true);
    	
    	// Also replaces any blinking text with the non-blinking prompt.
    	this.showStatusLabel("Inserire PIN e premere 'Firma'...", LABEL_NOBLINK);
    	
    }

	/**
	 * Enables Save and Proceed Buttons
	 * 
	 */
    private void enableSaveProceed() {
    	this.jSaveButton.setEnabled(true);
    	this.jCloseButton.setEnabled(true);
    }

	/**
	 * Disables Save and Proceed Buttons
	 * 
	 */
    private void disableSaveProceed() {
    	this.jSaveButton.setEnabled(false);
    	this.jCloseButton.setEnabled(false);
    }

    /**
     * Show status label with a specified status text and in blink mode if requested
     * 
     * @param statusText
     * @param enableBlink
     */
    private void showStatusLabel(String statusText, boolean enableBlink) {
    	
    	// Stops the previous blinker so that only the new settings drive the label.
    	if (this.labelBlinker != null) {
    		labelBlinker.turnOff();
    	}

    	this.jStatusLabel.setText(statusText);
		this.jStatusLabel.setForeground(Color.black);
		// The panel colour is copied so that the blinker alternates between red and a background
		// matching the panel.
		this.jStatusLabel.setBackground(getPINPanel().getBackground());
		this.jStatusLabel.setVisible(true);

		if (enableBlink) {
	    	// create Blinker to make jStatusLabel blink
			labelBlinker = new LabelBlinker(this.jStatusLabel, Color.red, this.jStatusLabel.getBackground());
			// The new blinker is kept in labelBlinker so that the next show or hide call can turn
			// it off.
			labelBlinker.turnOn(500);
		}

    }

	/**
	 * Hide status label
	 * 
	 */
    private void hideStatusLabel() {
    	
    	if (this.labelBlinker != null) {
    		labelBlinker.turnOff();
    	}

    	// Clears the text and colours as well as hiding the label, so the next showStatusLabel
    	// starts from a neutral state.
    	this.jStatusLabel.setText("");
		this.jStatusLabel.setForeground(Color.black);
		this.jStatusLabel.setBackground(getPINPanel().getBackground());
		this.jStatusLabel.setVisible(false);
    }
    
    /**
     * Returns the current signature session
     * 
     * @return SignatureSession
     */
    private SignatureSession getSignatureSession() {

    	return this.signatureSession;
    	
    }

    /**
     * Remote sign process
     * 
     */
	protected void doSubmit() {

		try {
			logger.debug("Entering doSubmit()...");

		    // Page access through LiveConnect; each eval result is cast to String, so a non-string
		    // result ends in the generic catch.
		    JSObject window = JSObject.getWindow(this);

			// Evaluates getFieldValue("<id>") in the page; the page must define the getFieldValue
			// function.
			this.username = (String)window.eval("getFieldValue(\"" + this.usernameInputField + "\");");
			logger.debug("username = " + this.username);

			// The text comes from the innerHTML of an element in the opener window, so this page
			// must have been opened by another window.
			String unsignedDataWithCRLF = (String)window.eval(
					"window.opener.document.getElementById(\"" + unsignedDataInputField + "\").innerHTML;");
			// getBytes() uses the platform default charset, so the bytes that get signed depend on
			// the client's default encoding.
			byte[] textToSign = unsignedDataWithCRLF.getBytes();
			logger.debug("textToSign = " + textToSign);
						
			this.signMode = (String)window.eval("getFieldValue(\"" + this.signModeInputField + "\");");
			logger.debug("signMode = " + this.signMode);
						
			this.pin = new String(this.getPinField().getPassword());
			logger.debug("PIN = ****");
			
			// An empty PIN is rejected before any service call; the InvalidPinException catch
			// handles it, and signatureSession is left unchanged.
			if (this.pin.equalsIgnoreCase("")) {
				throw new InvalidPinException("pin non valido");
			}
			
			// A fresh adapter and session are built on every submit, so each retry starts its own
			// session.
			this.remoteSignService = new IRemoteSignClientAdapter(this.endPoint, this.timeout);

			this.signatureSession =
				new SignatureSession(this.username, this.remoteSignService);
			
			this.signatureSession.doSign(this.signMode, textToSign, this.pin);
			
			if (this.signatureSession.isDetachedSignMode()) {
				logger.info("Firma detached creata e verificata");
			} else if (this.signatureSession.isEnvelopedSignMode()) {
				logger.info("Firma enveloped creata e verificata");
			}

		    // Writes the Base64 signed data into the output field through the page's
		    // setFieldValue, quoting it with single quotes.
		    window.eval(
		    		"window.setFieldValue('" + this.signedDataOutputField + "','" +
		    			this.signatureSession.getP7mSignedDataB64() + "');");

			this.showInfoTypeAndMessageDialog(
					RemoteSignConstants.SIGNATURE_VERIFIED_MSG, 
					null);			

		} catch (InvalidSignatureException ex) {

			// Unlike the catches below, this one does not call doEndSessionKO.
			this.showErrorTypeAndMessageDialog(
					RemoteSignConstants.ERROR_SIGNATURE_NOT_VERIFIED_MSG, 
					null);			

		} catch (NullResponseFromRemoteSignWSException ex) {

			// Tries to close the remote session as failed; any error from that is swallowed so
			// that the user sees the original error.
			try {
				this.signatureSession.doEndSessionKO(
						this.username, this.pin, this.remoteSignService);
			} catch (Exception e) {
				// do not map or show exception
			}

			this.showErrorTypeAndMessageDialog(
					RemoteSignConstants.ERROR_NULL_FROM_WS_MSG, 
					null);			

		} catch (InvalidPinException ex) {

			this.showErrorTypeAndMessageDialog(
					RemoteSignConstants.ERROR_INVALID_PIN_MSG, 
					null);			

		} catch (RemoteException ex) {

			try {
				this.signatureSession.doEndSessionKO(
						this.username, this.pin, this.remoteSignService);
			} catch (Exception e) {
				// do not map or show exception
			}

			// The exception message is added as a second line under the fixed text.
			this.showErrorTypeAndMessageDialog(
					RemoteSignConstants.ERROR_COMMUNICATION_WITH_WS_MSG, 
					ex.getMessage());			

		} catch (Exception ex) {

			// Also catches runtime errors from the JavaScript calls and the String casts.
			try {
				this.signatureSession.doEndSessionKO(
						this.username, this.pin, this.remoteSignService);
			} catch (Exception e) {
				// do not map or show exception
			}
			
			this.showErrorTypeAndMessageDialog(
					RemoteSignConstants.ERROR_GENERIC_MSG, 
					ex.getMessage());			

		}
		
	}
	
	/**
	 * Builds the Signed Data file to save
	 * according to the file type and data
	 * 
	 */
	private void doSave() {
		
		// Create a file chooser
		JFileChooser fileChooser = new JFileChooser();
		
		// A null directory makes JFileChooser start in the user's default directory.
		fileChooser.setCurrentDirectory(null);
		
		// Only the three filters added below are offered.
		fileChooser.setAcceptAllFileFilterUsed(false);

		// add file filters
		fileChooser.addChoosableFileFilter(new P7SFilter(this));
		fileChooser.addChoosableFileFilter(new DocumentContentFilter(this));
		fileChooser.addChoosableFileFilter(new P7MFilter(this));
		
		// Begin from home directory
		fileChooser.setCurrentDirectory(null);
		
		// show dialog
		if (fileChooser.showSaveDialog(this.getJContentPane()) != JFileChooser.APPROVE_OPTION) {
			// Nothing is written when the dialog is cancelled or closed.
			return;
		}

		// Use selected file as output
		File selFile = fileChooser.getSelectedFile();
		String filename = selFile.getAbsolutePath();
		
		// get selected filter
		FileFilter selectedFilter = fileChooser.getFileFilter();

		byte[] contentToSave = null;

		// The selected filter picks both the bytes and the extension. For example, with P7M
		// chosen, "doc" becomes "doc.p7m", while "doc.p7m" stays as it is; with the document
		// filter, the name is kept as typed and the unsigned content is written.
		if (selectedFilter instanceof P7MFilter) {
			if (!filename.endsWith(".p7m")) {
				filename = filename + ".p7m";
			}
			contentToSave = this.signatureSession.getP7mSignedData();
		}
		else if (selectedFilter instanceof P7SFilter) {
			if (!filename.endsWith(".p7s")) {
				filename = filename + ".p7s";
			}
			contentToSave = this.signatureSession.getP7sSignature();
		}
		else {
			contentToSave = this.signatureSession.getUnsignedContent();
		}
		
		try {
		    // Any existing file with that name is overwritten without a prompt; the finally block
		    // closes the stream even when write fails.
		    FileOutputStream fos = new FileOutputStream(new File(filename));
		    try {
		        fos.write(contentToSave);
		    } finally {
		        fos.close();
		    }

		    MessageDialog.showInfoDialog(
					 "Informazione", 
					 RemoteSignConstants.FILE_SAVED_MSG);			

		} catch (Exception e) {
			// Any failure in creating, writing or closing the file shows the same fixed error
			// message.
			MessageDialog.showErrorDialog(
					"Errore", 
					RemoteSignConstants.ERROR_WRITE_FILE_MSG);			
		}
			
	}
	
	
	/**
     * Submits the signed data form and closes the window.
	 * 
	 */
	private void doSubmitAndClose() {
		
		// get window reference
	    JSObject window = JSObject.getWindow(this);

	    // call the send() javascript method
	    window.eval("send('" + this.signedDataOutputFormName + "');");

	    // close current window
	    window.eval("window.close();");
	    
	}

	
    
	/**
	 * Inner class of RemoteSignClientApplet class.
	 * It allows to run an execute() method in a separated thread
	 * 
	 */
    abstract static class ThreadExecutorCommand extends Thread {

    	/** 
    	 * SignatureSession instance
    	 * 
    	 */
    	SignatureSession signatureSession = null;

   	// outer applet reference
   	final RemoteSignClientApplet remoteSignApplet;

      /**
       * Stores the applet and session for subclasses; run simply calls their execute on the new
       * thread.
       */
      public ThreadExecutorCommand(RemoteSignClientApplet applet, SignatureSession session) {
    	  this.remoteSignApplet = applet;
    	  this.signatureSession = null;
    	  this.signatureSession = session;
      }

      public void run() {
    	  execute();
      }

      public abstract void execute();
      
    }

	/**
	 * Class for P7M files filter
	 * 
	 */
	static class P7MFilter extends FileFilter {

		// outer applet reference
		final RemoteSignClientApplet remoteSignApplet;

		P7MFilter(RemoteSignClientApplet applet) {
			this.remoteSignApplet = applet;
		}
		
		public boolean accept(File file) {
			// Allow only directories and .p7m files
			if(file.isDirectory()) {
				return true;
			}
			String filename = file.getName();
			// The check is case-sensitive, so a name such as "A.P7M" is not listed.
			return filename.endsWith(".p7m"); 
		}
	
		public String getDescription() {
			return "*.p7m (Salva il documento firmato)";
		}
	}

	/**
	 * Class for P7S file filter
	 * 
	 */
	static class P7SFilter extends FileFilter {
		
		// outer applet reference
		final RemoteSignClientApplet remoteSignApplet;

		P7SFilter(RemoteSignClientApplet applet) {
			this.remoteSignApplet = applet;
		}
		
		public boolean accept(File file) {
			// Allow only directories and .p7s files
			if(file.isDirectory()) {
				return true;
			}
			String filename = file.getName();
			// The check is case-sensitive, like the one in P7MFilter.
			return filename.endsWith(".p7s");
		}
	
		public String getDescription() {
			return "*.p7s (Salva la firma detached del documento)";
		}
	}

	/**
	 * Class for Document Content file filter
	 * 
	 */
	static class DocumentContentFilter extends FileFilter {

		// outer applet reference
		final RemoteSignClientApplet remoteSignApplet;
		
		DocumentContentFilter(RemoteSignClientApplet applet) {
			this.remoteSignApplet = applet;
		}
		
		public boolean accept(File file) {
			// Every file passes, so this filter shows the whole directory.
			return true;
		}
		
		public String getDescription() {
			return "Tutti i files (Salva il documento originale non firmato)";
		}
	}

	/**
	 * Builds the dialog lines: the fixed message first, then the detail only when it is non-null.
	 */
	protected void showErrorTypeAndMessageDialog(String errorType, String errorMessage) {
		ArrayList<String> msgList = new ArrayList<String>();
		msgList.add(errorType);
		if (errorMessage != null) {
			msgList.add(errorMessage);
		}
		MessageDialog.showErrorDialog("Errore", msgList);			
	}

	/**
	 * Same line layout as the error variant, shown with the "Informazione" title.
	 */
	protected void showInfoTypeAndMessageDialog(String infoMsgType, String infoMessage) {
		ArrayList<String> msgList = new ArrayList<String>();
		msgList.add(infoMsgType);
		if (infoMessage != null) {
			msgList.add(infoMessage);
		}
		MessageDialog.showInfoDialog("Informazione", msgList);			
	}

}
