/*
 * Contract for listing supported devices as maps keyed by column name, given a Boolean flag.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public interface IDCMDataProvider {

    List<HashMap<String, Object>> getSupportedDevices(Boolean flag) throws SQLException;
}
