/*
 * Loads up to five startup scripts named in a configuration profile and runs them in slot order.
 * setContext stores the context and profile name and then calls init. init reads
 * startup.script1.action, startup.script2.action and so on, maps each action to a class through
 * script.<action>.class, loads that class with the thread's context class loader, creates an
 * instance and hands it its name, configuration, profile and parameters. The code init returns is
 * kept as the state. execute runs the filled slots from index 0 and stops at the first empty one,
 * so setContext has to come first.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.script.StartUpScript;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Support for a Startup Script for various initialisation purposes
 */
public class StartUpScriptRegister implements I_StartUpScript {


  /**
   * Sets the number of slots and how many numbered keys are read; init asks for startup.script1 to
   * startup.script5.
   */
  private final static int MAX_FILTER = 5;

  protected ConfigurationContext context = null;

  protected String profileName = null;

  /**
   * Slots are filled from index 0 with no gaps, and the first null ends the list for execute.
   */
  private StartUpScript[] register = new StartUpScript[MAX_FILTER];

  /**
   * Holds init's result: 0 means no script is configured, 1 means a class could not be loaded or
   * created, 2 covers every other case. It stays 0 until setContext runs.
   */
  private int state = 0;

  public StartUpScriptRegister() {
    for (int i = 0; i < MAX_FILTER; i++)
      register[i] = null;
  }

  /**
   * Every registered script runs, but only the last script's result is returned, and with no
   * scripts the result is false.
   */
  public boolean execute() {
    boolean ok = false;
    int i = 0;
    while (i < MAX_FILTER && null != register[i]) {
      ok = register[i].execute();
      i++;
    }
    return ok;
  }

  public int getState() {
    return state;
  }

  /**
   * Stores both values before init runs, because init and register read them through the fields.
   */
  public int setContext(String profilename, ConfigurationContext ctx) {
    this.context = ctx;
    this.profileName = profilename;
    int ok = init();
    state = ok;
    return state;
  }

  /**
   * Reads the configured startup scripts:
   * <ul>
   * <li>startup.script&lt;n&gt;.action = &lt;action&gt;
   * <li>script.&lt;action&gt;.class = &lt;class name&gt;
   * </ul>
   * Return value: 0 = no startup script configured<br>
   * 1 = class load error<br>
   * 2 = otherwise<br>
   */
  private int init() {
    // Slot i is read from key number i + 1, so i = 0 reads startup.script1.action.
    for (int i = 0; i < MAX_FILTER; i++) {
      String scriptAction = null;
      String className = null;
      String key = "startup.script" + (1 + i) + ".action";
      scriptAction = context.getValue(this.profileName, key, null);
      // A missing first action means nothing is configured: 0 is returned and no slot is touched.
      if (i == 0 && null == scriptAction)
        return 0;
      if (null == scriptAction) {
        // A gap ends the scan. With script1 and script3 configured but no script2, only script1 is
        // registered and the method returns 2.
        break;
      } else {
        String script = scriptAction;
        key = "script." + scriptAction + ".class";
        className = context.getValue(this.profileName, key, null);
        // A missing class for the first action also gives 0. For a later action it gives 2, and
        // scripts already registered stay in their slots.
        if (i == 0 && null == className)
          return 0;
        else if (null == className)
          return 2;

        // A null result means the load failed. 1 is returned, and slots filled in earlier passes
        // stay filled.
        Class aScriptClass = this.loadClassFromExJar(className);
        if (null == aScriptClass) {
          System.out.println("Startup Script Class could not be instanciated: " + className);
          return 1;
        }
        try {
          // newInstance needs a no-argument constructor that can be reached, and the loaded class
          // must be a StartUpScript for the cast to work.
          StartUpScript instance = (StartUpScript) aScriptClass.newInstance();
          this.register(i, instance, script);
        } catch (InstantiationException e) {
          System.out.println("Startup Script Class could not be instanciated: " + className + " - " + e.getMessage());
          return 1;
        } catch (IllegalAccessException e) {
          System.out.println("Startup Script Class could not be instanciated: " + className + " - " + e.getMessage());
          return 1;
        }
      }
    }
    // Reached after all five slots are filled or after a gap ends the loop.
    return 2;
  }

  /**
   * init only passes indexes 0 to 4, so the bounds check does not trigger from there. The script
   * gets its name, context, profile and parameters before execute can run it.
   */
  private boolean register(int idx, StartUpScript script, String scriptName) {
    if (idx >= MAX_FILTER)
      return false;

    register[idx] = script;
    script.setScriptName(scriptName);
    script.setConfiguration(this.context);
    script.setProfileName(this.profileName);

    Properties param = this.getParams(scriptName);
    script.setParams(param);
    return true;
  }

  /**
   * Collects the parameters of one script. Any profile key whose lower-case form starts with
   * script.<name>.param, also lower-cased, is taken, and its text after the last dot becomes the
   * parameter name. For example, script.Login.param.user gives the prefix script.login.param and
   * the name user.
   */
  private Properties getParams(String scriptScreen) {
    Properties colProps = this.context.getConfigPropertiesCollection(this.profileName).getCollectionProperties();
    Enumeration en = colProps.keys();
    Properties params = new Properties();
    String elementName = "";
    String actValue = "";
    String key = "script." + scriptScreen + "." + "param";
    key = key.toLowerCase();
    while (en.hasMoreElements()) {
      elementName = (String) en.nextElement();
      elementName = elementName.toLowerCase();
      if (!elementName.startsWith(key))
        continue;
      actValue = colProps.getProperty(elementName);
      // If the key ends in a dot, pos equals the length and the whole key is kept as the name.
      int pos = elementName.lastIndexOf('.') + 1;
      if (pos < elementName.length()) {
        elementName = elementName.substring(elementName.lastIndexOf('.') + 1);
      }
      params.put(elementName, actValue);
    }
    return params;
  }

  /**
   * Returns null after any of the caught failures, including Errors such as a class that cannot be
   * linked. init turns that null into state 1.
   */
  private Class<?> loadClassFromExJar(String className) {
    Class<?> aClass = null;
    try {
      aClass = Thread.currentThread().getContextClassLoader().loadClass(className);
    } catch (Error e) {
      System.out.println("Error in Softb l.437, loading class >" + className + "< did not succeed");
    } catch (ClassNotFoundException e) {
      System.out.println("Script Class not found: " + className);
    } catch (SecurityException e) {
      System.out.println("Security violation: " + className);
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      System.out.println("Illegal Argument");
      e.printStackTrace();
    }
    return aClass;
  }
}
