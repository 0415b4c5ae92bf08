/*
 * Drives the initiator side of a GSS-API handshake. The constructor builds the mechanism OID,
 * names the target service and the user, gets initiate-only credentials and creates one shared
 * context with the requested flags. establishContext then trades tokens through caller-supplied
 * sender, receiver and packet wrappers, and afterwards sends either a MIC or a plain message.
 * destroyContext disposes that context, and the static helpers list the mechanisms the platform
 * GSS manager supports.
 */
package com.soltenor.security.gssapi;

import ch.ethz.ssh2.log.Logger;

import java.io.IOException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class GSSContextCreator {
	Oid kerberosOid = null;
	GSSManager manager = null;
	GSSContext context = null;
	GSSName server = null;
	GSSName client = null;
	GSSCredential gssCreds = null;
	Oid requestedOid = null;
	Logger logger = Logger.getLogger(GSSContextCreator.class);


	/**
	 * reqOid is the DER encoding of the mechanism OID. The service principal is parsed as a
	 * host-based service name (service@host) and the user principal as a user name; any failure
	 * throws, so a constructed instance always holds a context.
	 */
	public GSSContextCreator(byte[] reqOid, String theUser,
			String theUserPrincipal,
			String theServicePrincipalName,
			boolean delegCreds,
			boolean integ,
			boolean mutAuth)
					throws IOException, GSSException {
		String inhostname = theServicePrincipalName;
		requestedOid = new Oid(reqOid);

		manager = GSSManager.getInstance();

		debugMsg("About to create gssName from SPN " + inhostname);
		server = manager.createName(inhostname, GSSName.NT_HOSTBASED_SERVICE);

		debugMsg("About to create gssName from UPN " + theUserPrincipal );
		client = manager.createName(theUserPrincipal, GSSName.NT_USER_NAME);

		debugMsg("About to create GSS credentials...");
		gssCreds = manager.createCredential(client, GSSCredential.DEFAULT_LIFETIME, requestedOid, GSSCredential.INITIATE_ONLY);
		debugMsg("GSS credentials successfully created.");

		debugMsg("About to create GSSContext...");
		context = manager.createContext(server, requestedOid, gssCreds, GSSContext.DEFAULT_LIFETIME);
		debugMsg("GSS Context successfully created.");

		debugMsg("Requesting mutauth");
		context.requestMutualAuth(mutAuth);
		debugMsg("Reqesting integ");
		context.requestInteg(integ);
		debugMsg("requesting delegcreds (" + delegCreds + ")");
		context.requestCredDeleg(delegCreds);

		debugMsg("Leaving GSS_CTX Contstructor.");
	}

	public GSSContext establishContext(IGSSMessageReceiver receiver,
			                           IGSSMessageSender sender,
			                           IMICBase micBase,
			                           IGSSIntegrityPacket integrityPacket,
			                           IGSSTokenPacket tokenPacket,
			                           byte[] plainMessage) throws IOException, GSSException {
		debugMsg("Starting to establish GSSContext...");

		// The first round passes a zero-length input token, which opens the exchange.
		byte[] gssToken = {};

		//CONTEXT INSTANCIATION LOOP
		while (!context.isEstablished()) {

			if (gssToken != null) {
				debugMsg("About to process GSS token with length " + gssToken.length);
			}
			else {
				debugMsg("GSSToken to process is null.");
			}
			debugMsg("About to call init secContext...");
			int len = 0;
			if (gssToken != null) {
				len = gssToken.length;
			}

			// A null output token means nothing is sent this round; otherwise tokenPacket wraps it
			// before sending.
			gssToken = context.initSecContext(gssToken, 0, len );
			debugMsg("InitSecContext successfully, got gssToken.");

			if (gssToken != null) {
				debugMsg("Sending gssToken back...");
				//SEND GSSTOKEN TO SERVER
				sender.sendGSSMessage(tokenPacket.getPayload(gssToken));
				debugMsg("gssToken successfully send back.");
			}

			// RECV AND EXTRACT NEW GSSTOKEN FROM SERVER
			if (!context.isEstablished()) {
				// A reply is read only while the context still needs one, so when initSecContext
				// has just completed the context the loop ends without waiting for the server.
				gssToken = tokenPacket.extractGSSToken(receiver.receiveGSSMessage());
				debugMsg("Received gssToken " + (gssToken != null ? "with length " + gssToken.length : "null"));
			}
		} // while not established

		//CONTEXT WAS INSTANTIATED SUCCESSFULLY, NOW SEND MIC
		if (context.getIntegState()) {
			debugMsg("About to getMIC...");
			// A null MessageProp requests the default quality of protection for the MIC over
			// micBase's payload.
			byte[] mic = context.getMIC(micBase.getPayload(), 0, micBase.getPayload().length, null);
			if (mic != null) {
				debugMsg("Received MIC token.");
			}

			//SEND MIC TOKEN TO SERVER
			sender.sendGSSMessage(integrityPacket.getPayload(mic));
		} else { // No integrity available, send the plain message
			sender.sendGSSMessage(plainMessage);
		}



		return context;
	}

	/**
	 * Successful DER encodings are packed at the front and one trailing slot stays null per failed
	 * conversion: with three mechanisms where the second fails, ret holds der0, der2, null.
	 */
	public static byte[][] getPossibleMechsInDER() {

		int failures = 0;

		Oid[] possible = getPossibleMechs();
		byte[][] ret = new byte[possible.length][];

		for (int i = 0; i < possible.length; i++) {

			try {
				ret[i - failures] = possible[i].getDER();
			} catch (GSSException e) {
				failures++;
			}
		}

		return ret;
	}

	public static Oid[] getPossibleMechs() {
		return GSSManager.getInstance().getMechs();
	}

	public void destroyContext() {
		try {
			context.dispose();
		} catch (GSSException e) {
			logger.debug("Warning:" + e.getMessage());
		}
	}

	private void debugMsg(String msg) {
		logger.debug(msg);
	}
}
