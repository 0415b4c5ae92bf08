/*
 * Finds the realm by logging in through the JAAS entry
 * com.soltenor.security.krb5.realmDetermination. The realm is read from the first principal
 * Krb5Utils can parse. Login is tried up to three times. Every LoginException, including one from
 * constructing the LoginContext, ends in NO_REALM_SET rather than propagating.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class Krb5RealmDeterminerByTGT implements Krb5RealmDeterminer {
   
    public static final String SIGNATURE = "Krb5RealmDeterminerByTGT";
    @Override
    public String determineRealm() {
        LoginContext lc = null;
        String realmName = Krb5RealmDeterminer.DEFAULT_REALM_STRING ;
        try {
            lc = new LoginContext("com.soltenor.security.krb5.realmDetermination");
            
            // Failures on attempts 0 and 1 are only logged. A failure on attempt 2 logs a hint
            // about AES256 policy files and is rethrown to the outer catch.
            for (int i = 0; i < 3; i++) {
                try {
                lc.login();
                    break;
                } catch (LoginException e) {
                    Context.getLogger().warning(SIGNATURE, e.getMessage());
                    if (i == 2) {
                        Context.getLogger().info(SIGNATURE,"If you wanted to use AES256 - did you install the JCE Unlimited Strength Jurisdiction Policy Files?");
                    throw e;
                    }
                }
            }
            Subject subject = lc.getSubject();
            if (subject == null) 
                throw new LoginException("Subject was NULL, cannot get principal list to determine realm");
            
            Set<Principal> principals = subject.getPrincipals();
            Iterator<Principal> it = principals.iterator();
            boolean realmFound = false;
            int cnt=0;
            
            while (it.hasNext() && realmFound == false)
            {
                // cnt grows only when a principal fails to parse, since success breaks out. So
                // this warning appears only after an earlier principal has been skipped.
                if (cnt != 0)
                    Context.getLogger().warning(SIGNATURE, "***WARNING*** More than 1 principal found in LoginContext, Kerberos might fail!!");
                    
                Principal p = it.next();
                String principalName = p.getName();
                
                try{
                    // A parse exception here is logged at debug level, and the next principal is
                    // tried.
                    realmName = Krb5Utils.getRealmNameFromPrincipal(principalName);
                    realmFound = true;
                    
                    Context.getLogger().debug(SIGNATURE, "Valid realm name \"" + realmName +"\" found in principal at index "+String.valueOf(cnt)+" (total:"+String.valueOf(principals.size())+" principal(s))");
                    break;
                } catch (Exception e) {
                    Context.getLogger().debug(SIGNATURE, e.getMessage());
                }
                cnt++;
            }
            // Logout errors are ignored; the realm has already been extracted.
            try {
                lc.logout();
            } catch (Exception e) {
            }
            
            // Reached when the subject has no principals or none of them parsed. This
            // LoginException is turned into the default realm below.
            if (realmFound == false)
                throw new LoginException("Iterated through all "+String.valueOf(principals.size())+" principals, but did not find a valid realm");
            
            return realmName;
        }
        catch (LoginException e) {
            Context.getLogger().debug(SIGNATURE, e.getMessage()+", returning default realm string \"" +Krb5RealmDeterminer.DEFAULT_REALM_STRING+"\"");
            return Krb5RealmDeterminer.DEFAULT_REALM_STRING;
        }
    }
}
