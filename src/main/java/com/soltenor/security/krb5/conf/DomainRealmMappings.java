/*
 * Collects domain-to-realm mappings and renders them as the [domain_realm] section of a krb5.conf;
 * re-adding a domain keeps only the last realm, and no mappings render as an empty string.
 */
package com.soltenor.security.krb5.conf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DomainRealmMappings {
	
	HashMap<String, Realm> domainRealmMappings = new HashMap<String, Realm>();

	public void addMapping(String domain, Realm realm) {
		domainRealmMappings.put(domain, realm);
	}
	
	@Override
	public String toString() {
		String result = "";
		if(domainRealmMappings.isEmpty()) {
			return result;
		}
		
		result = "[domain_realm]\n";
		List<String> keys = new ArrayList<String>(domainRealmMappings.keySet());
		// Sorting makes the output independent of HashMap iteration order.
		Collections.sort(keys);
		for(String key : keys) {
			result = result + " " + key +" = "+domainRealmMappings.get(key).getRealmName()+"\n";
		}
		if ( "".compareTo(result) != 0 ) {
			result = result + "\n";
		}
		return result;
	}
	
}
