/*
 * Contract for deciding from a map of archive settings whether archiving is on.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.HashMap;

public interface IArchiveDataProvider {

    boolean isArchiveEnabled(HashMap<String, Object> archiveSettings);
}
