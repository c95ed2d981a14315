package it.caltatia.people.remotesign;

import it.caltatia.people.remotesign.webservice.client.IRemoteSignServiceLocator;
import it.caltatia.people.remotesign.webservice.client.IRemoteSignSoapBindingStub;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Class adapting the Axis-generated WebService interface 
 * "it.caltatia.people.remotesign.webservice.client.IRemoteSignSoapBindingStub", 
 * in order to fit the JAVA RMI coding style of the IRemoteSign project.
 *
 * This adapter calls the Remote Service exposed by the IRemoteSign server as a JAX-RPC Web Service. 
 * 
 */
public class IRemoteSignClientAdapter implements IRemoteSign {

	protected URL endpointURL;
	/**
	 * Reply timeout in milliseconds. 120000 is two minutes, used unless the second constructor
	 * sets another value.
	 */
	protected int timeoutmsec = 120000;

	public IRemoteSignClientAdapter (String endpointURLString) throws Exception
	{
		// A null string is rejected here. A malformed one makes new URL throw
		// MalformedURLException.
		if (endpointURLString == null) 
			throw new Exception("IRemoteSignClientAdapter:: constructor:: Exception. Endpoint URL String Unspecified.");
		this.endpointURL = new URL (endpointURLString);
	}
	
	public IRemoteSignClientAdapter (String endpointURLString, int _timeout) throws Exception
	{
		if (endpointURLString == null) 
			throw new Exception("IRemoteSignClientAdapter:: constructor:: Exception. Endpoint URL String Unspecified.");
		this.endpointURL = new URL (endpointURLString);
		// No range check is made. The value is passed straight to setTimeout on every stub.
		this.timeoutmsec = _timeout;
	}


	/**
	 * Adapter Method.
	 */
    public String remoteSign(String userName, String docOrDigestB64, String HMACSHA1DocDigestB64, String remoteSignMode, String saltB64) throws RemoteException
    {
    	String result = null;
    	try
    	{
    		// A fresh stub is fetched on every call, so no connection state carries over between
    		// calls.
    		result = this.getAdaptee().remoteSign(userName, docOrDigestB64, HMACSHA1DocDigestB64, remoteSignMode, saltB64);
    	}
    	catch (Exception e)
    	{
    		// Any failure, including stub creation, becomes a RemoteException carrying only the
    		// message. The original cause and its stack trace are not attached.
    		throw new RemoteException("Remote Exception: "+e.getMessage());
    	}    	
		return result;    	
    }

	/**
	 * Adapter Method.
	 */
    public void endRemoteSign(String username, String esitoVerifica, String HMACSHA1Username_esitoB64, String saltB64) throws RemoteException
    {
		try
    	{
    		this.getAdaptee().endRemoteSign(username, esitoVerifica, HMACSHA1Username_esitoB64, saltB64);
    	}
    	catch (Exception e)
    	{
    		throw new RemoteException("Remote Exception: "+e.getMessage());
    	}    	
    }	

	
    /**
	 * Utility Method used to retrieve the client adaptee stub reference to the Remote Service, configured with 
	 * the service endpoint address and message reply time out.
	 */
	private IRemoteSignSoapBindingStub getAdaptee () throws Exception {
		IRemoteSignSoapBindingStub binding;
	    try {
	      // Retrieve a binding stub from the Remote Service
	    	if (this.endpointURL == null)
	    		throw new Exception("RemoteSignOperationClientAdapter:: getAdaptee:: Cannot connect to Web Service. Endpoint Unspecified.");
	    	binding = (IRemoteSignSoapBindingStub) new IRemoteSignServiceLocator().getIRemoteSign(this.endpointURL);
	    }
	    catch (ServiceException jre) {
	      if(jre.getLinkedCause()!=null) {
	        // The linked cause is printed here because the rethrown Exception keeps only jre's
	        // string form.
	        jre.getLinkedCause().printStackTrace();
	      }
	      throw new Exception("RemoteSignOperationClientAdapter - getAdaptee - JAX-RPC ServiceException caught: " + jre);
	    }
	    // Set the message reply time out
	    binding.setTimeout(this.timeoutmsec);
	    // Return the client-side stub
	    return binding;
	  }
		
}
