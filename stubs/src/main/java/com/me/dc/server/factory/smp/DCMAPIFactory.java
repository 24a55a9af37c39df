// Stand-in for the host's com.me.dc.server.factory.smp.DCMAPIFactory: the device control API the module registers with the host.
package com.me.dc.server.factory.smp;

import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface DCMAPIFactory {

    void generateDCMMetaData(Long collectionId, Long customerID, int osType);

    void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap,
            Integer targetType, Integer applyType, Integer platFormID, Integer configId, int targetResourceType) throws SyMException;

    void updateVersionsAndGenerateXml(ArrayList<Long> collectionIds);

    void deleteUserGroupMapping(Long groupID, Long customerID);
}
