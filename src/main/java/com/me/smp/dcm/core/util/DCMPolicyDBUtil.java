/*
 * Deletes a collection's resource rows from the CollnToResources table, either all of them or only
 * a given set of resources, through a lazily created shared instance. Errors are logged and not
 * rethrown, so callers cannot tell whether the delete ran.
 */
package com.me.smp.dcm.core.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.core.dataprovider.DCMModuleDataProvider;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMPolicyDBUtil {
    private static DCMPolicyDBUtil dcmPolicyDBUtil = null;
    private Logger logger=Logger.getLogger("DCMLogger");

    /**
     * Log prefix, taken from DCMModuleDataProvider's class name.
     */
    private String sourceClass = DCMModuleDataProvider.class.getName();

    private DCMPolicyDBUtil() {
    }

    public static DCMPolicyDBUtil getInstance() {
        if (dcmPolicyDBUtil == null) {
            dcmPolicyDBUtil = new DCMPolicyDBUtil();
        }
        return dcmPolicyDBUtil;
    }
    
    public void deleteTargetsFromCollection(Long collectionId, List<Long> resourceIDs){
		String sourceMethod = "deleteTargetsFromCollection";
		DeleteQuery deleteQuery = new DeleteQueryImpl("CollnToResources");
		Criteria criteria = null;
		try{
			// A null or negative id deletes nothing; zero still passes this check.
			if(collectionId == null || collectionId < 0){
				return;
			}
			criteria = new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL);
			// With a null or empty list, every row of the collection is deleted. With collection 5
			// and ids [10, 11], only rows where COLLECTION_ID is 5 and RESOURCE_ID is 10 or 11 are
			// removed.
			if(resourceIDs != null && !resourceIDs.isEmpty()){
				Criteria resIdsCriteria = new Criteria(Column.getColumn("CollnToResources", "RESOURCE_ID"), resourceIDs.toArray(), QueryConstants.IN);
				if(criteria == null){
					criteria = resIdsCriteria;
				}
				else{
					criteria = criteria.and(resIdsCriteria);
				}
			}
			if(criteria != null){
				deleteQuery.setCriteria(criteria);
				SyMUtil.getPersistence().delete(deleteQuery);
			}
		}catch(Exception e){
			logger.log(Level.SEVERE,sourceClass+":"+sourceMethod+":: Exception while deleting record from collntoresources table",e);
		}
	}
}
