// Stand-in for the host's com.adventnet.sym.webclient.common.DCViewRetrieverAction: base of the view actions that shape a view's query.
package com.adventnet.sym.webclient.common;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.SelectQuery;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DCViewRetrieverAction {

    public String processPreRendering(ViewContext viewCtx, HttpServletRequest request, HttpServletResponse response, String viewUrl) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setCriteria(SelectQuery selectQuery, ViewContext viewCtx) {
        throw new UnsupportedOperationException("not written yet");
    }
}
