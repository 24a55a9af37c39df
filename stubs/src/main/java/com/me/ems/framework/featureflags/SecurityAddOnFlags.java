// Stand-in for the host's com.me.ems.framework.featureflags.SecurityAddOnFlags: add-on and edition flags, from settings.
package com.me.ems.framework.featureflags;

public class SecurityAddOnFlags {

    private static SecurityAddOnFlags securityAddOnFlags = null;

    public static SecurityAddOnFlags getInstance() {
        if (securityAddOnFlags == null) {
            securityAddOnFlags = new SecurityAddOnFlags();
        }
        return securityAddOnFlags;
    }

    // Setting dcm.addon.<name> (default true).
    public boolean isAddonApplicable(String addonName) {
        return Boolean.parseBoolean(System.getProperty("dcm.addon." + addonName, "true"));
    }

    // Setting dcm.free.edition (default false).
    public boolean isSecurityFreeEdition() {
        return Boolean.parseBoolean(System.getProperty("dcm.free.edition", "false"));
    }
}
