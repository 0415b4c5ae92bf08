package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;

/**
 * Base class of the domain and presentation models: the JGoodies binding bean support, plus the
 * prefix of the configuration update events fired for a profile.
 */
public abstract class Model extends com.jgoodies.binding.beans.Model {

  private static final long serialVersionUID = 1L;

  /**
   * Gets the prefix of the property change events that carry a configuration update of a profile,
   * e.g. "updateConfiguration.myprofile"; the configuration key follows after a dot.
   *
   * @param profile the profile name
   * @return the event name prefix
   */
  protected String getPropName(String profile) {
    // The profile name is used as given, not trimmed or lowercased; a null profile gives the
    // suffix "null".
    return Options.PROPERTY_CONFIG_UPDATE + "." + profile;
  }

}
