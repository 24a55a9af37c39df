/*
 * Creates a customer's default device policy: three linked rows, Policy, PolicyToCustomerRel and
 * DevicePolicy, are built in one WritableDataObject and stored with a single add. The localized
 * name from I18N serves both as the duplicate check's criterion and as the stored name. The check
 * therefore only matches a policy stored under the name that the message resolves to at the time
 * of the call.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;

public class DefaultPolicyService {

    private static DefaultPolicyService defaultPolicyService = null;

    public static DefaultPolicyService getInstance() {
        if (defaultPolicyService == null) {
            defaultPolicyService = new DefaultPolicyService();
        }
        return defaultPolicyService;
    }

    /**
     * The customer's default device control policy: a draft Windows policy that blocks no device. Added only while the
     * customer has no Device policy of that name, so a second call adds nothing.
     */
    public void fillDefaultPolicy(Long customerID) throws Exception {
        String policyName = I18N.getMsg("smp.dcm.DEFAULT_POLICY_NAME");
        SelectQuery query = new SelectQueryImpl(Table.getTable("Policy"));
        // The inner join limits the check to policies linked to this customer, so another
        // customer's default policy does not block this one.
        query.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("Policy", "*"));
        query.setCriteria(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), "Device", QueryConstants.EQUAL))
                .and(new Criteria(Column.getColumn("Policy", "POLICY_NAME"), policyName, QueryConstants.EQUAL)));
        if (!DCMDataProvider.getPersistence().get(query).isEmpty()) {
            return;
        }
        // One timestamp is used for both the created and modified times, so the two are equal on a
        // new policy.
        long now = System.currentTimeMillis();
        Long loginID = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
        DataObject policyDO = new WritableDataObject();
        Row policy = row(policyDO, new Row("Policy"), "POLICY_NAME", policyName, "POLICY_TYPE", "Device", "DESCRIPTION", I18N.getMsg("smp.dcm.DEFAULT_POLICY_DESCRIPTION"),
                "STATUS", 0, "PLATFORM_ID", 1, "CREATED_TIME", now, "MODIFIED_TIME", now, "CREATED_BY", loginID, "MODIFIED_BY", loginID);
        // The link rows take the POLICY_ID held by the new Policy row, which ties all three rows
        // together inside the one DataObject before it is added.
        row(policyDO, new Row("PolicyToCustomerRel"), "POLICY_ID", policy.get("POLICY_ID"), "CUSTOMER_ID", customerID);
        row(policyDO, new Row("DevicePolicy"), "POLICY_ID", policy.get("POLICY_ID"), "DISABLED_DEVICES", 0);
        // A single add stores the policy, its customer link and its device settings together.
        DCMDataProvider.getPersistence().add(policyDO);
    }

    /**
     * Takes column, value pairs. With an odd number of arguments, the last column has no value and
     * reading it throws ArrayIndexOutOfBoundsException. The row is returned so that the caller can
     * read its values.
     */
    private Row row(DataObject dataObject, Row row, Object... columnsAndValues) {
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        dataObject.addRow(row);
        return row;
    }
}
