/*
 * Thrown by SignatureSession when remoteSign returns null or an empty string.
 */
package it.caltatia.people.remotesign.exceptions;

public class NullResponseFromRemoteSignWSException extends Exception {

	public NullResponseFromRemoteSignWSException(String message) {
		super(message);
    }

}
