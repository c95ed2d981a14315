/*
 * Creates Axis SOAP stubs for IRemoteSign, all bound to one fixed endpoint address unless a URL is
 * supplied. getIRemoteSign() parses that address and hands it to the URL overload, which builds
 * the stub and names its port from the mutable WSDD service name field. The getPort methods serve
 * generic JAX-RPC lookups through the same stub class.
 */
package it.caltatia.people.remotesign.webservice.client;

public class IRemoteSignServiceLocator extends org.apache.axis.client.Service implements IRemoteSignService {

    // Use to get a proxy class for IRemoteSign
    private final java.lang.String IRemoteSign_address = "http://signhost.example:8080/ws_remotesign/services/IRemoteSign";
    
    public java.lang.String getIRemoteSignAddress() {
        return IRemoteSign_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String IRemoteSignWSDDServiceName = "IRemoteSign";

    public java.lang.String getIRemoteSignWSDDServiceName() {
        return IRemoteSignWSDDServiceName;
    }

    public void setIRemoteSignWSDDServiceName(java.lang.String name) {
        IRemoteSignWSDDServiceName = name;
    }

    public IRemoteSign getIRemoteSign() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(IRemoteSign_address);
        }
        catch (java.net.MalformedURLException e) {
            // A malformed address surfaces as a ServiceException wrapping the
            // MalformedURLException.
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getIRemoteSign(endpoint);
    }

    public IRemoteSign getIRemoteSign(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            IRemoteSignSoapBindingStub _stub = new IRemoteSignSoapBindingStub(portAddress, this);
            // The port name comes from the field set by setIRemoteSignWSDDServiceName, which
            // defaults to "IRemoteSign".
            _stub.setPortName(getIRemoteSignWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub yields null rather than an exception.
            return null;
        }
    }

    // If this service has no port for the given interface,
    // then ServiceException is thrown.
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any Throwable here, including a URL or stub construction failure, is rethrown wrapped in
        // ServiceException.
        try {
            // Accepts IRemoteSign or any subtype of it; other interfaces fall through to the
            // exception below.
            if (IRemoteSign.class.isAssignableFrom(serviceEndpointInterface)) {
                IRemoteSignSoapBindingStub _stub = new IRemoteSignSoapBindingStub(new java.net.URL(IRemoteSign_address), this);
                _stub.setPortName(getIRemoteSignWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    // If this service has no port for the given interface,
    // then ServiceException is thrown.
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, lookup falls back to the interface-class path.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // A local part of "IRemoteSign" ignores the requested interface; any other name, e.g.
        // "Other" with IRemoteSign.class, gets the class-based stub renamed to that QName.
        if ("IRemoteSign".equals(inputPortName)) {
            return getIRemoteSign();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://webservices.people.it", "IRemoteSignService");
    }

    private java.util.HashSet ports = null;

    /**
     * Lazily builds, once per locator, a set holding the single port QName that has only a local
     * part.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("IRemoteSign"));
        }
        return ports.iterator();
    }

}
