// Stand-in for the host's view framework: opens one of the module's views (defined in its dcm-views.json) as the
// server does when a user opens it.
package com.adventnet.client.view.web;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.webclient.common.DCViewRetrieverAction;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ViewRenderer {

    /**
     * Builds the view's query from its definition (base table, joins, columns), lets the view's action set its
     * criteria with the request, runs the query and renders the cells of the columns that have a transformer.
     * Each row maps the column aliases to their values, or to the rendered text.
     */
    public static List<Map<String, Object>> openView(String viewName, HttpServletRequest request) throws Exception {
        JSONObject view;
        try (InputStream definitions = ViewRenderer.class.getResourceAsStream("/dcm-views.json")) {
            view = new JSONObject(new JSONTokener(definitions)).optJSONObject(viewName);
        }
        if (view == null) {
            throw new IllegalArgumentException("Unknown view " + viewName);
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable(view.getString("table")));
        for (Object item : view.getJSONArray("joins")) {
            JSONArray join = (JSONArray) item;
            query.addJoin(new Join(join.getString(0), join.getString(1), new String[]{join.getString(2)}, new String[]{join.getString(2)}, Join.INNER_JOIN));
        }
        Map<String, String> transformers = new LinkedHashMap<>();
        for (Object item : view.getJSONArray("columns")) {
            JSONObject column = (JSONObject) item;
            query.addSelectColumn(Column.getColumn(column.getString("table"), column.getString("column"), column.getString("alias")));
            if (column.has("transformer")) {
                transformers.put(column.getString("alias"), column.getString("transformer"));
            }
        }
        ViewContext viewContext = new ViewContext(viewName, request);
        ((DCViewRetrieverAction) Class.forName(view.getString("action")).getDeclaredConstructor().newInstance()).setCriteria(query, viewContext);
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            DataSet dataSet = RelationalAPI.getInstance().executeQuery(query, connection);
            while (dataSet.next()) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (Column column : query.getSelectColumns()) {
                    String alias = column.getColumnAlias() != null ? column.getColumnAlias() : column.getColumnName();
                    values.put(alias, dataSet.getValue(alias));
                }
                Map<String, Object> row = new LinkedHashMap<>(values);
                for (Map.Entry<String, String> transformer : transformers.entrySet()) {
                    TransformerContext cell = new TransformerContext(viewContext, transformer.getKey(), transformer.getKey(), values.get(transformer.getKey()), values);
                    ((NewViewRolecheckerTransformer) Class.forName(transformer.getValue()).getDeclaredConstructor().newInstance()).renderCell(cell);
                    row.put(transformer.getKey(), cell.getRenderedAttributes().get("VALUE"));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
