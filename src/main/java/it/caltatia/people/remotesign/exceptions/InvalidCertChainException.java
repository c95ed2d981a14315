/*
 * Checked exception holding only a message; SignatureSession's verifySignature declares it.
 */
package it.caltatia.people.remotesign.exceptions;

public class InvalidCertChainException extends Exception {

	public InvalidCertChainException(String message) {
		super(message);
    }

}
