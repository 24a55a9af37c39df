/*
 * Builds two whitelist devices and checks that CSVStreamingOutputImpl writes a header line, then
 * one "name,instance path" line per device in list order, each ending in "\n" and with the
 * backslash kept.
 */
package com.me.smp.dcm.api.v1.service;

import com.me.smp.dcm.api.v1.model.WhiteListDeviceBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class CSVStreamingOutputImplTest {

    @Test
    public void writesAHeaderAndOneLinePerDevice() throws Exception {
        List<WhiteListDeviceBean> devices = new ArrayList<>();
        for (String name : new String[]{"USB", "CD"}) {
            WhiteListDeviceBean device = new WhiteListDeviceBean();
            device.setDeviceName(name);
            device.setDeviceInstancePath(name + "\\1");
            devices.add(device);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CSVStreamingOutputImpl(devices).write(out);
        assertEquals("Device Type,Device Instance Path\nUSB,USB\\1\nCD,CD\\1\n", out.toString());
    }
}
