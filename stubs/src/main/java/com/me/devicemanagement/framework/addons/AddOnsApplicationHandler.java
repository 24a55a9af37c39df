// Stand-in for the host's com.me.devicemanagement.framework.addons.AddOnsApplicationHandler: the hooks the host calls on an add-on.
package com.me.devicemanagement.framework.addons;

import java.util.Set;

import org.json.JSONObject;

public interface AddOnsApplicationHandler {

    boolean addOnStatusUpdated(int status, JSONObject jsonObject);

    boolean addOnPreHandling(int status, JSONObject jsonObject);

    boolean addOnPostHandling(int status, JSONObject jsonObject);

    void addOnPreHandlingRevert(int status, JSONObject jsonObject);

    void addOnPostHandlingRevert(int status, JSONObject jsonObject);

    boolean dependentAddOnPreHandling(int agentStatus, JSONObject jsonObject);

    boolean dependentAddOnPostHandling(int agentStatus, JSONObject jsonObject);

    void addOrModifyAddonsForBulkResources(JSONObject jsonObject);

    boolean isResourceApplicableForAddon(Long resourceId);

    boolean isGroupApplicableForAddon(Long groupId);

    void addAddonForResource(Long resourceId);

    void removeAddonForResource(Long resourceId);

    int getLicensedResourceCountForAddon();

    void addOnResourceLimitExceedHandling();

    String getAddonApplicationName();

    String[] getListOfApplicationRolesToBeHandled();

    void generateAddonMetaFile();

    void rolesUpdated();

    Set<Long> getViewIdListToBeHandled();
}
