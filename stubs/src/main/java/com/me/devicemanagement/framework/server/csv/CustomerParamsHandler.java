// Stand-in for the host's com.me.devicemanagement.framework.server.csv.CustomerParamsHandler: per-customer parameters (rows of CustomerParams).
package com.me.devicemanagement.framework.server.csv;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

public class CustomerParamsHandler {

    private static CustomerParamsHandler customerParamsHandler = null;

    public static CustomerParamsHandler getInstance() {
        if (customerParamsHandler == null) {
            customerParamsHandler = new CustomerParamsHandler();
        }
        return customerParamsHandler;
    }

    public void addOrUpdateParameter(String paramName, String paramValue, Long customerId) throws DataAccessException {
        DataObject dataObject = DataAccess.get("CustomerParams", new Criteria(Column.getColumn("CustomerParams", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("CustomerParams", "PARAM_NAME"), paramName, QueryConstants.EQUAL)));
        Row row = dataObject.getFirstRow("CustomerParams");
        if (row == null) {
            row = new Row("CustomerParams");
            row.set("CUSTOMER_ID", customerId);
            row.set("PARAM_NAME", paramName);
            dataObject.addRow(row);
        }
        row.set("PARAM_VALUE", paramValue);
        DataAccess.update(dataObject);
    }
}
