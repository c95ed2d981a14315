package it.caltatia.people.remotesign;

import it.caltatia.people.remotesign.exceptions.InvalidCertChainException;
import it.caltatia.people.remotesign.exceptions.InvalidSignatureException;
import it.caltatia.people.remotesign.exceptions.NullResponseFromRemoteSignWSException;

import java.security.Security;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Sessione di firma remota. Il campo remoteSignMode va valorizzato con:
 *  	
 *      - P7M: firma enveloped
 *      - P7S: firma detached
 *      - EndSession: end session
 *      
 *      Il pin viene sempre passato come parametro.
 */
public class SignatureSession {
	protected IRemoteSign signService = null;

	protected byte[] p7mSignedData;
	protected String p7mSignedDataB64;
	protected byte[] unsignedContent; //raw (non base64)
	protected String unsignedContentB64;

	protected byte[] p7sSignature;
	protected String p7sSignatureB64;

	protected String hmacB64 = null;
	protected String saltB64 = null;

	protected boolean isSignatureVerified = false;
	protected boolean isContentVerified = false;
	protected boolean isSessionInitialized = false;

	protected String userName = null;
	protected String remoteSignMode;

	/**
	 * Neither argument is checked here. userName later goes through getBytes() in doEndSession, so
	 * a null name fails only when a session is closed.
	 */
	public SignatureSession(String userName, IRemoteSign signService) {
		this.signService = signService;
		this.userName = userName;
	}

	/**
	* Metodo che specializza il comportamento della firma per: P7M, P7S, EndSession  
	*
	* @param signMode 		- <code>String</code>, modalita' di firma (P7M, P7S, EndSession)
	* @param unsignedData   - contenuto da firmare (raw) 
	* @param pin			- <code>String</code>, il pin inserito dall'utente...
	* @throws Exception
	*/
	public void doSign(String signMode, byte[] unsignedData, String pin) throws Exception {
		// This resets every result and flag first, so nothing from an earlier call survives into
		// this one.
		initSession(unsignedData, signMode);
		if (isEnvelopedSignMode()) {
			doSignP7M(userName, pin, getUnsignedContent(), signService);
		} 
		else if (isDetachedSignMode()) {
			doSignP7S(userName, pin, getUnsignedContent(), signService);
		} 
		else if (isEndSessionMode()) {	
			// EndSession mode ignores unsignedData and always reports KO to the service.
			doEndSessionKO(userName, pin, signService);
		}
		else throw new Exception("Modalità di firma non valida: " + getRemoteSignMode());
	}
	
	/**
	 * Reports "OK" to the service. The same salt and PIN HMAC scheme as doEndSessionKO is used.
	 */
	public void doEndSessionOK(String userName, String pin, IRemoteSign remoteSignService) throws Exception {
		doEndSession("OK", userName, pin, remoteSignService);
	}
	
	public void doEndSessionKO(String userName, String pin, IRemoteSign remoteSignService) throws Exception {
		doEndSession("KO", userName, pin, remoteSignService);
	}	
	
	/**
	* Pulisce tutti gli attributi this per iniziare la firma relativa ad un nuovo input
	*/
	protected void clearAttributes() {
		unsignedContent = null;
		unsignedContentB64 = null;
		p7mSignedData = null;
		p7mSignedDataB64 = null;
		p7sSignature = null;
		p7sSignatureB64 = null;
		saltB64 = null;
		hmacB64 = null;
		isSignatureVerified = false;
		isContentVerified = false;
		isSessionInitialized = false;
	}

	/**
	* Verifica la struttura della firma
	* @throws InvalidCertChainException
	*/
	protected void verifySignature() throws InvalidCertChainException {
		// The flag is cleared before the call, so if isP7MVerified throws, the flag stays false.
		isSignatureVerified = false;
		isSignatureVerified = RemoteSignHelper.isP7MVerified(p7mSignedData);		
	}

	/**
	* Verifica che il contenuto da firmare sia il medesimo di quello in ingresso 
	* @throws Exception
	*/
	protected void verifyContent() throws Exception {
		// The flag is cleared first so an exception leaves it false. In P7S mode the P7M is built
		// locally from unsignedContent, so this compares the content with its rebuilt copy.
		isContentVerified = false;
		isContentVerified = Arrays.equals(unsignedContent, RemoteSignHelper.extractContentfromP7M(p7mSignedData));
	}

	/**
	* Verifica il risultato della firma. 
	* Nota: se c'è un errore chiude la sessione di firma (verifySignature / verifyContent)
	* @throws InvalidSignatureException
	*/
	protected void verifyAndCloseSession(String pin) throws Exception {
		// The signature is checked before the content. If verifySignature throws, verifyContent is
		// skipped and isContentVerified stays false.
		try {
			verifySignature();
			verifyContent();
		} catch (InvalidCertChainException e) {
			doEndSessionKO(userName, pin, getSignService());
			throw e;
        } catch (Exception e) {
        	doEndSessionKO(userName, pin, getSignService());
        	throw e;
        }
		
		// Both checks must pass. A single false flag closes the session as KO and raises
		// InvalidSignatureException.
		boolean isVerified = isSignatureVerified && isContentVerified;
		if (isVerified) {
			// fine firma OK
			doEndSessionOK(userName, pin, getSignService());
		} else {
			doEndSessionKO(userName, pin, getSignService());
			throw new InvalidSignatureException("La firma non è stata verificata");
		}
	}
	
	/** 
	 * Invoke del WebService di firma per la modalita' P7M (firma enveloped)
	 * @param username - nome utenza firmatario
	 * @param pin - PIN inserito dall'operatore
	 * @param unsignedData - contenuto da firmare
	 * @param remoteSignService - WebService di firma
	 * @throws Exception
	 */
	protected void doSignP7M(String username, String pin, byte[] unsignedData, IRemoteSign remoteSignService) throws Exception {
		// Security.addProvider does nothing if a provider with the same name is already installed,
		// so repeated calls are harmless.
		Security.addProvider(new BouncyCastleProvider());

		// inizializza le variabili
		this.saltB64 = RemoteSignHelper.createSaltB64();
		// The PIN is never sent to the service. Only the salt and the HMAC derived from salt, PIN
		// and the raw content go over the wire.
		this.hmacB64 = RemoteSignHelper.generateHMAC(saltB64, pin, unsignedData);
			
		// invoca il web-service di firma remota
		String signedDataB64 = remoteSignService.remoteSign(
				username, unsignedContentB64,
				hmacB64, "p7m", saltB64);

		// A null or empty reply is rejected before any Base64 decoding is attempted.
		if (signedDataB64 == null || signedDataB64.equalsIgnoreCase("")) {
			throw new NullResponseFromRemoteSignWSException("E' stato ottenuto un risultato non corretto (null)");
		}

		// aggiorna lo stato della firma this in base al risultato
		byte[] signedData = Base64.decodeBase64(signedDataB64.getBytes());
		// Both forms are kept in this mode: the enveloped P7M as returned, and the detached
		// signature extracted from it.
		this.p7mSignedData = signedData;
		this.p7mSignedDataB64 = signedDataB64;
		this.p7sSignature = RemoteSignHelper.extractP7SfromP7M(p7mSignedData);
		this.p7sSignatureB64 = new String(Base64.encodeBase64(p7sSignature));
		
		// Verifica la firma e termina la sessione
		this.verifyAndCloseSession(pin);
	}

	/** 
	 * Invoke del WebService di firma per la modalita' P7S (firma detached)
	 * @param username - nome utenza firmatario
	 * @param pin - PIN inserito dall'operatore
	 * @param unsignedData - contenuto da firmare
	 * @param remoteSignService - WebService di firma
	 * @throws NullResponseFromRemoteSignWSException
	 */
	protected void doSignP7S(String username, String pin, byte[] unsignedData, IRemoteSign remoteSignService) throws Exception {
		Security.addProvider(new BouncyCastleProvider());

		// inizializza le variabili
		this.saltB64 = RemoteSignHelper.createSaltB64();
		// Only the digest leaves the client here, and the HMAC covers the digest instead of the
		// content. A 20-byte SHA-1 digest becomes a 28-character Base64 string.
		byte[] digest = RemoteSignHelper.getSHA1Digest(unsignedData);
		String digestB64 = new String(Base64.encodeBase64(digest));
		this.hmacB64 = RemoteSignHelper.generateHMAC(saltB64, pin, digest);
		// invoca il web-service di firma remota
		String signedDataB64 = remoteSignService.remoteSign(username,
				digestB64, hmacB64, "p7s", saltB64);

		if (signedDataB64 == null || signedDataB64.equalsIgnoreCase("")) {
			throw new NullResponseFromRemoteSignWSException("null");
		}

		// aggiorna lo stato della firma this in base al risultato
		byte[] signedData = Base64.decodeBase64(signedDataB64.getBytes());
		// The service returns a detached signature. The P7M is rebuilt locally from the content
		// and that signature so the verify steps can read it.
		this.p7mSignedData = RemoteSignHelper.P7StoP7M(unsignedData, signedData);
		this.p7mSignedDataB64 = new String(Base64.encodeBase64(p7mSignedData));
		this.p7sSignature = signedData; // P7S
		this.p7sSignatureB64 = signedDataB64; // P7S
		
		// Verifica la firma e termina la sessione
		this.verifyAndCloseSession(pin);
	}

	/**
	 * Invoke del WebService di firma per la modalita' endSession (EndSessionOK / EndSessionKO)
	 * @param result - OK/KO: risultato della sessione di Remote Sign (in base all'esito della verifica)
	 * @param userName - nome utenza firmatario, usato anche nell'hmac
	 * @param pin - PIN inserito dall'operatore
	 * @param remoteSignService - WebService di firma
	 * @throws Exception
	 */
	protected void doEndSession(String result, String userName, String pin, IRemoteSign remoteSignService) throws Exception {
		Security.addProvider(new BouncyCastleProvider());

		// inizializza le variabili
		String saltB64 = RemoteSignHelper.createSaltB64(); 
		// The HMAC covers only the userName bytes, in the platform default charset. The OK/KO
		// result is sent separately.
		String hmac = RemoteSignHelper.generateHMAC(saltB64, pin, userName.getBytes());
			
		// invoca il web-service di firma remota
		remoteSignService.endRemoteSign(userName, result, hmac, saltB64);
	}

	
	/**
	* Inizio sessione
	* @param unsignedContent
	* @param signMode
	*/
	protected void initSession(byte[] unsignedContent, String signMode) {
		// Clearing comes before assignment, so the mode and content set below are the only state
		// carried into signing.
		clearAttributes();
		remoteSignMode = signMode;
		this.unsignedContent = unsignedContent;
		// The raw and Base64 forms of the content are set together, so the two always describe the
		// same bytes.
		this.unsignedContentB64 = new String(Base64.encodeBase64(unsignedContent));
		isContentVerified = false;
		isSignatureVerified = false;
		isSessionInitialized = true;
	}

	/**
	* Inizio sessione
	* @param unsignedContentB64
	* @param signMode
	*/
	protected void initSession(String unsignedContentB64, String signMode) {
		clearAttributes();
		remoteSignMode = signMode;
		this.unsignedContentB64 = unsignedContentB64;
		// This is the Base64-input twin of the method above. Here the raw bytes are derived from
		// the Base64 string.
		this.unsignedContent = Base64.decodeBase64(unsignedContentB64.getBytes());
		isContentVerified = false;
		isSignatureVerified = false;
		isSessionInitialized = true;
	}

	public byte[] getUnsignedContent() {
		return unsignedContent;
	}

	public String getUnsignedContentB64() {
		return unsignedContentB64;
	}

	public byte[] getP7mSignedData() {
		return p7mSignedData;
	}

	public String getP7mSignedDataB64() {
		return p7mSignedDataB64;
	}

	public byte[] getP7sSignature() {
		return p7sSignature;
	}

	public String getP7sSignatureB64() {
		return p7sSignatureB64;
	}

	public IRemoteSign getSignService() {
		return signService;
	}

	public boolean isSignatureVerified() {
		return isSignatureVerified;
	}

	public boolean isContentVerified() {
		return isContentVerified;
	}

	public boolean isSessionInitialized() {
		return isSessionInitialized;
	}

	public String getUserName() {
		return userName;
	}

	public String getSaltB64() {
		return saltB64;
	}

	public String getHMACB64() {
		return hmacB64;
	}

	public String getRemoteSignMode() {
		return remoteSignMode;
	}

	/**
	 * Mode names are matched ignoring case. A null mode matches none of them and makes doSign
	 * throw.
	 */
	public boolean isDetachedSignMode() {
		return "P7S".equalsIgnoreCase(remoteSignMode);
	}

	public boolean isEnvelopedSignMode() {
		return "P7M".equalsIgnoreCase(remoteSignMode);
	}

	public boolean isEndSessionMode() {
		return "EndSession".equalsIgnoreCase(remoteSignMode);
	}
	
	public static void main(String[] args) {
	}

}
