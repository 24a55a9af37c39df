// Stand-in for the host's com.me.devicemanagement.framework.webclient.schedulereport.ScheduleReportUtil: report views of a category.
package com.me.devicemanagement.framework.webclient.schedulereport;

import java.util.Set;

public class ScheduleReportUtil {

    public static Set<Long> getViewIdsUnderCategory(int categoryId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
