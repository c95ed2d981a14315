/*
 * Holds the Italian user-facing texts shown in the signing applet's dialogs. Names starting with
 * ERROR_ go to error dialogs; the others go to information dialogs after a verified signature or a
 * saved file.
 */
package it.caltatia.people.remotesign;

public class RemoteSignConstants {

	/* 
	 * ERROR MESSAGES
	 */
	public static final String ERROR_NULL_FROM_WS_MSG = "Il servizio di firma remota ha restituito un risultato non valido (null)";
	public static final String ERROR_COMMUNICATION_WITH_WS_MSG = "Si è verificato un errore nella comunicazione con il servizio di firma remota";
	public static final String ERROR_GENERIC_MSG = "Si è verificato un errore";
	public static final String ERROR_SIGNATURE_NOT_VERIFIED_MSG = "La firma non ha passato il controllo di verifica";
	public static final String ERROR_INVALID_CERTIFICATE_CHAIN_MSG = "La firma prodotta presenta una catena di certificati non valida";
	public static final String ERROR_INVALID_PIN_MSG = "Il pin fornito non è valido";
	public static final String ERROR_WRITE_FILE_MSG = "Errore durante la scrittura del file";

	/* 
	 * INFO MESSAGES
	 */
	public static final String SIGNATURE_VERIFIED_MSG = "La firma è stata completata e verificata correttamente.";
	/**
	 * Shown by doSave after the chosen bytes have been written and the stream closed.
	 */
	public static final String FILE_SAVED_MSG = "Il file è stato salvato correttamente";
	
}
