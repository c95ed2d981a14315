/*
 * Remote signing operations, each of which may throw RemoteException.
 */
package it.caltatia.people.remotesign.webservice.client;

public interface IRemoteSign extends java.rmi.Remote {
    /**
     * SignatureSession passes mode "p7m" with the base64 document, or "p7s" with the base64 digest
     * from getSHA1Digest, and expects a base64 result.
     */
    public java.lang.String remoteSign(java.lang.String userName, java.lang.String docOrDigestBase64d, java.lang.String HMACSHA1DocDigestbase64, java.lang.String remoteSignMode, java.lang.String saltB64) throws java.rmi.RemoteException;
    public void endRemoteSign(java.lang.String userName, java.lang.String esitoVerifica, java.lang.String HMACSHA1UserName_esitoBase64, java.lang.String saltB64) throws java.rmi.RemoteException;
}
