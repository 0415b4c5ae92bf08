package com.soltenor.security.krb5;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.callback.SecurityCallbackHandler;
import com.soltenor.security.krb5.conf.Krb5Config;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.security.krb5.conf.Realm;
import com.soltenor.security.krb5.conf.TrustedRealms;
import com.soltenor.security.krb5.conf.TrustedRealmsFactory;
import com.soltenor.security.krb5.conf.TrustedRealmsFactoryImpl;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts Kerberos and JAAS settings into JVM-wide system and security properties, so every call
 * affects the whole process.
 */
public class KerberosExportSetter {

  static boolean useWriteLockOnly = false;

  static volatile String lastRealm = null;
  static volatile String lastKrb5Conf = null;
  static volatile String lastKdc = null;

  static volatile boolean firstTime = true;

  static final String SIGNATURE = "KerberosExports";

  private String krb5Conf;
  private String realm;
  private List <ServerEntry> kdcs = new ArrayList <> ();
  private String jaasConf;
  private ISecurityCallback securityCallback;
  private String timeout;
  private List <String> domainRealmMappings;
  private TrustedRealms trustedRealms;
  private static TrustedRealmsFactory trustedRealmsFactory = new TrustedRealmsFactoryImpl();
  List <Krb5EncryptionType> kerberosEncryptionTypes;
  private boolean logKerberosActions = false;
  private boolean useTCP = false;

  private KerberosExportSetter() {
  }

  public KerberosExportSetter setTrustedRealms(TrustedRealms trustedRealms) {
    this.trustedRealms = trustedRealms;
    return this;
  }
  public TrustedRealms trustedRealms() {
    return this.trustedRealms;
  }
  public KerberosExportSetter setLogKerberosActions(boolean logKerberosActions) {
    this.logKerberosActions = logKerberosActions;
    return this;
  }
  public boolean logKerberosActions() {
    return logKerberosActions;
  }
  public List < ServerEntry > kdcs() {
    return kdcs;
  }
  public KerberosExportSetter setKDCs(List < ServerEntry > kdcs) {
    this.kdcs = kdcs;
    return this;
  }
  public KerberosExportSetter setKDC(String kdc) {
    if (!StringUtil.isEmpty(kdc)) {
      kdcs.clear();
      // Port 88 is the standard Kerberos KDC port; an empty or null kdc leaves the list unchanged.
      this.kdcs.add(new ServerEntry(kdc, 88));
    }
    return this;
  }
  public KerberosExportSetter setUseTCP(boolean useTCP) {
    this.useTCP = useTCP;
    return this;
  }
  public String jaasConf() {
    return jaasConf;
  }
  public KerberosExportSetter setJaasConf(String jaasConf) {
    this.jaasConf = jaasConf;
    return this;
  }

  public ISecurityCallback securityCallback() {
    return securityCallback;
  }

  public KerberosExportSetter setSecurityCallback(ISecurityCallback securityCallback) {
    this.securityCallback = securityCallback;
    return this;
  }

  public String timeout() {
    return timeout;
  }

  public KerberosExportSetter setTimeout(String timeout) {
    this.timeout = timeout;
    return this;
  }

  public List < String > domainRealmMappings() {
    return domainRealmMappings;
  }

  public KerberosExportSetter setDomainRealmMappings(List < String > domainRealmMappings) {
    this.domainRealmMappings = domainRealmMappings;
    return this;
  }
  public KerberosExportSetter setKrb5Conf(String krb5) {
    krb5Conf = krb5;
    return this;
  }
  public String krb5Conf() {
    return krb5Conf;
  }
  public KerberosExportSetter setRealm(String realm) {
    this.realm = realm;
    return this;
  }
  public String realm() {
    return realm;
  }
  /**
   * Order matters: the JAAS config and callback must be set before realm detection by TGT, which
   * needs a LoginContext.
   */
  public String setKerberosExports() {
    setExportForJaasConf();
    setJaasCallback();
    setGeneralKerberosExports();
    return setKerberosConfigurationFile();
  }
  public KerberosExportSetter setKrb5EncryptionTypes(List <Krb5EncryptionType> kerberosEncryptionTypes) {
    this.kerberosEncryptionTypes = kerberosEncryptionTypes;
    return this;
  }

  public static void setTrustedRealmsFactory(TrustedRealmsFactory trustedRealmsFactory) {
    // Null is ignored so a factory is always present.
    if (null != trustedRealmsFactory) KerberosExportSetter.trustedRealmsFactory = trustedRealmsFactory;
  }

  public static TrustedRealmsFactory trustedRealmsFactory() {
    return trustedRealmsFactory;
  }

  /**
  * This method directly sets the JAVA exports needed for Kerberos from the given settings
  *
  *@param krb5      use user defined krb5.conf file (or null if to be created)
  *@param realm     use user defined realm (or null if to be auto-detected)
  *@param kdc       use user defined kdc (or null if to be auto-detected)
  *@param jaasConf  use user defined jaas config file (or null if no jaas config file is to be set)
  *@param callback  use user defined security callback for jaas authentication (or null if none is to be set)
  *@param logKerberosActions 
                    switches log messages for every kerberos actions on / off
  *@param timeout   timeout of the home realm
  *@param crossRealmTrustRealms 
                    list of trusted cross realm realms
  *@param crossRealmTrustKdcs 
                    list of KDCs of trusted cross realm realms,  lists grouped by realm 
                    (order of lists corresponds to order in crossRealmTrustRealms)
  *@param crossRealmTrustAdminServers 
                    list of Admin Servers of trusted cross realm realms,  lists grouped by realm 
                    (order of lists corresponds to order in crossRealmTrustRealms)
  *@param crossRealmTrustDefaultDomains      
                    list of Default Domains of trusted cross realm realms,  List grouped by realm 
                    (order corresponds to order in crossRealmTrustRealms)
  *@param domainRealmMappings 
                    host/domain to realm mappings, each in the form "host:realm"
  *@param useTCP    use TCP instead of UDP
  *@param kerberosEncryptionTypes 
                    list of allowed kerberos encryption types 
  *
  */
  
  public static String setKerberosExports(
    String krb5,
    String realm,
    List <
      ServerEntry > kdcs,
      String jaasConf,
      ISecurityCallback securityCallback,
      boolean logKerberosActions,
      String timeout,
      List <
        String > crossRealmTrustRealms,
        List <
          List <
            ServerEntry >> crossRealmTrustKdcs,
            List <
              List <
                ServerEntry >> crossRealmTrustAdminServers,
                List <
                  String > crossRealmTrustDefaultDomains,
                  List <
                    String > domainRealmMappings,
                    boolean useTCP,
                    List <
                      Krb5EncryptionType > kerberosEncryptionTypes
                    ) {
    // The four cross-realm lists are matched by position, so they must be in the same realm order.
    TrustedRealms trustedRealms = trustedRealmsFactory.newTrustedRealmsObject()
      .setCrossRealmTrustAdminServers(crossRealmTrustAdminServers)
      .setCrossRealmTrustDefaultDomains(crossRealmTrustDefaultDomains)
      .setCrossRealmTrustKdcs(crossRealmTrustKdcs)
      .setCrossRealmTrustRealms(crossRealmTrustRealms);

    KerberosExportSetter kerberosExportSetter = new KerberosExportSetter();
    kerberosExportSetter
      .setKrb5Conf(krb5)
      .setKrb5EncryptionTypes(kerberosEncryptionTypes)
      .setRealm(realm)
      .setKDCs(kdcs)
      .setJaasConf(jaasConf)
      .setSecurityCallback(securityCallback)
      .setTimeout(timeout)
      .setDomainRealmMappings(domainRealmMappings)
      .setTrustedRealms(trustedRealms)
      .setLogKerberosActions(logKerberosActions)
      .setUseTCP(useTCP);
    return kerberosExportSetter.setKerberosExports();
  }

  /**
  *Set export which determines which krb5.conf is used
  *(if no krb5.conf is set, one is created for the home REALM)
  *@return path of the krb5.conf file used
  */
  private String setKerberosConfigurationFile() {
    // Only an absent or empty krb5Conf leads to building one; otherwise the given path is used as
    // is.
    if (null == krb5Conf || (0 == "".compareTo(krb5Conf))) {
      // Must come before homeRealm.name(), since detection by TGT reads java.security.krb5.conf.
      applyJavaKrb5ConfWorkaround();
      HomeRealm homeRealm = new HomeRealm();
      if (StringUtil.isEmpty(this.realm)) {
        Context.getLogger().debug(SIGNATURE, "realm name not set, trying to determine it..");
        this.realm = homeRealm.name();
      }

      /*
       * If the user did not supply a KDC ADS server, set it to automatically determined ones
       */
      if (null == kdcs || kdcs.isEmpty()) {
        kdcs = homeRealm.kdcs();
      }
      // Parsing timeout or writing the file may fail, and the catch below falls back to the realm
      // and kdc properties.
      try {
        krb5Conf = createKrb5Conf(kdcs, useTCP);
        System.setProperty("java.security.krb5.conf", krb5Conf);
        Context.getLogger().info(SIGNATURE, "Taking the kerberos configuration file (krb5.conf)=" + krb5Conf);
      } catch (Exception e) {
        Context.getLogger().trace(SIGNATURE, "Could not write temporary krb5.conf, fallback to setting System Props java.security.krb5.realm / kdc directly, " + e + ":" + e.getMessage());
        // Only the first KDC can be given this way; with no KDCs the marker "NO_KDC_SET" is used.
        System.setProperty("java.security.krb5.realm", this.realm);
        String kdcAddress = "NO_KDC_SET";
        
        if (false == kdcs.isEmpty())
            kdcAddress = kdcs.get(0).hostname();
            
        System.setProperty("java.security.krb5.kdc", kdcAddress);
      }
    } else {
      System.setProperty("java.security.krb5.conf", krb5Conf);
    }
    String kerberosInfo = "Taking the Kerberos config: REALM=\"" + this.realm + "\" with KDCs=\"" + String.valueOf(kdcs) + "\".";
    Context.getLogger().debug(SIGNATURE, kerberosInfo);
    return krb5Conf;
  }

  /*
   * Points java.security.krb5.conf to a temporary dummy krb5.conf before the
   * realm is determined, so that the realm determination by TGT can read a
   * krb5.conf. The real krb5.conf is set afterwards.
   */
  private void applyJavaKrb5ConfWorkaround() {
    String workaroundConfFileName = "";
    try {
      Krb5Config krb5Conf = new Krb5Config();
      krb5Conf.setUseTCP(useTCP);
      // Passing true to createKrb5ConfFile matches the call in createKrb5Conf, where true is used
      // when actions are not logged.
      workaroundConfFileName = krb5Conf.createKrb5ConfFile(true).toURL().getPath();
    } catch (IOException e) {
      Context.getLogger().warning(SIGNATURE, "Failed to create tmp file while setting dummy krb5.conf, realm determination by TGT will fail.");
      workaroundConfFileName = "";
    }
    // Set even on failure, so an empty path replaces any earlier value.
    System.setProperty("java.security.krb5.conf", workaroundConfFileName);
  }

  /**
  * Implicitly sets a few general exports for kerberos, such as enabling debugging and fore use of internally provided identity
  *
  */
  private void setGeneralKerberosExports() {
    // With "false", the JGSS layer may get credentials on its own instead of needing them in the
    // current Subject.
    System.setProperty("javax.security.auth.useSubjectCredsOnly", "false"); //export to tell Krb5 do not use explicitly supplied Identity for Authentication, but JAAS
    if (true == this.logKerberosActions) {
      System.setProperty("sun.security.krb5.debug", "true"); //Export to enable Kerberos debugging
      System.setProperty("java.security.debug", "logincontext"); //Export to enable JAAS debugging
    }

  }

  /**
  * Sets callback handler to point to PoliCrypt's security callback handler
  *
  */
  private void setJaasCallback() {
    if (null != this.securityCallback) {
      SecurityCallbackHandler.setDefaultCallback(this.securityCallback);
      String securityCallbackString = SecurityCallbackHandler.class.getCanonicalName();
      Context.getLogger().debug(SIGNATURE, "Taking the following JAAS Callback Handler:" + securityCallbackString);
      // Lets JAAS build SecurityCallbackHandler by class name; setDefaultCallback above gives it
      // the callback to use.
      java.security.Security.setProperty(
        "auth.login.defaultCallbackHandler",
        SecurityCallbackHandler.class.getCanonicalName());
    }
  }

  /**
  *Set export which determines which config file to use for Kerberos
  * note: this method does not validate whether the given config file exists
  *
  */
  private void setExportForJaasConf() {
    if (null != jaasConf) {
      System.setProperty("java.security.auth.login.config", jaasConf);
      Context.getLogger().debug(SIGNATURE, "Taking the jaas file: " + jaasConf);
    } else {
      Context.getLogger().warning(SIGNATURE, "No JAAS config file set and/or found");
    }
  }

  /**
  * createKrb5Conf creates a temp file with the Kerberos configuration.
  *
  *@param kerberosServers [in]
  *           kerberosServer contains the server details of all configured KDCs.
  *@param useTCP  [in]
  *           use TCP instead of UDP.
  *@return fileName krb5.conf file with the full path and name of the conf file.
  *
  */
  private String createKrb5Conf(List <
  ServerEntry > kerberosServers, boolean useTCP) throws MalformedURLException,
  IOException {

    Krb5Config krb5Conf = new Krb5Config();
    krb5Conf.setKrb5EncryptionTypes(kerberosEncryptionTypes);
    Map < String, Realm > realmsByName = new HashMap <> ();

    // A null or non-numeric timeout throws NumberFormatException, which leads to the fallback in
    // setKerberosConfigurationFile.
    Realm homeRealm = new Realm(this.realm, kerberosServers, Integer.parseInt(timeout));
    realmsByName.put(homeRealm.getRealmName(), homeRealm);

    // realmList is read after setHomeRealm, so the home realm can take part in the trusted realms
    // list.
    trustedRealms.setHomeRealm(homeRealm);
    List <
    Realm > trustedRealmsList = trustedRealms.realmList();
    for (Realm trustedRealm: trustedRealmsList) {
      krb5Conf.realms().addRealm(trustedRealm);
      // A trusted realm with the home realm's name replaces it in the map used for mappings.
      realmsByName.put(trustedRealm.getRealmName(), trustedRealm);
    }
    krb5Conf.setDefaultRealm(homeRealm);
    krb5Conf.setUseTCP(useTCP);
    krb5Conf = parseAndApplyDomainRealmMappings(krb5Conf, domainRealmMappings, realmsByName);
    // When logKerberosActions is on, false is passed, so the file is created with the other
    // setting.
    return krb5Conf.createKrb5ConfFile(!(this.logKerberosActions)).toURL().getPath();
  }

  private static Krb5Config parseAndApplyDomainRealmMappings(Krb5Config krb5Conf, List <
  String > domainRealmMappings, Map <
  String, Realm > realmsByName) {
    if (null == domainRealmMappings) {
      Context.getLogger().debug(SIGNATURE, "DomainRealmMappings not given");
      return krb5Conf;
    }

    for (String mapping: domainRealmMappings) {
      // A mapping like "host:REALM" splits into two parts; zero or several colons make it ignored.
      String[] splitMatched = mapping.split(":");
      if (splitMatched.length != 2) {
        Context.getLogger().warning(SIGNATURE,
          "Mapping \"" + mapping + "\" has invalid format, ignoring it!");
        continue;
      }
      String host = splitMatched[0].trim();
      // Realm names must match exactly, with case; unknown realms are warned about and skipped.
      Realm realm = realmsByName.get(splitMatched[1].trim());

      if (realm != null) {
        krb5Conf.domainRealmMappings().addMapping(host, realm);
      } else {
        Context.getLogger().warning(SIGNATURE,
          "Tried to map a host/domain to a nonexistent realm, check your configuration (mapping line was \"" +
          mapping + "\")");
      }
    }

    return krb5Conf;
  }
}
