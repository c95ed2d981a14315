/*
 * Gets documents signed by a remote signing service, then checks the returned PKCS#7 data locally
 * with Bouncy Castle. doSignP7M and doSignP7S each make a random salt, key an HMAC-SHA1 with salt
 * plus PIN, and send the data or its SHA-1 digest through IRemoteSign. They then verify the reply
 * with isP7MVerified and close the session with "OK" or "KO" through doEndSession. The only shared
 * state is the lazily created SecureRandom behind every salt. The remaining methods convert
 * between attached and detached signatures and move bytes between files, streams and keystores.
 */
package it.caltatia.people.remotesign;

import it.caltatia.people.remotesign.exceptions.InvalidCertChainException;
import it.caltatia.people.remotesign.exceptions.InvalidSignatureException;
import it.caltatia.people.remotesign.exceptions.NullResponseFromRemoteSignWSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * All members are static; the class holds no per-instance state.
 */
public class RemoteSignHelper {

	private static final Logger logger = Logger.getLogger(RemoteSignHelper.class);

	/**
	 * Null until the first getSecureRandom call, then reused for every later salt.
	 */
	protected static SecureRandom secureRandomInstance = null;

	/** Separatore utente per la firma remota */
	public static final String USERNAME_SEPARATOR = "@";

	/**
	 * Opens a TLS socket to the URL's host and reads the peer chain after the handshake. It stores
	 * that chain as a JKS file in the system temp directory and points the JVM-wide trust store
	 * properties at the file. The handshake uses the current default socket factory, so an
	 * untrusted server makes it throw before anything is written.
	 */
	public static void setTrustore(String endPoint, String trustoreFileName, String trustorePassword) throws Exception {

		KeyStore trustStore = null;
		try {

			URL endPointURL = new URL(endPoint);

			String hostname = endPointURL.getHost();
			// A URL without an explicit port reports -1, so the scheme default is used, e.g. 443
			// for https.
			int port = endPointURL.getPort() != -1 ? endPointURL.getPort() : endPointURL.getDefaultPort();

			SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
			SSLSocket socket = (SSLSocket) factory.createSocket(hostname, port);
			try {
				socket.startHandshake();

				Certificate[] serverCerts = socket.getSession().getPeerCertificates();

				trustStore = KeyStore.getInstance("JKS");
				// Loading with a null stream creates an empty keystore; entries cannot be set on a
				// keystore that was never loaded.
				trustStore.load(null, null);

				for (int i = 0; i < serverCerts.length; i++) {

					// Aliases follow the peer chain order, so a leaf plus one intermediate gives
					// "certificate 0" and "certificate 1".
					trustStore.setCertificateEntry("certificate " + i, serverCerts[i]);

				}
			} finally {
				socket.close();
			}
			// A file with the same name in the temp directory is overwritten.
			String trustoreFilePath = System.getProperty("java.io.tmpdir") + File.separator + trustoreFileName;

			FileOutputStream fos = new FileOutputStream(trustoreFilePath);
			try {
				trustStore.store(fos, trustorePassword.toCharArray());
			} finally {
				fos.close();
			}

			// These are system properties, so the changed trust settings apply to the whole JVM,
			// not just this endpoint.
			System.setProperty("javax.net.ssl.trustStore", trustoreFilePath);
			System.setProperty("javax.net.ssl.trustStorePassword", trustorePassword);

		} 
		catch (SSLPeerUnverifiedException e) {
			throw e;
		}
		catch (IOException e) {
			throw e;
		} 
		catch (KeyStoreException e) {
			throw e;
		} 
		catch (NoSuchAlgorithmException e) {
			throw e;
		} 
		catch (CertificateException e) {
			throw e;
		}
	}



	/**
	 * Attached flow: sends the whole document Base64-encoded with type "p7m" and expects a signed
	 * structure with the content inside. A null or empty reply throws
	 * NullResponseFromRemoteSignWSException before any session end is sent. A reply that fails
	 * isP7MVerified ends the session with "KO" and throws InvalidSignatureException.
	 */
	public static byte[] doSignP7M(String userName, String pin, byte[] unsignedData,
			IRemoteSign remoteSignService) throws Exception 
	{
		// Later calls ask for the "BC" provider by name; addProvider leaves the list unchanged if
		// a provider of that name is already installed.
		Security.addProvider(new BouncyCastleProvider());

		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - userName = " + userName);
		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - pin = ****");
		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - unsignedData = " + new String(unsignedData));

		// genero il salt

		String saltB64 = createSaltB64();
		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - saltB64 = " + saltB64);

		// The HMAC covers the raw document bytes, so the same salt, PIN and decoded data reproduce
		// it, as checkHMAC does.
		String hmacB64 = generateHMAC(saltB64, pin, unsignedData);
		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - hmac = " + hmacB64);

		// inoltro i dati al servizio di firma remota

		String unsignedDataB64 = new String(Base64.encodeBase64(unsignedData));
		if(logger.isDebugEnabled()) logger.debug("doSignP7M() - [DEBUG] - unsignedDataB64 = " + unsignedDataB64);

		String signedDataB64 = remoteSignService.remoteSign(userName, unsignedDataB64, hmacB64, "p7m", saltB64);

		if (signedDataB64 == null || signedDataB64.equalsIgnoreCase(""))
			throw new NullResponseFromRemoteSignWSException("null");

		// decodifico in byte[] i dati firmati
		byte[] signedData = Base64.decodeBase64(signedDataB64.getBytes());

		// verifica firma
		boolean isVerified = false;

		isVerified = isP7MVerified(signedData);

		if (isVerified) {

			// The session is closed only after local verification, so the result sent reflects
			// that check.
			doEndSessionOK(userName, pin, remoteSignService);
			return signedData;

		} else {

			doEndSessionKO(userName, pin, remoteSignService);

			throw new InvalidSignatureException("La firma non è stata verificata");
		}


	} // doSignP7M


	/**
	 * Detached flow: only the 20-byte SHA-1 digest leaves the process, with type "p7s", and the
	 * HMAC is computed over that digest. The returned detached signature is merged with the
	 * original data by P7StoP7M. If that merge fails it returns null, isP7MVerified then returns
	 * false, and the session ends with "KO".
	 */
	public static byte[] doSignP7S(String userName, String pin, byte[] unsignedData,
			IRemoteSign remoteSignService) throws Exception 
	{
		Security.addProvider(new BouncyCastleProvider());

		// genero il salt

		String saltB64 = createSaltB64();

		// calcolo il digest
		byte[] digest = getSHA1Digest(unsignedData);

		// codifico in BASE64 il digest			
		String digestB64 = new String(Base64.encodeBase64(digest));
		System.out.println("[DEBUG] - digestB64 = " + digestB64);

		// calcolo hmac
		String hmacB64 = generateHMAC(saltB64, pin, digest);
		System.out.println("[DEBUG] - hmacB64 = " + hmacB64);

		// inoltro i dati al servizio di firma remota
		String signedDataB64 = remoteSignService.remoteSign(userName, digestB64, hmacB64, "p7s", saltB64);

		if (signedDataB64 == null || signedDataB64.equalsIgnoreCase(""))
			throw new NullResponseFromRemoteSignWSException("null");

		// decodifico in byte[] i dati firmati
		byte[] signedData = Base64.decodeBase64(signedDataB64.getBytes());

		byte[] p7m = P7StoP7M(unsignedData, signedData);

		// verifica firma
		boolean isVerified = false;

		isVerified = isP7MVerified(p7m);

		if (isVerified) {

			doEndSessionOK(userName, pin, remoteSignService);
			return p7m;

		} else {

			doEndSessionKO(userName, pin, remoteSignService);
			throw new InvalidSignatureException("La firma non è stata verificata");
		}
	} // doSignP7S


	/**
	 * Each call uses a fresh salt, and the HMAC covers the username bytes rather than any
	 * document; result is passed to the service as given.
	 */
	public static void doEndSession(String result, String userName, String pin, IRemoteSign remoteSignService) throws Exception 
	{
		Security.addProvider(new BouncyCastleProvider());

		String saltB64 = createSaltB64();

		String hmac = generateHMAC(saltB64, pin, userName.getBytes());

		remoteSignService.endRemoteSign(userName, result, hmac, saltB64);

	} // doEndSession


	public static void doEndSessionOK(String userName, String pin, IRemoteSign remoteSignService) throws Exception 
	{
		doEndSession("OK", userName, pin, remoteSignService);
	} // doEndSessionOK


	public static void doEndSessionKO(String userName, String pin, IRemoteSign remoteSignService) throws Exception 
	{
		doEndSession("KO", userName, pin, remoteSignService);
	} // doEndSessionKO


	/**
	 * Returns the text before the first "@", e.g. "ABC@host" gives "ABC"; with no "@" the whole
	 * name is returned. A null userName throws NullPointerException.
	 */
	public static String getCodiceFiscale(String userName) {

		int idxSeparator = userName.indexOf(USERNAME_SEPARATOR);
		String cf = null;

		if (idxSeparator != -1) {

			cf = userName.substring(0, idxSeparator);
		} else {

			cf = userName;
		}

		return cf;
	}


	/**
	 * On the first call this creates a SUN SHA1PRNG and seeds it; later calls return the same
	 * instance. It throws if that algorithm or provider is unavailable.
	 */
	public static SecureRandom getSecureRandom() throws Exception {
		if(secureRandomInstance == null) {
			secureRandomInstance = SecureRandom.getInstance("SHA1PRNG", "SUN");				
			// inizializzo il SecureRandom con l'istante corrente in millisecondi
			byte[] seed = new Long(System.currentTimeMillis()).toString().getBytes();
			secureRandomInstance.setSeed(seed);
		}

		return secureRandomInstance;
	}

	/**
	 * calcolo HMAC
	 * 
	 * @param saltB64
	 * @param pin
	 * @param data
	 * @return digest in Base64
	 * @throws Exception
	 */
	public static String generateHMAC(String saltB64, String pin, byte[] data) throws Exception 
	{
		// The key is the salt bytes followed by the PIN bytes: a 10-byte salt and PIN "12345" give
		// a 15-byte key. If either part is empty, createHMACKey returns null and the SecretKeySpec
		// constructor throws IllegalArgumentException.
		byte[] key = createHMACKey(saltB64, pin);

		SecretKeySpec hmac = new SecretKeySpec(key, "HmacSHA1");
		Mac mac = Mac.getInstance(hmac.getAlgorithm());
		mac.init(hmac);

		// HMAC-SHA1 yields 20 bytes, which Base64 turns into 28 characters.
		byte[] digestBytes = mac.doFinal(data);

		String digestB64 = new String(Base64.encodeBase64(digestBytes));

		return digestB64;
	}

	protected static byte[] createHMACKey(String saltB64, String pin) 
	{
		// recupero il salt in bytes e lo concateno col PIN
		byte[] saltBytes = Base64.decodeBase64(saltB64.getBytes());
		// getBytes uses the platform default charset, so a non-ASCII PIN can give different keys
		// on machines with different defaults.
		byte[] pinBytes = pin.getBytes();
		int saltLength = saltBytes.length;
		int pinLength = pinBytes.length;
		byte[] key = null;

		// An empty salt or an empty PIN leaves key null rather than building a partial key.
		if (saltLength>0 && pinLength>0) {
			key = new byte[saltBytes.length + pinBytes.length];
			System.arraycopy(saltBytes, 0, key, 0, saltLength);
			System.arraycopy(pinBytes, 0, key, saltLength, pinLength);
		}

		return key;
	}


	public static String createSaltB64() throws Exception 
	{
		SecureRandom sr = getSecureRandom();

		// generate secure random bytes
		byte[] salt = new byte[10];
		// Ten random bytes encode to 16 Base64 characters, the last two being "=" padding.
		sr.nextBytes(salt);

		// codifico il salt in BASE64
		String saltB64 = new String(Base64.encodeBase64(salt));

		return saltB64;
	}

	public static byte[] getSHA1Digest(byte[] data) {

		MessageDigest md = null;
		try {

			// SHA-1 gives 20 bytes for any input length, an empty array included.
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		md.update(data);
		byte[] digest = md.digest();

		return digest;
	}


	/**
	 * Loads the file with the given type and password, closing the stream even when loading
	 * throws.
	 */
	public static KeyStore loadKeystoreFromFile(String username, String keystoreType, String keystoreFilename,
			String keystorePassword) throws Exception 
	{

		KeyStore keystore = KeyStore.getInstance(keystoreType);
		FileInputStream fis = new FileInputStream(keystoreFilename);
		try {
			keystore.load(fis, keystorePassword.toCharArray());
		} finally {
			fis.close();
		}

		return keystore;
	} // loadKeystoreFromFile

	public static KeyStore loadKeystoreFromByteArray(byte[] keystoreBytes, String password) throws Exception {

		// The type is fixed to PKCS12; a wrong password or malformed bytes throw from load.
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		keystore.load(new ByteArrayInputStream(keystoreBytes), password.toCharArray());

		return keystore;
	}

	/**
	 * Regenerates the HMAC from the received salt, the PIN and the decoded data, then compares the
	 * Base64 text while ignoring case.
	 */
	public static boolean checkHMAC(String username, String pin, String docOrDigestB64, String saltB64, String hmacB64) 
	throws Exception 
	{
		byte[] data = Base64.decodeBase64(docOrDigestB64.getBytes());

		// rigenero l'hmac con il salt ricevuto in ingresso e il PIN
		String currentHMACB64 = RemoteSignHelper.generateHMAC(saltB64, pin, data);

		// confronto con l'hmac ricevuto
		if (currentHMACB64.equalsIgnoreCase(hmacB64))
			return true;
		else
			return false;
	}

	/**
	 * Merges the detached signature with its content first; a failed merge yields null, which
	 * isP7MVerified reports as false.
	 */
	public static boolean isP7SVerified(byte[] signature, byte[] content) throws InvalidCertChainException 
	{
		byte[] p7m = P7StoP7M(content, signature);

		return isP7MVerified(p7m);
	}


	/**
	 * Returns true only when the count of successful verifications equals the number of signers.
	 * Any exception, an unbuildable chain or a failed PKIX validation returns false at once.
	 */
	public static boolean isP7MVerified(byte[] signedContent) 
	{
		try {

			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			ByteArrayInputStream bais = new ByteArrayInputStream(signedContent);
			// certs holds every certificate carried in the blob; it is the pool for chain
			// building, while cp is the path given to the PKIX validator.
			CertPath cp = cf.generateCertPath(bais, "PKCS7");
			List certs = cp.getCertificates();

			CMSSignedData p7mSignature = new CMSSignedData(signedContent);
			CertStore certStore = p7mSignature.getCertificatesAndCRLs("Collection", "BC");
			Collection signersCollection = p7mSignature.getSignerInfos().getSigners();

			int numberOfSigners = signersCollection.size();
			int numberOfSignersVerified = 0;
			Iterator signers = signersCollection.iterator();

			while (signers.hasNext()) {
				SignerInformation signer = (SignerInformation)signers.next();
				// Each certificate matching the signer's identifier that verifies adds one to the
				// count. A signer matched by no verifying certificate leaves the counts unequal,
				// so the result is false.
				Collection certCollection = certStore.getCertificates(signer.getSID());
				Iterator signerCerts = certCollection.iterator(); 

				while (signerCerts.hasNext()) {
					X509Certificate signerCert = (X509Certificate)signerCerts.next();

					if (signer.verify(signerCert,"BC")) {
						List certChain = null;

						try {
							certChain = createCertChain(certs,signerCert);
						}

						catch (InvalidCertChainException ex) {
							return false;
						} 

						// Se la catena di certificazione è valida,
						// la valido con l'algoritmo di RFC 3280                    
						X509Certificate root_cert = (X509Certificate)certChain.get(certChain.size()-1);
						certChain.remove(certChain.size()-1);        
						CertPathValidator cpv = CertPathValidator.getInstance("PKIX","BC");
						TrustAnchor anchor = new TrustAnchor(root_cert,null);
						PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
						// With revocation checking off, validation needs no CRLs.
						params.setRevocationEnabled(false);

						try {
							cpv.validate(cp, params);
							numberOfSignersVerified++;
						}
						catch (CertPathValidatorException cpve) {
							return false;
						}
					}
				}
			}      
			if (numberOfSigners == numberOfSignersVerified) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}


	/**
	 * Walks issuer links from leafCert through a copy of unorderedChain, matching issuer and
	 * subject DN text. It returns the list once a self-signed certificate is reached and throws
	 * InvalidCertChainException when no issuer is found. Removals happen on the copy, so the
	 * caller's list is untouched.
	 */
	public static List createCertChain(List unorderedChain, X509Certificate leafCert) throws Exception 
	{
		List tempList = new ArrayList();
		List orderedList = new ArrayList();
		orderedList.add(leafCert);
		X509Certificate tempCert = leafCert;

		for (int i=0;i<unorderedChain.size();i++) {
			tempList.add(unorderedChain.get(i));
		}

		do {
			if (isSelfSigned(tempCert)) {
				orderedList.add(tempCert);
				return orderedList;
			} else {
				orderedList.add(tempCert);
				// Removing each visited certificate keeps findIssuerCert from returning it again,
				// so two certificates naming each other as issuer cannot loop forever.
				tempList.remove(tempCert);
				tempCert = findIssuerCert(tempCert,tempList);
			}
		} while (tempCert!=null);

		throw new InvalidCertChainException("No signing certificate found for certificate " + tempCert);
	}


	/**
	 * Returns the first certificate whose subject DN string equals cert's issuer DN string, or
	 * null; names alone are compared, not signatures.
	 */
	public static X509Certificate findIssuerCert(X509Certificate cert, List chain) 
	{
		for (int i=0;i<chain.size();i++) {
			X509Certificate chainCert = (X509Certificate)chain.get(i);
			String issuer = cert.getIssuerDN().toString();
			String subject = chainCert.getSubjectDN().toString();
			if (issuer.equals(subject)) return chainCert;
		}

		return null;
	}


	/**
	 * Self-signed here means equal issuer and subject DN strings; the signature itself is not
	 * checked.
	 */
	public static boolean isSelfSigned(X509Certificate cert) 
	{
		Principal issuer  = cert.getIssuerDN();
		Principal subject = cert.getSubjectDN();

		if (issuer.toString().equals(subject.toString())) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Copies the signer infos and certificates from the detached signature and generates a new
	 * structure with the data embedded (encapsulate true). Any exception is printed and null is
	 * returned.
	 */
	public static byte[] P7StoP7M(byte[] dataContent, byte[] p7sContent) 
	{
		try {
			CMSProcessable content = new CMSProcessableByteArray(dataContent);

			CMSSignedData detachedSignature = new CMSSignedData(p7sContent);
			CertStore certStore = detachedSignature.getCertificatesAndCRLs("Collection", "BC"); 
			SignerInformationStore signerInfoStore = detachedSignature.getSignerInfos();

			// costruisco il wrapper CMS
			CMSSignedDataGenerator signGen = new CMSSignedDataGenerator();

			signGen.addSigners(signerInfoStore);
			signGen.addCertificatesAndCRLs(certStore);

			CMSSignedData signedData = signGen.generate(PKCSObjectIdentifiers.data.getId(), content, true, "BC");

			return signedData.getEncoded();

		} catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
	}

	/**
	 * Copies signer infos and certificates from p7m into a new structure without embedded content.
	 * The SHA-1 digest of the content is passed as content, but with encapsulate false it is not
	 * included.
	 */
	public static byte[] extractP7SfromP7M(byte[] p7m) 
	throws CMSException, NoSuchAlgorithmException, NoSuchProviderException, IOException, CertStoreException
	{
		CMSSignedData p7mSignedData = new CMSSignedData(p7m);
		
		SignerInformationStore signerInfos = p7mSignedData.getSignerInfos();
		
		CertStore certStore = p7mSignedData.getCertificatesAndCRLs("Collection", "BC");
		
		byte[] digest = getSHA1Digest(extractContentfromP7M(p7m));
		
		CMSSignedDataGenerator signedDataGenerator = new CMSSignedDataGenerator();
		signedDataGenerator.addCertificatesAndCRLs(certStore);
		signedDataGenerator.addSigners(signerInfos);
		CMSSignedData cmsSignedData = signedDataGenerator.generate(PKCSObjectIdentifiers.data.getId(), new CMSProcessableByteArray(digest), false, "BC", true);
		
		return cmsSignedData.getEncoded(); 
		
	}

	/**
	 * Writes the embedded signed content into a byte buffer and returns those bytes.
	 */
	public static byte[] extractContentfromP7M(byte[] p7m) throws CMSException, IOException 
	{
		CMSSignedData p7mSignedData = new CMSSignedData(p7m);
		CMSProcessable content = p7mSignedData.getSignedContent();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		content.write(baos);
		baos.flush();
		byte[] temp = baos.toByteArray();
		baos.close();
		
		return temp;
	}

	/**
	 * Sizes the buffer from File.length and reads into it; on IOException it prints the error and
	 * returns null.
	 */
	public static byte[] readFileBytes(String filename){
		
		File file = new File(filename);
		int size = (int)file.length();
		byte buffer[] = new byte[size];
		try {
			FileInputStream freader = new FileInputStream(file);
			try {
				freader.read(buffer, 0, size);
			} finally {
				freader.close();
			}
			return buffer;
		}
		catch(IOException ioe){
			System.out.println(ioe.toString());
			return null;
		}
	}

	/**
	 * Creates or overwrites the file, closing it even when writing throws.
	 */
	public static void writeBytesToFile(String outputFile, byte[] data) throws IOException 
	{
		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			fos.write(data);

			fos.flush();
		} finally {
			fos.close();
		}
	}


	/**
	 * Round trip: splits a stored attached signature into a detached signature and its content,
	 * and writes both. It then rebuilds an attached signature with P7StoP7M and writes that too.
	 * The provider is registered first because the extract methods ask for "BC".
	 */
	public static void main(String[] args) 
	{
		Security.addProvider(new BouncyCastleProvider());

		try {

			byte[] p7m = readFileBytes("c:\\temp\\combinato.txt.p7m");
			byte[] p7s = extractP7SfromP7M(p7m);

			byte[] content = extractContentfromP7M(p7m);
			
			writeBytesToFile("c:\\temp\\extractedP7S.p7s", p7s);
			writeBytesToFile("C:\\temp\\extractedContent.txt", content);
			
			byte[] p7mRebuilt = P7StoP7M(content, p7s);
			
			writeBytesToFile("C:\\temp\\combinato2.txt.p7m", p7mRebuilt);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Copies in 1024-byte blocks until read returns 0 or -1; the stream is left open for the
	 * caller to close.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) > 0) {
			out.write(buf, 0, len);
		}

		return out.toByteArray();
	}

}
