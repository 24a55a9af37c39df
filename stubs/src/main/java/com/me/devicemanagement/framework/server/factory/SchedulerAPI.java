// Stand-in for the host's scheduler API (ApiFactoryProvider.getSchedulerAPI): schedules by workflow and their enabled state.
package com.me.devicemanagement.framework.server.factory;

import java.util.List;

public class SchedulerAPI {

    public List<String> getScheduleNamesForWorkflow(String workflowName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSchedulerState(boolean enabled, String scheduleName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
