// Stand-in for the host's com.adventnet.client.view.web.ViewContext: the view being rendered and its request.
package com.adventnet.client.view.web;

import javax.servlet.http.HttpServletRequest;

public class ViewContext {

    private String uniqueId;
    private HttpServletRequest request;

    public ViewContext(String uniqueId, HttpServletRequest request) {
        this.uniqueId = uniqueId;
        this.request = request;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
