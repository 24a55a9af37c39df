// Stand-in for the host's com.me.dc.uac.api.v1.model.DCUser: the user a configuration request runs as.
package com.me.dc.uac.api.v1.model;

public class DCUser {

    public Long loginID;
}
