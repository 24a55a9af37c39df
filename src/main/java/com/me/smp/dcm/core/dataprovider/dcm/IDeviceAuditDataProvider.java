/*
 * Contract for reading the device audit settings as Properties.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import java.util.Properties;

public interface IDeviceAuditDataProvider {

    Properties getDeviceAuditSettings();
}
