// Stand-in for the host's com.me.dc.server.factory.smp.DCMAPIFactory: the device control API the module registers with the host.
package com.me.dc.server.factory.smp;

import java.util.ArrayList;

public interface DCMAPIFactory {

    void generateDCMMetaData(Long collectionId, Long customerID, int osType);

    void updateVersionsAndGenerateXml(ArrayList<Long> collectionIds);

    void deleteUserGroupMapping(Long groupID, Long customerID);
}
