// Stand-in for the host's com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface: a task the scheduler runs.
package com.me.devicemanagement.framework.server.scheduler;

import java.util.Properties;

public interface SchedulerExecutionInterface {

    void executeTask(Properties props);
}
