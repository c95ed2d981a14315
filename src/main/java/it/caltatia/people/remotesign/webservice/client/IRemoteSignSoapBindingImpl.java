/*
 * Returns null from every remoteSign call and ignores every endRemoteSign call. Given this as the
 * service, SignatureSession's P7M or P7S signing throws NullResponseFromRemoteSignWSException
 * right after the call.
 */
package it.caltatia.people.remotesign.webservice.client;

public class IRemoteSignSoapBindingImpl implements IRemoteSign{
    public java.lang.String remoteSign(java.lang.String userName, java.lang.String docOrDigestBase64d, java.lang.String HMACSHA1DocDigestbase64, java.lang.String remoteSignMode, java.lang.String saltB64) throws java.rmi.RemoteException {
		return null;
    }

    public void endRemoteSign(java.lang.String userName, java.lang.String esitoVerifica, java.lang.String HMACSHA1UserName_esitoBase64, java.lang.String saltB64) throws java.rmi.RemoteException {
    }

}
