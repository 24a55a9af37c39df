/*
 * Lists archived audit CSV files, loads the chosen ones into an archive table for the current
 * customer and login, deletes those loaded rows again, and checks that an archive folder is
 * writable. File names are matched on a type prefix plus "<customerId>_", so type 1 and customer 5
 * give "FileAudit_5_". The cache entry "LoadedArchiveFile" is shared state: loading appends each
 * finished file, validation skips names already in it, and clearing removes it. A file can
 * therefore be loaded again only after a clear.
 */
package com.me.smp.dcm.api.v1.service;

import au.com.bytecode.opencsv.CSVReader;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.api.v1.model.ArchiveFileWrapperBean;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchiveFileService {

	private static Logger logger = Logger.getLogger("DCMLogger");

	private static ArchiveFileService archiveFileService;

	private ArchiveFileService() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static ArchiveFileService getInstance() {
		if (archiveFileService == null) {
			archiveFileService = new ArchiveFileService();
		}
		return archiveFileService;
	}

	/**
	 * Returns bare file names, not paths. Any failure, such as a null path or a non-numeric start
	 * or end, is logged and yields an empty list, because the result is assigned only after
	 * filtering succeeds.
	 */
	public List<String> getAllArchivedFileNames(String path, Integer type, Long customerId, String start, String end) {
		List<String> archivedFileNames = new ArrayList<String>();
		try {
			if(path.isEmpty()) {
				path = AuditSettingConstants.FILE_ARCHIVE_DEFAULT_PATH;
			}
			ArrayList<String> allFiles;
			// With no bounds the plain listing is used. Once either bound is given, both are
			// parsed as longs and a missing one is passed as -1.
			if(start==null && end==null){
				allFiles = ApiFactoryProvider.getFileAccessAPI().getAllFilesList(path, null, "csv");
			}
			else{
				allFiles = ApiFactoryProvider.getFileAccessAPI().getAllFilesList(path, null, start!=null ? Long.parseLong(start):-1l,
						end!=null ? Long.parseLong(end):-1l, "csv");
			}
			archivedFileNames = filterFileNamesByType(allFiles, type,customerId);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while fetching archived file names response {0}", ex);
		}
		return archivedFileNames;
	}
	
	/**
	 * Loads each validated file in turn. The first failure stops the loop and is logged, not
	 * thrown, and files loaded before it stay loaded and cached.
	 */
	public void loadArchiveFiles(ArchiveFileWrapperBean archiveFileWrapperBean, Long customerId) {
		try {
			List<String> validfiles = validateSelectedFiles(archiveFileWrapperBean, customerId);
			HashMap<String, Object> archiveSettingMap = ArchiveDataProvider.getInstance().getArchiveSettings(customerId,	AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
			// Files are read from the folder in the customer's archive settings, or from the
			// default path when there are no settings or no "path" entry. This folder can differ
			// from the one passed to the listing call.
			String filePath = AuditSettingConstants.FILE_ARCHIVE_DEFAULT_PATH;
			if(archiveSettingMap.size()>0) {
				filePath = archiveSettingMap.get("path") != null ? archiveSettingMap.get("path").toString() : AuditSettingConstants.FILE_ARCHIVE_DEFAULT_PATH;
			}
			for(String fileName : validfiles) {
				try (InputStream content = ApiFactoryProvider.getFileAccessAPI().readFile( filePath + File.separator + fileName)) {
					loadContentToTable(content,  archiveFileWrapperBean.getType(), customerId);
				}
				// The cache is updated after each file, so a later failure does not drop the
				// record of files already inserted.
				List<String> alreadyLoadedFiles = ApiFactoryProvider.getCacheAccessAPI().getCache("LoadedArchiveFile", 3) != null ? (List<String>) ApiFactoryProvider.getCacheAccessAPI().getCache("LoadedArchiveFile", 3) : new ArrayList<String>();
				alreadyLoadedFiles.add(fileName);
				ApiFactoryProvider.getCacheAccessAPI().putCache("LoadedArchiveFile", alreadyLoadedFiles, 3);				
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while loading archived file into table {0}", ex);
		}
	}

	/**
	 * Deletes only this customer's and login's rows from the type's table, then forgets every
	 * loaded-file name. An unknown type maps to "", and the method returns true without deleting
	 * anything. Any failure returns false.
	 */
	public Boolean clearloadedFileData(Long customerId, Long loginId, Integer type) {
		Boolean isDeleted = true;
		try {
			String tableName = getArchiveTableNameByType(type);
			if(!tableName.isEmpty()) {
				Criteria criteria = new Criteria(Column.getColumn(tableName, "CUSTOMER_ID"),customerId, QueryConstants.EQUAL);
				criteria = criteria.and( new Criteria(Column.getColumn(tableName, "LOGIN_ID"),loginId,QueryConstants.EQUAL));
				DeleteQuery deleteQuery = new DeleteQueryImpl(tableName);
				deleteQuery.setCriteria(criteria);
				DCMDataProvider.getPersistence().delete(deleteQuery);
				ApiFactoryProvider.getCacheAccessAPI().removeCache("LoadedArchiveFile", 3);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while fetching archived file names response {0}", ex);
			isDeleted = false;
		}
		return isDeleted;
	}
	
	/**
	 * Only type 1 has a table loader here. Failures are logged and rethrown, so loadArchiveFiles
	 * stops.
	 */
	private void loadContentToTable(InputStream content, Integer type, Long customerId) throws Exception{
		try{
			if(type.intValue() == 1){
				loadContentToFileAuditArchiveTable(content, customerId);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while loading archived file content into table {0}", ex);
			throw ex;
		}
	}
	
	private void loadContentToFileAuditArchiveTable(InputStream  content,Long customerId)throws Exception{
		try{
			// Each row is stamped with the current login ID, which clearloadedFileData later uses
			// to delete only this login's rows.
			Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
			DataObject dataObject = DCMDataProvider.getPersistence().constructDataObject();
			CSVReader csvReader = new CSVReader(new InputStreamReader(content));
			// The whole file is read into memory and every record becomes a row, with no header
			// skipped. All rows go into one DataObject and are added with a single persistence
			// call, so an empty file adds an empty object.
			List<String[]> fileData = csvReader.readAll();
			if (fileData != null && fileData.size() > 0) {
				for (int iterator = 0; iterator < fileData.size(); iterator++) {
					String[] record = fileData.get(iterator);
					Row archiveRow = new Row("DCMFileAuditArchive");
					archiveRow.set("CUSTOMER_ID",customerId);
					archiveRow.set("LOGIN_ID",loginId);
					dataObject.addRow(fillFileArchiveRow(record, archiveRow));
				}
			}
			DCMDataProvider.getPersistence().add(dataObject);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while loading archived file content into table {0}", ex);
			throw ex;
		}
	}
	
	/**
	 * Maps columns by fixed position, so each record needs at least 18 fields (indexes 0 to 17) or
	 * an index error aborts that file. Values are set as the raw CSV strings.
	 */
	private Row fillFileArchiveRow(String[] values, Row row) {
		row.set("FILEAUDIT_ID", values[0]);
		row.set("RESOURCE_NAME",values[1]);
		row.set("DOMAIN_NETBIOS_NAME",values[2]);
		row.set("USER_RESOURCE_NAME",values[3]);
		row.set("FILEAUDIT_OPERATION",values[4]);
		row.set("FILENAME",values[5]);
		row.set("EXTENSION",values[6]);
		row.set("PROCESSNAME",values[7]);
		row.set("DEVICE_NAME",values[8]);
		row.set("DEVICE_INSTANCE_ID",values[9]);
		row.set("FILESIZE",values[10]);
		row.set("NEW_FILENAME",values[11]);
		row.set("OPERATION_BLOCKED",values[12]);
		row.set("IS_DIRECTORY",values[13]);
		row.set("CREATED_TIME",values[14]);
		row.set("MODIFIED_TIME",values[15]);
		row.set("ACCESSED_TIME",values[16]);
		row.set("EVENT_NOTIFIED_TIME",values[17]);
		return row;
	}
	
	/**
	 * Keeps a name only when it has this customer's type prefix, is a bare file name and is not in
	 * the loaded-file cache. Unlike the listing filter, the customer ID is always added to the
	 * prefix. Errors are logged and the names collected so far are returned.
	 */
	private List<String> validateSelectedFiles(ArchiveFileWrapperBean archiveFileWrapperBean, Long customerId) {
		List<String> validFiles =  new ArrayList<String>();
		try {
			List<String> alreadyLoadedFiles = ApiFactoryProvider.getCacheAccessAPI().getCache("LoadedArchiveFile", 3) != null ? (List<String>) ApiFactoryProvider.getCacheAccessAPI().getCache("LoadedArchiveFile", 3) : null;		
			String filePrefix = getFilePrefixByType(archiveFileWrapperBean.getType());
			filePrefix = filePrefix + customerId + "_"; 
			for(String fileName : archiveFileWrapperBean.getArchiveFiles()) {
				if(fileName.startsWith(filePrefix) && isPlainFileName(fileName) && (alreadyLoadedFiles == null || !alreadyLoadedFiles.contains(fileName))) {
					validFiles.add(fileName);
				} 
			}
		}catch(Exception ex) {
			logger.log(Level.SEVERE, "Exception while validating the selected archive files {0}", ex);
		}
		return validFiles;
	}

	/**
	 * A name passes only if it holds no '/' or '\' and File.getName returns it unchanged. Together
	 * with the prefix check, the joined path then names a file directly inside the archive folder.
	 */
	private boolean isPlainFileName(String fileName) {
		return fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
				&& fileName.equals(new File(fileName).getName());
	}

	/**
	 * Strips everything up to the last platform separator before matching. For customer 7 the
	 * prefix is "FileAudit_7_". At 0 or less it has no customer part, so "FileAudit_" matches
	 * files of every customer.
	 */
	private List<String> filterFileNamesByType(List<String> allFiles, Integer type,Long customerId ) {
		List<String> filteredFiles = new ArrayList<String>();
		String fileName = "";
		String filePrefix = getFilePrefixByType(type);
		if(customerId>0){
			filePrefix = filePrefix+customerId+"_";
		}
		for(String filePath:allFiles) {
			if (filePath.contains(File.separator)) {
				fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
			}
			else {
				fileName = filePath;
			}
			if(fileName.startsWith(filePrefix)) {
				filteredFiles.add(fileName);
			}
		}
		return filteredFiles;
	}
	
	/**
	 * Types other than 1 and 2 give "", which leaves only the customer part, or nothing, to match.
	 */
	private String getFilePrefixByType(Integer type) {
		String prefix = "";
		if(type.intValue() == 1) {
			prefix = "FileAudit_";
		}else if(type.intValue() == 2) {
			prefix = "DeviceAudit_";
		}
		return prefix;
	}
	
	private String getArchiveTableNameByType(Integer type) {
		String tableName = "";
		if(type.intValue() == 1) {
			tableName = "DCMFileAuditArchive";
		}
		else if(type.intValue() == 2) {
			tableName = "DCMDeviceAuditArchive";
		}
		return tableName;
	}
	
	/**
	 * Returns false for null, empty or "--". Otherwise it creates the folder if it is missing and
	 * proves write access by writing and then deleting an empty "temp<millis>.csv". Any exception
	 * along the way returns false.
	 */
	public boolean isArchiveLocationReachable(String archiveLocation) {
		logger.log(Level.INFO, "invoked isArchiveLocationReachable");			
		boolean isReachable = false;
		if(archiveLocation == null || archiveLocation.isEmpty() || archiveLocation.equalsIgnoreCase("") || archiveLocation.equals("--")){
			return isReachable;
		}
		else{		
			try {
				if(!ApiFactoryProvider.getFileAccessAPI().isDirectory(archiveLocation)){
					logger.log(Level.INFO, "invoked directory not exist");
					ApiFactoryProvider.getFileAccessAPI().createDirectory(archiveLocation);				
				}
				long timeStamp=System.currentTimeMillis();			
				ApiFactoryProvider.getFileAccessAPI().writeFile(archiveLocation+File.separator+"temp"+timeStamp+".csv", "".getBytes());
				ApiFactoryProvider.getFileAccessAPI().deleteFile(archiveLocation+File.separator+"temp"+timeStamp+".csv");
				logger.log(Level.INFO, "invoked directory reachable");
				isReachable = true;
			}
			catch (Exception ex) {
	            logger.log(Level.WARNING, "Error: BackupLocation doesn't have require permissions "+archiveLocation, ex);
	            isReachable = false;
	        }
			return isReachable;
		}
	}

}
