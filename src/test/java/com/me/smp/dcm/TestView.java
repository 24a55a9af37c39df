package com.me.smp.dcm;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Test helper: a view's context and cells as the view framework gives them.
 */
public class TestView {

    // the request has the parameters given as name, value pairs
    public static ViewContext context(String viewName, String... parameters) {
        Map<String, String> map = new HashMap<>();
        for (int index = 0; index < parameters.length; index += 2) {
            map.put(parameters[index], parameters[index + 1]);
        }
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(TestView.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> "getParameter".equals(method.getName()) ? map.get(args[0]) : null);
        return new ViewContext(viewName, request);
    }

    // renders one cell; the row's other values as alias, value pairs
    public static Map<String, Object> render(NewViewRolecheckerTransformer transformer, String viewName, String alias, Object value, Object... row) {
        Map<String, Object> values = new HashMap<>();
        for (int index = 0; index < row.length; index += 2) {
            values.put((String) row[index], row[index + 1]);
        }
        TransformerContext context = new TransformerContext(context(viewName), alias, alias, value, values);
        transformer.renderCell(context);
        return context.getRenderedAttributes();
    }
}
