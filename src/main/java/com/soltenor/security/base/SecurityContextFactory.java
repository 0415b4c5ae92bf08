package com.soltenor.security.base;

import com.soltenor.config.DefaultProperties;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.ParamParser;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * A factory for SecurityContext objects.
 *
 */
public class SecurityContextFactory {

	/** Contains the application parameters */
	private IParamGetter appParams = new ParamParser(new Properties());
	/** Contains the security callback */
	private ISecurityCallback securityCallback = null;
	/** Holds the security default params */
	private DefaultProperties defaultProperties = new DefaultProperties();

	/**
	 * Creates a SecurityContext with the provided parameters
	 * @return a <code>SecurityContext</code> holding the security methods used
	 * @throws SecurityContextException if the creation of the new securityContext fails
	 */
	public SecurityContext newInstance() throws SecurityContextException {
		SecurityContext context = new SecurityContext();
		// Application parameters override the loaded defaults. The merge happens at each
		// newInstance call, so defaults loaded later still apply.
		context.setSecurityParams(defaultProperties.merge(appParams));

		if (securityCallback != null) {
			context.setSecurityCallback(this.securityCallback);
		}

		// startUp can throw, in which case no context is returned.
		return context.startUp();
	}

	/**
	 * Sets a JApplet containing the Parameters for the SecurityContext
	 * @param applet an applet holding the parameters
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setApplet (JApplet applet) {
		// This replaces any parameter source set earlier; the last call to setApplet or
		// setSecurityParams wins.
		this.appParams = new ParamParser(applet);
		return this;
	}

	/**
	 * Sets the parameter source for all security settings
	 * 
	 * @param params the Security parameters
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setSecurityParams (IParamGetter params) {
		this.appParams = params;
		return this;
	}

	/**
	 * Sets the default parameters, which are overridden by the application parameters
	 * 
	 * @param params provider for parameters, storing the defaults
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setDefaultParameterSource (File params) {
		// Defaults are loaded into one shared DefaultProperties, so repeated calls add to the
		// earlier loads.
		defaultProperties.load(params);
		return this;
	}

	/**
	 * Sets the default parameters, which are overridden by the application parameters
	 * 
	 * @param params provider for parameters, storing the defaults
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setDefaultParameterSource (InputStream params) {
		defaultProperties.load(params);
		return this;
	}

	/**
	 * Sets the default parameters, which are overridden by the application parameters
	 * 
	 * @param params provider for parameters, storing the defaults
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setDefaultParameterSource (Properties params) {
		defaultProperties.load(params);
		return this;
	}

	/**
	 * Sets the default parameters file, whose values are overridden by the application parameters
	 * 
	 * @param filename provider for parameters, storing the defaults
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setDefaultParameterSource (String filename) {
		defaultProperties.load(filename);
		return this;
	}

	/**
	 * Set a SecurityCallback to the factory
	 * 
	 * @param callback the callback to use for security tasks during handshake
	 * @return a factory instance of itself (for chaining)
	 */
	public SecurityContextFactory setSecurityCallback(ISecurityCallback callback) {
		this.securityCallback = callback;
		return this;
	}

}
