/*
 * Checked exception whose sole state is the message passed to Exception.
 */
package it.caltatia.people.remotesign.exceptions;

public class InvalidPinException extends Exception {

	public InvalidPinException(String message) {
		super(message);
    }

}
