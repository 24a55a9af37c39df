package com.me.smp.dcm.api.v1.service;

import com.adventnet.i18n.I18N;
import com.me.smp.dcm.api.v1.model.WhiteListDeviceBean;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Streams the whitelist as two comma-separated columns under a localized header line.
 */
public class CSVStreamingOutputImpl implements StreamingOutput {

	private List<WhiteListDeviceBean> whiteListDeviceBeans;
	private static Logger logger = Logger.getLogger("DCMLogger");

	public CSVStreamingOutputImpl() {
	}

	public CSVStreamingOutputImpl(List<WhiteListDeviceBean> whiteListDeviceBeans) {
		this.whiteListDeviceBeans = whiteListDeviceBeans;
	}

	/**
	 * Errors are logged, not rethrown, so the response can end empty or cut short. Bytes are
	 * UTF-8.
	 */
	@Override
	public void write(OutputStream outputStream) throws IOException, WebApplicationException {
		byte[] data;
		try {
			data = getFileContent().getBytes(StandardCharsets.UTF_8);
			outputStream.write(data);
			outputStream.flush();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "WhiteList file export failed: {0}", ex.toString());
		}
	}

	private String getFileContent() throws Exception {
		StringBuilder fileContent = new StringBuilder();

		// A null or empty list produces empty output with no header. A value holding a comma, quote
		// or line break is quoted, with its quotes doubled.
		if (whiteListDeviceBeans != null && whiteListDeviceBeans.size() > 0) {

			fileContent.append(I18N.getMsg("dc.common.DEVICE_TYPE", new Object[0]));
			fileContent.append(",");
			fileContent.append(I18N.getMsg("smp.dcm.DEVICE_INSTANCE_PATH", new Object[0]));
			fileContent.append("\n");

			for (WhiteListDeviceBean whitelistDevice : whiteListDeviceBeans) {

				fileContent.append(StringEscapeUtils.escapeCsv(whitelistDevice.getDeviceName()));
				fileContent.append(",");
				fileContent.append(StringEscapeUtils.escapeCsv(whitelistDevice.getDeviceInstancePath()));
				fileContent.append("\n");
			}
		}
		return fileContent.toString();
	}
}
