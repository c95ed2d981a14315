/*
 * Thrown by SignatureSession when either signature or content verification fails.
 */
package it.caltatia.people.remotesign.exceptions;

public class InvalidSignatureException extends Exception {

	public InvalidSignatureException(String message) {
		super(message);
    }

}
