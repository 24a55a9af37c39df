// Stand-in for the host's com.me.dc.customgroup.core.SoMCustomGroupCoreUtil: reads and changes custom groups.
package com.me.dc.customgroup.core;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class SoMCustomGroupCoreUtil {

    private static SoMCustomGroupCoreUtil soMCustomGroupCoreUtil = null;

    public static SoMCustomGroupCoreUtil getInstance() {
        if (soMCustomGroupCoreUtil == null) {
            soMCustomGroupCoreUtil = new SoMCustomGroupCoreUtil();
        }
        return soMCustomGroupCoreUtil;
    }

    public static List<Long> getUnEditableCGs() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Hashtable> getAllCustomGroups(Long customerId, String domainName, Long[] groupIds, Long[] groupTypes,
            Long[] groupCategories, Integer startIndex, Integer limit, String sortColumn, String searchText, Long loginId,
            Boolean... flags) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteCustomGroup(Long groupId, Long customerId, boolean isAutoCreated) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addOrUpdateStaticCustomGroupMemberRel(Long groupId, Long[] memberIds, Properties cgProps, boolean... flags) {
        throw new UnsupportedOperationException("not written yet");
    }
}
