/*
 * JAX-RPC service exposing the IRemoteSign endpoint address and stubs, at the default address or a
 * given URL.
 */
package it.caltatia.people.remotesign.webservice.client;

public interface IRemoteSignService extends javax.xml.rpc.Service {
    public java.lang.String getIRemoteSignAddress();

    public IRemoteSign getIRemoteSign() throws javax.xml.rpc.ServiceException;

    public IRemoteSign getIRemoteSign(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
