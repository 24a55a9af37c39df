/*
 * Parses a JSON description of a scanned directory tree for one named computer and stores it
 * through ContentDiscoveryDataProvider. loadDiscoveredFileContent stores the root directory first,
 * and its returned ID is carried down to every folder and file below it. processDirectoryJson
 * walks a JSON object's keys and hands each folder or file entry to processSubFoldersAndFiles,
 * which sends it to processSubFolder or processFile. processSubFolder stores the folder and calls
 * back into processDirectoryJson with the new folder's ID as the parent, so the tree is written
 * top-down and recursively. Exceptions are logged, not thrown, so a failing entry is dropped while
 * its siblings are still stored.
 */
package com.me.smp.dcm.core.handler.contentdiscovery;

import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.dcm.core.dataprovider.contentdiscovery.ContentDiscoveryDataProvider;

import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentDiscoveryHandler {
    private static ContentDiscoveryHandler contentDiscoveryHandler = null;
    Logger logger = Logger.getLogger("DeviceAuditLogger");
        
    private ContentDiscoveryHandler() {
        
    }
    
    /**
     * Creates the shared instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static ContentDiscoveryHandler getInstance() {
        if (contentDiscoveryHandler == null) {
            contentDiscoveryHandler = new ContentDiscoveryHandler();
        }
        return contentDiscoveryHandler;
    }
    
    public void loadDiscoveredFileContent(String strBuff , String computerName)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = SyMUtil.convertStringToJSONObject(strBuff);
            Long computerID = ResourceDataProvider.getInstance().getComputerResourceID(computerName);
            // A resource ID below 1 means the computer is not known, so nothing is stored for this
            // report.
            if(computerID < 1L){
                return;
            }            
            if(jsonObject !=null)
            {
                Properties rootDirectoryBean = new Properties();
                
                // The root object must contain every key read here; a missing key makes the JSON
                // getter throw, and the catch below logs it with no root stored.
                rootDirectoryBean.put("directoryName",jsonObject.getString("FRN"));
                rootDirectoryBean.put("detectedTime",jsonObject.getLong("ST"));
                rootDirectoryBean.put("totalSize",jsonObject.getLong("TS"));
                rootDirectoryBean.put("totalFileCount",jsonObject.getLong("TF"));
                rootDirectoryBean.put("totalFolderCount",jsonObject.getLong("TFR"));
                rootDirectoryBean.put("fileCont",jsonObject.getLong("CFC"));
                rootDirectoryBean.put("folderCount",jsonObject.getLong("CFRC"));
                
                rootDirectoryBean.put("resourceID", computerID);
                
                // The returned ID ties every folder and file stored below to this root row.
                Long rootDirectoryID = ContentDiscoveryDataProvider.getInstance().addRootDirectory(rootDirectoryBean);
                
                // Descends only when the root reports files or folders; with TF = 0 and TFR = 0
                // only the root row is written.
                if(((Long)rootDirectoryBean.get("totalFileCount") > 0L) || ((Long)rootDirectoryBean.get("totalFolderCount") > 0L))
                {
                    // A null parent ID marks the entries that sit directly under the root.
                    processDirectoryJson(rootDirectoryID, jsonObject, null);
                }
            }//end of jsonObject null check
        }        
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception caught in loadDiscoveredFileContent Into Table : ", ex);
        }
    }//end of loadDiscoveredFileContent
    
    public void processDirectoryJson(Long rootDirectoryID, JSONObject jsonObject , Long subDirectoryID) throws JSONException{
        // Keys come in whatever order the JSONObject iterator yields, so siblings may be stored in
        // any order.
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            // Only keys beginning with "F" are child entries; "FRN" holds the folder's own name
            // and is skipped. Each such key must map to a JSON object, or the cast throws out of
            // this method.
            if(key.startsWith("FR") || key.startsWith("F")){
                if(!key.startsWith("FRN")){
                    processSubFoldersAndFiles(rootDirectoryID, key, (JSONObject)jsonObject.get(key), subDirectoryID);
                }
            }            
        } 
    }
    
    public void processSubFoldersAndFiles(Long rootDirectoryID, String key , JSONObject jsonObject , Long subDirectoryID) {               
        try {
            // "FR" is tested first because folder keys also begin with "F" and would otherwise be
            // taken as files.
            if(key.startsWith("FR") && !key.startsWith("FRN")){
                processSubFolder(rootDirectoryID, jsonObject, subDirectoryID);
            }
            else if (key.startsWith("F") && !key.startsWith("FRN")){
                processFile(rootDirectoryID, jsonObject, subDirectoryID);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception caught in processSubFoldersAndFiles : ", ex);
        }
    }
    
    public void processSubFolder(Long rootDirectoryID, JSONObject folderJSON , Long subDirectoryID){
        try {
            Properties subDirectoryBean = new Properties();
            subDirectoryBean.put("rootDirectoryID",rootDirectoryID);
            // The parent ID is set only for folders nested inside another folder.
            if (subDirectoryID != null) { subDirectoryBean.put("parentDirectoryID",subDirectoryID); }
            subDirectoryBean.put("fileCount",folderJSON.getLong("CFC"));
            subDirectoryBean.put("folderCount",folderJSON.getLong("CFRC"));
            subDirectoryBean.put("subDirectoryName",folderJSON.getString("FRN"));
            // The new folder's ID becomes the parent ID passed to its own children.
            Long subDirID = ContentDiscoveryDataProvider.getInstance().addSubDirectory(subDirectoryBean);
            // Recurses only when CFC or CFRC is above 0; an empty folder ends the descent.
            if(((Long)subDirectoryBean.get("fileCount") > 0L) || ((Long)subDirectoryBean.get("folderCount") > 0L))
                {
                    processDirectoryJson(rootDirectoryID, folderJSON, subDirID);
                }
            
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception caught in processFile: ", ex);
        }
    }
    
    public void processFile(Long rootDirectoryID, JSONObject fileJSON , Long subDirectoryID)
            {
        try {
            
            Properties directoryFileBean = new Properties();
            directoryFileBean.put("rootDirectoryID",rootDirectoryID);
            // Files directly under the root carry only the root ID and no subdirectory ID.
            if (subDirectoryID != null) { directoryFileBean.put("subDirectoryID",subDirectoryID); }
            directoryFileBean.put("fileName",fileJSON.getString("FN"));
            directoryFileBean.put("fileExtension",fileJSON.getString("FE"));
            directoryFileBean.put("fileSize",fileJSON.getLong("FS"));
            
            ContentDiscoveryDataProvider.getInstance().addDirectoryFile(directoryFileBean);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception caught in processFile: ", ex);
        }
    }
    
}
