/*
 * Seeds a customer's default file extension groups from DEFAULT_GROUPS through
 * FileExtnDataProvider. The shared instance is created on the first getInstance call and reused
 * afterwards. Each group is added only when the customer has no group of that name.
 */
package com.me.smp.dcm.core.service;

import com.me.smp.dcm.api.v1.model.FileExtensionBean;
import com.me.smp.dcm.core.dataprovider.dcm.FileExtnDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultFileExtensionService {

    private static DefaultFileExtensionService defaultFileExtensionService = null;

    /**
     * Default groups: the name, then its extensions.
     */
    private static final String[][] DEFAULT_GROUPS = {
        {"Documents", "doc", "docx", "odt", "pdf", "rtf", "txt"},
        {"Spreadsheets", "csv", "ods", "xls", "xlsx"},
        {"Presentations", "odp", "ppt", "pptx"},
        {"Images", "bmp", "gif", "jpeg", "jpg", "png"},
        {"Archives", "7z", "gz", "rar", "tar", "zip"},
        {"Executables", "bat", "exe", "msi"}
    };

    public static DefaultFileExtensionService getInstance() {
        if (defaultFileExtensionService == null) {
            defaultFileExtensionService = new DefaultFileExtensionService();
        }
        return defaultFileExtensionService;
    }

    /**
     * Adds each default group the customer has no group of that name for, so a second call adds nothing.
     */
    public void fillDefaultFileExtensions(Long customerID) throws Exception {
        FileExtnDataProvider provider = FileExtnDataProvider.getInstance();
        for (String[] defaultGroup : DEFAULT_GROUPS) {
            boolean present = false;
            // The lookup is already filtered by the group name, and the "extn" value of each match
            // is checked again ignoring case. A group named "documents" therefore counts as
            // Documents being present.
            for (HashMap<String, Object> group : provider.getAllFileExtnGroups(customerID, defaultGroup[0], 0, 0, Boolean.FALSE)) {
                present = present || defaultGroup[0].equalsIgnoreCase((String) group.get("extn"));
            }
            if (!present) {
                List<FileExtensionBean> extensions = new ArrayList<>();
                // The loop starts at index 1 to skip the group name. For example, Presentations
                // yields three beans: odp, ppt and pptx.
                for (int index = 1; index < defaultGroup.length; index++) {
                    FileExtensionBean extension = new FileExtensionBean();
                    extension.setExtn(defaultGroup[index]);
                    extensions.add(extension);
                }
                HashMap<String, Object> map = new HashMap<>();
                // The map uses the "extn" and "fileExtensions" keys that addUpdateFileExtnGroup is
                // given here for a group.
                map.put("extn", defaultGroup[0]);
                map.put("fileExtensions", extensions);
                provider.addUpdateFileExtnGroup(map, Boolean.FALSE, customerID);
            }
        }
    }
}
