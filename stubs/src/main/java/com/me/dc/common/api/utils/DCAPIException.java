// Stand-in for the host's com.me.dc.common.api.utils.DCAPIException: a REST failure with an HTTP status and an error code.
package com.me.dc.common.api.utils;

import javax.ws.rs.core.Response;

public class DCAPIException extends Exception {

    private Response.Status status;
    private String errorCode;

    public DCAPIException(Response.Status status, String errorCode, String message) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
    }

    public DCAPIException(Response.Status status, String errorCode, String message, String[] args) {
        this(status, errorCode, message);
    }

    public DCAPIException(String errorCode, String message) {
        this(Response.Status.INTERNAL_SERVER_ERROR, errorCode, message);
    }

    public DCAPIException(String errorCode, String message, String[] args) {
        this(Response.Status.INTERNAL_SERVER_ERROR, errorCode, message);
    }

    public Response.Status getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
