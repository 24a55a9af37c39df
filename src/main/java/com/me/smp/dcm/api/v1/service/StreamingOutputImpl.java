package com.me.smp.dcm.api.v1.service;

import com.me.smp.dcm.api.v1.model.TemporaryAccessWrapperBean;
import com.me.smp.dcm.core.dataprovider.dcm.TemporaryAccessDataProvider;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

/**
 * Writes the access code of a temporary access policy as the response.
 */
public class StreamingOutputImpl implements StreamingOutput {

    /**
     * Policy ID of the temporary access.
     */
    private Long policyID;

    /**
     * Constructor to create the instance of the class.
     */
    public StreamingOutputImpl() {

    }

    /**
     * Constructor to create the instance and set policy ID.
     *
     * @param policyID Policy ID.
     */
    public StreamingOutputImpl(Long policyID) {
        this.policyID = policyID;
    }

    /**
     * Looks up the temporary access record for policyID and writes only its access code. It
     * flushes so the bytes reach the response.
     */
    @Override
    public void write(OutputStream outputStream)
    throws IOException,
        WebApplicationException {
        TemporaryAccessWrapperBean temporaryAccessWrapperBean = new TemporaryAccessWrapperBean();
        temporaryAccessWrapperBean.fillDataFromMap(TemporaryAccessDataProvider.getInstance().getTemporaryAccessDetails(policyID, "TemporaryAccess"));
        // getBytes() with no argument uses the platform default charset.
        byte[] data = temporaryAccessWrapperBean.getAccessCode().getBytes();
        outputStream.write(data);
        outputStream.flush();
    }

}
