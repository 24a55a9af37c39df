// Stand-in for the host's com.adventnet.sym.webclient.common.DCViewRetrieverAction: base of the view actions that shape a view's query.
package com.adventnet.sym.webclient.common;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.SelectQuery;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DCViewRetrieverAction {

    /**
     * The view is shown at the URL it was asked for.
     */
    public String processPreRendering(ViewContext viewCtx, HttpServletRequest request, HttpServletResponse response, String viewUrl) throws Exception {
        return viewUrl;
    }

    /**
     * The view's own query is run as it is: the base adds nothing to it.
     */
    public void setCriteria(SelectQuery selectQuery, ViewContext viewCtx) {
    }
}
