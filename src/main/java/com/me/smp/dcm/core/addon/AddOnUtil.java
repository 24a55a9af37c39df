/*
 * Looks up the ChecksumValues rows whose download URL equals a given URL, through a lazily created
 * shared instance.
 */
package com.me.smp.dcm.core.addon;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AddOnUtil {

	private static String sourceClass = "AddOnUtil";
	public static final String CHECKSUM_TABLE="ChecksumValues";
	public static final String CHECKSUM_ID="CHECKSUM_ID";
	public static final String DOWNLOAD_URL="DOWNLOAD_URL";
	private static Logger logger = Logger.getLogger("DCMLogger");
	private static AddOnUtil addOnUtil = null;

	public static AddOnUtil getInstance() {
		if (addOnUtil == null) {
			addOnUtil = new AddOnUtil();
		}
		return addOnUtil;
	}
	
	/**
	 * Backslashes become forward slashes before matching, so a path such as "a\b\c.zip" is looked
	 * up as "a/b/c.zip". The query selects all columns of the matching rows and returns them
	 * together in one DataObject; database failures surface as DataAccessException to the caller.
	 */
	DataObject getCheckSumDO(String downloadURL) throws DataAccessException
	{
		String sourceMethod="getCheckSumDO";
		logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] {sourceClass,sourceMethod});
		
		downloadURL=downloadURL.replace('\\', '/');
		
		Criteria criteria = new Criteria(new Column(CHECKSUM_TABLE,DOWNLOAD_URL),downloadURL, QueryConstants.EQUAL,false);
		
		SelectQuery query = new SelectQueryImpl(Table.getTable(CHECKSUM_TABLE));
		query.setCriteria(criteria);
		query.addSelectColumn(new Column(CHECKSUM_TABLE,"*"));
		
		DataObject checksum_DO=DataAccess.get(query);
		return checksum_DO;
	}
		
}
