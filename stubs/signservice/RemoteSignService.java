/*
 * Stand-in for the remote signing web service (namespace http://webservices.people.it, port
 * IRemoteSign), served by Axis 1.4's SimpleAxisServer with deploy.wsdd. At start it makes a CA
 * certificate and, for each user of users.properties (codice fiscale = PIN), a key and a
 * certificate issued by that CA. remoteSign checks the HMAC with the user's PIN and signs with
 * BouncyCastle: "p7m" envelops the content sent, "p7s" is a detached signature whose signed
 * messageDigest is the SHA-1 digest sent. endRemoteSign checks its HMAC and prints the outcome.
 *
 * Usage: signservice.RemoteSignService <port>   (https when javax.net.ssl.keyStore is set)
 */
package signservice;

import it.caltatia.people.remotesign.RemoteSignHelper;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLServerSocketFactory;
import javax.security.auth.x500.X500Principal;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class RemoteSignService {

	private static final Properties pins = new Properties();
	private static final Map<String, PrivateKey> keys = new HashMap<String, PrivateKey>();
	private static final Map<String, X509Certificate> certificates = new HashMap<String, X509Certificate>();
	private static X509Certificate caCertificate;

	public String remoteSign(String userName, String docOrDigestBase64d, String HMACSHA1DocDigestbase64,
			String remoteSignMode, String saltB64) throws Exception {
		String cf = checkUser(userName, docOrDigestBase64d, saltB64, HMACSHA1DocDigestbase64);
		byte[] data = Base64.decodeBase64(docOrDigestBase64d.getBytes());
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(certificates.get(cf), caCertificate)), "BC"));
		boolean enveloped = "p7m".equals(remoteSignMode);
		if (enveloped) {
			generator.addSigner(keys.get(cf), certificates.get(cf), CMSSignedDataGenerator.DIGEST_SHA1);
		} else if ("p7s".equals(remoteSignMode)) {
			// The digest sent is the signed messageDigest; the content itself never comes here.
			Hashtable<Object, Attribute> signed = new Hashtable<Object, Attribute>();
			signed.put(CMSAttributes.messageDigest,
					new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(data))));
			generator.addSigner(keys.get(cf), certificates.get(cf), CMSSignedDataGenerator.DIGEST_SHA1,
					new AttributeTable(signed), null);
		} else {
			throw new RemoteException("Unknown sign mode: " + remoteSignMode);
		}
		byte[] signedData = generator.generate(new CMSProcessableByteArray(data), enveloped, "BC").getEncoded();
		return new String(Base64.encodeBase64(signedData));
	}

	public void endRemoteSign(String userName, String esitoVerifica, String HMACSHA1UserName_esitoBase64,
			String saltB64) throws Exception {
		checkUser(userName, new String(Base64.encodeBase64(userName.getBytes())), saltB64, HMACSHA1UserName_esitoBase64);
		System.out.println("endRemoteSign " + userName + " " + esitoVerifica);
	}

	/** The signer's codice fiscale, once the HMAC is checked with that user's PIN. */
	private static String checkUser(String userName, String dataB64, String saltB64, String hmacB64) throws Exception {
		String cf = RemoteSignHelper.getCodiceFiscale(userName);
		String pin = pins.getProperty(cf);
		if (pin == null || !RemoteSignHelper.checkHMAC(userName, pin, dataB64, saltB64, hmacB64)) {
			throw new RemoteException("Utente o PIN non valido: " + userName);
		}
		return cf;
	}

	private static X509Certificate issue(String subject, PublicKey subjectKey, X509Certificate issuer,
			PrivateKey issuerKey, boolean ca) throws Exception {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		X500Principal subjectName = new X500Principal(subject);
		generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		generator.setSubjectDN(subjectName);
		generator.setIssuerDN(issuer == null ? subjectName : issuer.getSubjectX500Principal());
		generator.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 365L * 24 * 3600000L));
		generator.setPublicKey(subjectKey);
		generator.setSignatureAlgorithm("SHA1withRSA");
		generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(ca));
		return generator.generate(issuerKey, "BC");
	}

	public static void main(String[] args) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		pins.load(RemoteSignService.class.getResourceAsStream("users.properties"));
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(2048);
		KeyPair caKeys = keyPairGenerator.generateKeyPair();
		caCertificate = issue("CN=Firma Remota Test CA,O=Example,C=IT", caKeys.getPublic(), null, caKeys.getPrivate(), true);
		for (String cf : pins.stringPropertyNames()) {
			KeyPair userKeys = keyPairGenerator.generateKeyPair();
			keys.put(cf, userKeys.getPrivate());
			certificates.put(cf, issue("CN=" + cf + ",O=Example,C=IT", userKeys.getPublic(), caCertificate, caKeys.getPrivate(), false));
		}
		int port = Integer.parseInt(args[0]);
		boolean https = System.getProperty("javax.net.ssl.keyStore") != null;
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new FileProvider(RemoteSignService.class.getResourceAsStream("deploy.wsdd")));
		server.setServerSocket(https ? SSLServerSocketFactory.getDefault().createServerSocket(port) : new ServerSocket(port));
		server.start();
		System.out.println("RemoteSignService on " + (https ? "https" : "http") + "://localhost:" + port + "/axis/services/IRemoteSign");
	}
}
