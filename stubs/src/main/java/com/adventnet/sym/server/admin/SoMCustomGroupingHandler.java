// Stand-in for the host's com.adventnet.sym.server.admin.SoMCustomGroupingHandler: custom group type and member lookups.
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.util.List;

public class SoMCustomGroupingHandler {

    // GROUP_TYPE of the group with that name; -1 when there is none.
    public static int getCustomGroupType(String groupName) {
        return ResourceDataProvider.getInstance().getGroupType(ResourceDataProvider.getInstance().getResourceID(groupName));
    }

    public static List<Long> getGroupMemberIdList(Long groupId) throws DataAccessException {
        return DBUtil.getColumnValuesAsList(DataAccess.get("CustomGroupMemberRel", new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL))
                .getRows("CustomGroupMemberRel"), "MEMBER_RESOURCE_ID");
    }
}
