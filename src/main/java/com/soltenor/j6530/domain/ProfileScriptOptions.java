/*
 * Loads one profile's soft button settings and script bindings from the configuration and keeps
 * them as strings and arrays. init runs in a fixed order: the five softbuttons.* values, then the
 * numbered buttons, then the script classes keyed by the buttons' actions, then the script
 * parameters found by a key scan. The scalar setters name events getPropName(profileName) plus the
 * key. The array setters instead use the raw profile name and take the old value by position.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.ConfigurationContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class ProfileScriptOptions  extends Model implements I_SessionProfileModel
{
    private static final long serialVersionUID = -6303856741723135343L;

    private static final String[] TO_TOOLBAR_ITEMS  = {};
    private static final String TO_TOOLBAR_ID = "to.toolbar.id";

    private String identifier;
	protected String profileName;
    // Soft Buttons
    private String color;
    private String enabled;
    private String location;
    private String size;
    private String spacing;
    // Soft Buttons
    private String actions[];
    private String keys[];
    private String labels[];
    /**
     * Rows of {action, script class}, one per distinct action that has a class.
     */
    private String scripts[][];
    /**
     * Rows of {script name, parameter name, value}.
     */
    private String scriptParameters[][];

    protected ConfigurationContext config = null;
    
    /** Create a model to this session 
     * @param identifier String identifying the Session
     * @param profileName  String containing the Profile Name
     * @param config  ConfigurationContext owning this Session configuration 
     */
    public ProfileScriptOptions(String identifier, String profileName, ConfigurationContext config)
    {
		setIdentifier(identifier);
        setProfileName(profileName);
		this.config = config;
		addPropertyChangeListener(config.getPropertyChangeListener());
        init();
    }

	public String getProfileName() 
	{
		return profileName;
	}

	public void setProfileName(String profileName) 
	{
		this.profileName = profileName;
	}
    
    /**
     * initScripts reads the actions array that initButtons builds, so that call must come first.
     */
    protected void init(){
        setColor(config.getValue(profileName, "softbuttons.color"));
        setEnabled(config.getValue(profileName, "softbuttons.enabled"));
        setLocation(config.getValue(profileName, "softbuttons.location"));
        setSize(config.getValue(profileName, "softbuttons.size"));
        setSpacing(config.getValue(profileName, "softbuttons.spacing"));
        initButtons();
        initScripts();
        initScriptParameters();
    }
    
    /**
     * Probes softbutton.button1, button2 and onward, stopping at the first number whose action,
     * key and label are all null or empty. For example, with buttons 1, 2 and 4 defined, button 3
     * ends the scan, button 4 is never read, and the arrays have length 2. With no button1 the
     * arrays are empty.
     */
    private void initButtons(){
        Vector<String> a = new Vector<String>();
        Vector<String> k = new Vector<String>();
        Vector<String> l = new Vector<String>();
        boolean valueFound = false;
        int i = 0;
        do{
            valueFound = false;
            i++;
            
            String sKey = "softbutton.button" +i +".action";
            String action = config.getValue(profileName, sKey);
            if((null != action) && (!"".equalsIgnoreCase(action)))
                valueFound = true;
            
            sKey = "softbutton.button" +i +".key";
            String key = config.getValue(profileName, sKey);
            if((null != key) && (!"".equalsIgnoreCase(key)))
                valueFound = true;
            
            sKey = "softbutton.button" +i +".label";
            String label = config.getValue(profileName, sKey);
            if((null != label) && (!"".equalsIgnoreCase(label)))
                valueFound = true;

            // A button counts if any one of its three values is set. The other two are stored as
            // read, possibly null or empty.
            if(valueFound){
                a.add(action);
                k.add(key);
                l.add(label);
            }
            
            } while(valueFound);
        
        // The three vectors grow together, so they all have the size used here.
        this.actions = new String[a.size()];
        this.keys = new String[a.size()];
        this.labels = new String[a.size()];

        for (i = 0; i < this.actions.length; i++) {
            this.actions[i] = a.elementAt(i);
            this.keys[i] = k.elementAt(i);
            this.labels[i] = l.elementAt(i);
        }

    }

	/**
	 * For each action, looks up script.<action>.class and keeps the first non-empty value per
	 * action name. For example, actions [A, B, A] where only A has a class give the single row [A,
	 * class]. Row order follows the Hashtable's enumeration, not button order.
	 */
	private void initScripts(){
    	Hashtable<String, String> scripts = new Hashtable<String, String>();
    	for(int i=0; i<actions.length; i++){
            String sKey = "script." +actions[i] +".class";
            String value = config.getValue(profileName, sKey);
            if((null != value) && (!"".equalsIgnoreCase(value))){
                if(!scripts.containsKey(actions[i])){
                	scripts.put(actions[i], value);
                }
            }
        }
        this.scripts = new String[scripts.size()][2];
        int i=0;
        for(Enumeration<String> keys = scripts.keys(); keys.hasMoreElements(); ){
        	String key = keys.nextElement();
        	this.scripts[i][0] = key;
            this.scripts[i++][1] = scripts.get(key);
        }
    }
    
    /**
     * Only the key set of getValues is used, and each value is re-read with getValue. A key is
     * kept when its lower-cased form contains .param.
     */
    private void initScriptParameters(){
    	TreeMap<String, String> groupKeys = config.getValues(profileName, "script");
    	Hashtable<String, String> unconvertedParams = new Hashtable<String, String>();
        for(String key : groupKeys.keySet()){
            String value = config.getValue(profileName, key);
            if(key.toLowerCase().contains(".param.")){
                unconvertedParams.put(key, value);
            }
        }
        this.scriptParameters = convertHashToArray(unconvertedParams);
    }
    
    /**
     * Row order follows the Hashtable's enumeration, not the order the keys were found in.
     */
    private String[][] convertHashToArray(Hashtable<String, String> unconvertedParams){
    	String[][] ret = new String[unconvertedParams.size()][3];
    	int i = 0;
    	for(Enumeration<String> keys = unconvertedParams.keys(); keys.hasMoreElements(); ){
    		String key = keys.nextElement();
    		ret[i][0] = getScriptFromKey(key);
    		ret[i][1] = getParamFromKey(key);
    		ret[i++][2] = unconvertedParams.get(key);
    	}
        return ret;
    }
    
    /**
     * Returns the second dot-separated token, for example login for script.login.param.user.
     */
    private String getScriptFromKey(String key){
        StringTokenizer tokens = null;
        tokens = new StringTokenizer(key, ".");
        tokens.nextToken();
        return tokens.nextToken();
    }

    private String getParamFromKey(String key){
        StringTokenizer tokens = null;
        tokens = new StringTokenizer(key, ".");
        tokens.nextToken(); // skip 'script'
        tokens.nextToken(); // skip script_name_OR_default
        tokens.nextToken(); // skip 'param'
        // Switches the delimiter to a space, so the rest of the key up to any space is returned,
        // starting with the dot after param. For example, script.login.param.user.name gives
        // .user.name, and the next line strips the dot to leave user.name. Keys with fewer than
        // four dot-separated parts make nextToken throw NoSuchElementException.
        String ret = tokens.nextToken(" ");
        ret = ret.substring(1, ret.length());
        return ret;
    }
    
    public String getColor(){
        return color;
    }
    
    /**
     * Fires under getPropName(profileName) + ".softbuttons.color". The other four softbuttons
     * setters follow this pattern with their own key.
     */
    public void setColor(String color){
        String old = getColor();
        this.color = color;
        firePropertyChange(getPropName(profileName) +'.' +"softbuttons.color", old, color);
    }
    
    public String getEnabled(){
        return enabled;
    }
    
    public void setEnabled(String enabled){
        String old = getEnabled();
        this.enabled = enabled;
        firePropertyChange(getPropName(profileName) +'.' +"softbuttons.enabled", old, enabled);
    }
    
    public String getLocation(){
        return location;
    }
    
    public void setLocation(String location){
        String old = getLocation();
        this.location = location;
        firePropertyChange(getPropName(profileName) +'.' +"softbuttons.location", old, location);
    }
    
    public String getSize(){
        return size;
    }
    
    public void setSize(String size){
        String old = getSize();
        this.size = size;
        firePropertyChange(getPropName(profileName) +'.' +"softbuttons.size", old, size);
    }
    
    public String getSpacing(){
        return spacing;
    }
    
    public void setSpacing(String spacing){
        String old = getSpacing();
        this.spacing = spacing;
        firePropertyChange(getPropName(profileName) +'.' +"softbuttons.spacing", old, spacing);
    }
    
    /**
     * Returns the stored array itself, so editing it changes the model without firing any event.
     */
    public String[] getActions(){
        return actions;
    }

    /**
     * Fires one event per new element, named profileName.softbutton.button<i+1>.action. The old
     * value is the element at the same index, or "" where the new array is longer, and old entries
     * beyond the new length fire nothing. Both the old and new arrays must be non-null.
     */
    public void setActions(String[] actions){
        String[] old = getActions();
        this.actions = actions;
        for(int i=0; i<actions.length; i++){
            String key = profileName + "." +"softbutton.button" +(i+1) +".action";
        	firePropertyChange(key, (i < old.length ? old[i] : ""), actions[i]);
        }
    }

    public String[] getKeys(){
        return keys;
    }

    public void setKeys(String[] keys){
        String[] old = getKeys();
        this.keys = keys;
        for(int i=0; i<keys.length; i++){
            String key = profileName + "." +"softbutton.button" +(i+1) +".key";
        	firePropertyChange(key, (i < old.length ? old[i] : ""), keys[i]);
        }
    }

    public String[] getLabels(){
        return labels;
    }

    public void setLabels(String[] labels){
        String[] old = getLabels();
        this.labels = labels;
        for(int i=0; i<labels.length; i++){
            String key = profileName + "." +"softbutton.button" +(i+1) +".label";
        	firePropertyChange(key, (i < old.length ? old[i] : ""), labels[i]);
        }
    }

    public String[][] getScriptParams(){
        return scriptParameters;
    }

    /**
     * The event name is profileName.script.<script>.param.<param> from the new row. The old value
     * is old[i][2] taken by position, not matched by script and parameter name.
     */
    public void setScriptParams(String[][] scriptParameters){
        String[][] old = getScriptParams();
        this.scriptParameters = scriptParameters;
        for(int i=0; i<scriptParameters.length; i++){
            String key = profileName +'.' +"script" +'.' +scriptParameters[i][0] +'.' +"param" +'.' +scriptParameters[i][1];
            firePropertyChange(key, (i < old.length ? old[i][2] : ""), scriptParameters[i][2]);
        }
    }

    public String[][] getScripts(){
        return scripts;
    }

    /**
     * Same positional scheme as setScriptParams: the event is profileName.script.<action>.class,
     * with old value old[i][1], or "" past the old length.
     */
    public void setScripts(String[][] scripts){
        String[][] old = getScripts();
        this.scripts = scripts;
        for(int i=0; i<scripts.length; i++){
            String key = profileName + "." +"script" +"." +scripts[i][0] +".class";
            firePropertyChange(key, (i < old.length ? old[i][1] : ""), scripts[i][1]);
        }
    }
    

	public String getIdentifier() 
	{
		return identifier;
	}

	/**
	 * Because this method is final, the constructor's call to it cannot run a subclass override.
	 */
	public final void setIdentifier(String identifier) 
	{
		this.identifier = identifier;
	}

    public String[] getToolBarItems()
    {
        return TO_TOOLBAR_ITEMS;
    }

    public String getToolBarID()
    {
        return TO_TOOLBAR_ID;
    }

    /**
     * Appends the identifier rather than the profile name.
     */
    public String toString()
    {
        return super.toString()+':'+getIdentifier();
    }
}
