// Stand-in for the host's com.adventnet.client.components.web.TransformerContext: the cell being rendered by a view transformer.
package com.adventnet.client.components.web;

import com.adventnet.client.view.web.ViewContext;

import java.util.HashMap;
import java.util.Map;

public class TransformerContext {

    private ViewContext viewContext;
    private String displayName;
    private String propertyName;
    private Object propertyValue;
    private Map<String, Object> associatedPropertyValues = new HashMap<String, Object>();
    private HashMap<String, Object> renderedAttributes = new HashMap<String, Object>();

    /**
     * One cell: its column (display and property name), its value and the values of the row's
     * columns by alias; the rendered attributes start empty.
     */
    public TransformerContext(ViewContext viewContext, String displayName, String propertyName, Object propertyValue, Map<String, Object> associatedPropertyValues) {
        this.viewContext = viewContext;
        this.displayName = displayName;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.associatedPropertyValues = associatedPropertyValues;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }

    public Object getAssociatedPropertyValue(String columnAlias) {
        return associatedPropertyValues.get(columnAlias);
    }

    public HashMap<String, Object> getRenderedAttributes() {
        return renderedAttributes;
    }
}
