// Stand-in for the host's com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer: base cell transformer that shows the cell's value.
package com.me.devicemanagement.framework.webclient.authorization;

import com.adventnet.client.components.web.TransformerContext;

public class NewViewRolecheckerTransformer {

    protected String columnAlias = null;

    public void renderCell(TransformerContext tableContext) {
        tableContext.getRenderedAttributes().put("VALUE", tableContext.getPropertyValue());
    }
}
