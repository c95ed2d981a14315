/*
 * Declares an RMI remote interface with two operations, each taking Base64 strings plus an HMAC
 * value and salt, either able to throw RemoteException.
 */
package it.caltatia.people.remotesign;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteSign extends Remote{
	public String remoteSign(String userName, String docOrDigestB64, String HMACSHA1DocDigestB64, String remoteSignMode, String saltB64)throws RemoteException;
	public void endRemoteSign(String username, String esitoVerifica, String HMACSHA1Username_esitoB64, String saltB64) throws RemoteException;

}
