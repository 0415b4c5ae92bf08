/*
 * Renders the [capaths] section of a krb5.conf from the trust relationships held by each realm in
 * the given Realms collection. toString walks the realms in iteration order and concatenates the
 * block stringifyTrustRelationsOf builds for each. The section header is added only when at least
 * one realm produced text, so a configuration without trust relationships yields an empty string.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.StringUtil;

import java.util.Iterator;

public class Capath {
	
	private static final String KRB5_DIRECT_TRUST_TOKEN = ".";
	private static final String SIGNATURE = "Capath";
	private Realms realms;
	
	public Capath(Realms realms) {
		this.realms = realms;
	}
	
	public static Capath withRealms(Realms realms) {
		return new Capath(realms);
	}
	
	@Override
	public String toString() {
		String result = "";
		String singleRealmTrustStringRepresentation = null;
		
		for (Iterator<Realm> iter = realms.iterator(); iter.hasNext();) {
			Realm realm = iter.next();
			singleRealmTrustStringRepresentation = stringifyTrustRelationsOf(realm);
			if (!StringUtil.isEmpty(singleRealmTrustStringRepresentation)) {
				result = result + singleRealmTrustStringRepresentation;
			}
		}
		
		if (!StringUtil.isEmpty(result)) {
			result = "[capaths]\n" + result;
		}
		
		return result;
	}
	
	private String stringifyTrustRelationsOf(Realm realm) {
		String result = "";
		boolean hasMoreTrustRealms = false;
		
		// A realm with no trust relationships produces the empty string, which toString skips;
		// otherwise the block opens with e.g. "A = {" and each relation adds a comment line with
		// its intermediate count plus one mapping line.
		Iterator<TrustRelationship> trustIter = realm.trustRelationShips().iterator();
		if(trustIter.hasNext()) {
			result = result + realm.getRealmName() + " = {\n";
		}
		while(trustIter.hasNext()) {
			TrustRelationship trustRelation = trustIter.next();
			// Read before the switch so the closing brace follows the last relation even when that
			// relation is skipped with an error log, since each break leaves only the switch, not
			// the loop.
			hasMoreTrustRealms = trustIter.hasNext();
			
			// For realm A trusting B directly the mapping line reads "    B = . "; trusting B
			// through intermediate C it reads "    B = C ".
			switch (trustRelation.trustRelation()) {
				case DIRECT_TRUST:
					// trustee/trusted = directly trusted realm
					result = result + "    " + "# " + trustRelation.intermediateCount() + " intermediate realm(s):\n";
					result = result + "    " + trustRelation.trustedRealm().getRealmName()+" = " + KRB5_DIRECT_TRUST_TOKEN + " \n";
					break;
				case INTERMEDIATE_TRUST:
					if (trustRelation.intermediateRealm() == null) {
						Context.getLogger().error(SIGNATURE, "Invalid x-realm config entry, intermediate relation" +
												   " specified for realm "+realm.getRealmName() + " but actual" +
												   " intermediate realm in trust relation was not set!");
						break;
					}
					result = result + "    " + "# " + trustRelation.intermediateCount() + " intermediate realm(s):\n";
					result = result + "    " + trustRelation.trustedRealm().getRealmName();
					result = result + " = " + trustRelation.intermediateRealm().getRealmName() + " \n";
					break;
				default:
					Context.getLogger().error(SIGNATURE, "Unrecognized trust type specified for realm "
													+realm.getRealmName()+":"+trustRelation.trustRelation());
					break;
			}
			if ( "".compareTo(result) != 0 && !hasMoreTrustRealms ) {
				result = result + "}\n";
			}
		}
		
		return result;
	}
	
	

}
