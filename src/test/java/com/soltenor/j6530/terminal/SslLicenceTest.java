package com.soltenor.j6530.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.license.LicenseOption;
import com.soltenor.license.License;

import java.io.File;

import org.junit.Test;

/**
 * Without a licence file the program runs in demo mode, and TerminalSession.createSecurityContext
 * refuses a profile with secure.security=ssl with the message of invalid.license_ssl.
 */
public class SslLicenceTest {

    @Test
    public void sslIsNotLicensedInDemoMode() throws Exception {
        // as J6530Application makes it, from a licence location that holds no file
        License demo = new License("J6530", new File("no-such-licence-file").toURI().toURL(), true);
        // endCheck must run before the licence is asked about options.
        demo.endCheck();
        ConfigurationContext cfg = SessionFixture.context();
        cfg.setLicense(demo);
        // In demo mode the SSL option is not licensed.
        assertFalse(cfg.isOptionLicensed(LicenseOption.SSL.toChar()));
        // The exact message text is checked, so rewording the resource breaks this test.
        assertEquals("SSL is not covered by the licence.", AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(
                GroupIDsSet.TS.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "invalid.license_ssl")));
    }
}
