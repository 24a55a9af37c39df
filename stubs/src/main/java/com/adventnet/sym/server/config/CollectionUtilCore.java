// Stand-in for the host's com.adventnet.sym.server.config.CollectionUtilCore: reads a collection and its config id.
package com.adventnet.sym.server.config;

import com.adventnet.persistence.DataObject;

public class CollectionUtilCore {

    public static DataObject getCollection(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Integer getConfigIdForCollectionId(Long collectionId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
