/*
 * Contract for objects whose profile name can be read and set.
 */
package com.soltenor.j6530.domain;

public interface I_SessionProfileModel {
    String getProfileName();

    void setProfileName(String name);
}
