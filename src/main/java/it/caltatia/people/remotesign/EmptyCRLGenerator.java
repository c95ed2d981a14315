package it.caltatia.people.remotesign;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;

/**
 * Simple command line tool to generate empty CRL signed by a Certification Authority.
 * 
 * The generated CRL output file is DER encoded. 
 * 
 *
 */
public class EmptyCRLGenerator {
	public static void main (String[]args) 
	{
		try
		{
			// Fewer than four arguments only prints usage, and nothing is written. Arguments past
			// the fourth are ignored.
			if (args.length < 4)
			{
				System.out.println("Usage: java it.caltatia.people.remotesign.EmptyCRLGenerator <caKeystoreFilename> <caKeystorePassword> <caKeystoreAlias> <crlFileName>");
			} else
			{
				// Registers the provider so the "BC" name passed to generateX509CRL at signing can
				// be resolved.
				Security.addProvider(new BouncyCastleProvider());
							
				String caKeystoreFilename = args [0];
				String caKeyStorePassword = args [1];
				String caKeyStoreAlias = args [2];
				String crlFileName = args [3];
								
			    // retrieve the keypair to sign crl from local keystore CA stored in PKCS12 format
				KeyStore caKeyStore = KeyStore.getInstance("PKCS12");
				FileInputStream caKeystoreStream = new FileInputStream(caKeystoreFilename);
				try {
					caKeyStore.load(caKeystoreStream, caKeyStorePassword.toCharArray());
				} finally {
					caKeystoreStream.close();
				}
			    X509Certificate caCert = (X509Certificate)caKeyStore.getCertificate(caKeyStoreAlias);
			    PublicKey pubKeyCA = caCert.getPublicKey();
			    // The keystore password also unlocks the private key entry. Both the certificate
			    // and the key come from the same alias, so the alias must hold the CA's signing
			    // pair.
			    PrivateKey privKeyCA = (PrivateKey)caKeyStore.getKey(caKeyStoreAlias, caKeyStorePassword.toCharArray());
			    
				// build a V2 CRL for current date using BouncyCastle
				X509V2CRLGenerator crlGenerator = new X509V2CRLGenerator();
				crlGenerator.setThisUpdate(new Date());
				// in case the crl is published on an LDAP or Web Server the NextUpdate parameter
				// should be set at the earliest time point of the next crl release; here it is 30 days on
				crlGenerator.setNextUpdate(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
				crlGenerator.setSignatureAlgorithm(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId());
				// The issuer is the CA certificate's subject, matching the issuer of the
				// certificates this CRL covers.
				crlGenerator.setIssuerDN(caCert.getSubjectX500Principal());
				// Add the extension built from the CA's (subject) public key
				SubjectPublicKeyInfo apki = new SubjectPublicKeyInfo((ASN1Sequence)new ASN1InputStream(new
						ByteArrayInputStream(pubKeyCA.getEncoded())).readObject());
				// Derived from the CA public key, so verifiers can select the key that signed this
				// CRL.
				AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier(apki);
				crlGenerator.addExtension(X509Extensions.AuthorityKeyIdentifier.getId(), false, aki);				
		    	// No revoked entries are added, so the signed CRL lists none.
		    	X509CRL crl = crlGenerator.generateX509CRL(privKeyCA, "BC");
		    	
			    // The file is created before encoding, so a failure in getEncoded leaves an empty
			    // file behind.
			    FileOutputStream fos = new FileOutputStream(crlFileName);
			    try {
			        byte[] crlBytes = crl.getEncoded();
			        fos.write(crlBytes);
			        fos.flush();
			    } finally {
			        fos.close();
			    }
			}
		}
		catch (Exception ex)
		{
			// A failure is printed and ends the process with exit status 1.
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
