/*
 * Acquires default Kerberos initiator credentials for one user name through GSS-API, repeated a
 * given number of times. Each run's success or failure is only logged at debug level. No
 * credential is kept, and no exception leaves apply.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class JavaAcquireTGTWorkaround {
	String userName = null;

	public JavaAcquireTGTWorkaround(String userName) {
		this.userName = userName;
	}

	public void apply(int numRuns) {
		Context.getLogger().debug(JavaAcquireTGTWorkaround.class.toString(), "Applying Acquire TGT Bug Workaround for user \"" + this.userName + "\"");

		// A numRuns of zero or less skips the loop entirely. Runs are counted from 1 in the log
		// messages.
		for (int n = 0; n < numRuns; n++) {
			try {
				GSSManager gssManager = GSSManager.getInstance();

				// Kerberos V5 mechanism
				Oid oid = new Oid("1.2.840.113554.1.2.2");

				GSSName gssName = gssManager.createName(this.userName, GSSName.NT_USER_NAME);
				// The returned credential is discarded; only whether creation throws matters.
				gssManager.createCredential(gssName, GSSCredential.DEFAULT_LIFETIME, oid, GSSCredential.INITIATE_ONLY);
				Context.getLogger().debug(JavaAcquireTGTWorkaround.class.toString(), "Applied Acquire TGT workaround, run " + String.valueOf(n + 1) + " of " + String.valueOf(numRuns) + ": Sucessfully acquired TGT.");
			} catch (Exception e) {
				Context.getLogger().debug(JavaAcquireTGTWorkaround.class.toString(), "Applied Acquire TGT workaround, run " + String.valueOf(n + 1) + " of " + String.valueOf(numRuns) + " failed with error " + e.getMessage());

			}
		}
	}

}
