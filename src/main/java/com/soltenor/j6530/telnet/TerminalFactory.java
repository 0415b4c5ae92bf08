/*
 * Builds the telnet terminal for a profile. Type code 2 yields a 3270 terminal and every other
 * code yields a 6530 terminal. Each terminal gets its own context built from the shared
 * configuration and the profile id.
 */
package com.soltenor.j6530.telnet;

import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.config.ConfigurationContext;

import java.io.IOException;

import telnet.InvalidE;
import telnet.Tn;

import tn3270.T3Contxt;
import tn3270.Tn3270;

import tn6530.T6Contxt;
import tn6530.Tn6530;

public class TerminalFactory {

	public static Tn createTerminal (EmulationTypeSet terminalType,
			ConfigurationContext ctx, String profileID) throws IOException {
		try {
			Tn telnet = null;
			switch (terminalType.toInt()) {
			case 2: // 3270 terminal
				T3Contxt localCtx = new T3Contxt(ctx, profileID);
				telnet = new Tn3270(localCtx);
				break;
			default:
				T6Contxt localCtx6 = new T6Contxt(ctx, profileID);
				telnet = new Tn6530(localCtx6);
			}
			return telnet;
		} catch (InvalidE e) {
			// InvalidE is rethrown as an IOException that keeps only the message.
			throw new IOException(e.getMessage());
		}

	}
}
