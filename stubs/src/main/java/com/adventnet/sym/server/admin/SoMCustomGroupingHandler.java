// Stand-in for the host's com.adventnet.sym.server.admin.SoMCustomGroupingHandler: custom group type and member lookups.
package com.adventnet.sym.server.admin;

import java.util.List;

public class SoMCustomGroupingHandler {

    public static int getCustomGroupType(String groupName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static List<Long> getGroupMemberIdList(Long groupId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
