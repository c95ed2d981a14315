/*
 * Describes two rpc/encoded SOAP operations whose parameters are all strings and invokes them
 * through Axis. The constructor keeps a service and an endpoint. Each call then builds a fresh
 * Call in createCall: it takes the endpoint, timeout and port name cached on the Stub base, picks
 * an operation descriptor by index, and sets SOAP 1.1. remoteSign uses index 0 and endRemoteSign
 * uses index 1, so their argument arrays must follow the parameter order set in the static block.
 */
package it.caltatia.people.remotesign.webservice.client;

/**
 * Axis client stub of the IRemoteSign port: rpc/encoded calls to the service in namespace
 * http://webservices.people.it, at the endpoint and with the timeout it is given.
 */
public class IRemoteSignSoapBindingStub extends org.apache.axis.client.Stub implements IRemoteSign {

    /**
     * Qualifies only the operation element built in createCall. The parameters and the return
     * element use an empty namespace.
     */
    static final java.lang.String NAMESPACE = "http://webservices.people.it";

    /**
     * The XML Schema string type, used for every parameter and for the remoteSign return.
     */
    static final javax.xml.namespace.QName XSD_STRING = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");

    /**
     * Indexed by the number createCall receives. Slot 0 is remoteSign and slot 1 is endRemoteSign.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[2];
        // true gives this operation a string return named "remoteSignReturn". The five names
        // match, in order, the array that remoteSign passes to invoke.
        _operations[0] = _initOperationDesc("remoteSign", new java.lang.String[] {"userName", "docOrDigestBase64d", "HMACSHA1DocDigestbase64", "remoteSignMode", "saltB64"}, true);
        // false declares a void return, so the reply carries no value.
        _operations[1] = _initOperationDesc("endRemoteSign", new java.lang.String[] {"userName", "esitoVerifica", "HMACSHA1UserName_esitoBase64", "saltB64"}, false);
    }

    private static org.apache.axis.description.OperationDesc _initOperationDesc(java.lang.String name, java.lang.String[] paramNames, boolean returnsString) {
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName(name);
        for (int i = 0; i < paramNames.length; i++) {
            // Each parameter is an unqualified IN element of type xsd:string mapped to String. The
            // two false flags keep it out of the SOAP headers.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", paramNames[i]), org.apache.axis.description.ParameterDesc.IN, XSD_STRING, java.lang.String.class, false, false));
        }
        if (returnsString) {
            oper.setReturnType(XSD_STRING);
            oper.setReturnClass(java.lang.String.class);
            // The return element name is derived from the operation name, for example "remoteSign"
            // gives "remoteSignReturn".
            oper.setReturnQName(new javax.xml.namespace.QName("", name + "Return"));
        }
        else {
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        }
        // RPC style with encoded use: the body wraps the arguments in an operation element and
        // carries SOAP encoding type information.
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        return oper;
    }

    public IRemoteSignSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            // With no service given, a new Axis Service is created so that createCall has one.
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        // Only stored here. A null URL is not refused until the first createCall.
        super.cachedEndpoint = endpointURL;
    }

    protected org.apache.axis.client.Call createCall(int operation) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            // Thrown outside the try block, so it reaches the caller unwrapped.
            throw new org.apache.axis.NoEndPointException();
        }
        try {
            org.apache.axis.client.Call _call = super._createCall();
            _call.setTargetEndpointAddress(super.cachedEndpoint);
            // The timeout and port name are applied only when they were set on the stub.
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            _call.setOperation(_operations[operation]);
            _call.setUseSOAPAction(true);
            // The SOAPAction header is sent, but with an empty value.
            _call.setSOAPActionURI("");
            _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
            _call.setOperationName(new javax.xml.namespace.QName(NAMESPACE, _operations[operation].getName()));
            // Copies any headers and attachments set on the stub onto this call.
            setRequestHeaders(_call);
            setAttachments(_call);
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any other failure while building the call is wrapped in an AxisFault, which is a
            // RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public java.lang.String remoteSign(java.lang.String userName, java.lang.String docOrDigestBase64d, java.lang.String HMACSHA1DocDigestbase64, java.lang.String remoteSignMode, java.lang.String saltB64) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call = createCall(0);
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {userName, docOrDigestBase64d, HMACSHA1DocDigestbase64, remoteSignMode, saltB64});
        // Axis may return a RemoteException as the response object. It is thrown instead of being
        // converted.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);
        // Coerces the response to String, for example when Axis returns another type for
        // xsd:string.
        return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
    }

    public void endRemoteSign(java.lang.String userName, java.lang.String esitoVerifica, java.lang.String HMACSHA1UserName_esitoBase64, java.lang.String saltB64) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call = createCall(1);
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {userName, esitoVerifica, HMACSHA1UserName_esitoBase64, saltB64});
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        // There is no return value. The response only serves the exception check before
        // attachments are read.
        extractAttachments(_call);
    }

}
