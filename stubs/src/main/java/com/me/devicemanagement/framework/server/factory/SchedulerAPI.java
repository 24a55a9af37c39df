// Stand-in for the host's scheduler API (ApiFactoryProvider.getSchedulerAPI): schedules are rows of the
// Schedule table (name, workflow, task class, enabled state, interval); runDueSchedules runs the enabled
// ones whose interval has passed.
package com.me.devicemanagement.framework.server.factory;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SchedulerAPI {

    private static Logger logger = Logger.getLogger("SchedulerLogger");

    public List<String> getScheduleNamesForWorkflow(String workflowName) {
        List<String> names = new ArrayList<>();
        try {
            Iterator<Row> rows = DataAccess.get("Schedule", new Criteria(Column.getColumn("Schedule", "WORKFLOW_NAME"), workflowName, QueryConstants.EQUAL)).getRows("Schedule");
            while (rows.hasNext()) {
                names.add((String) rows.next().get("SCHEDULE_NAME"));
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to read the schedules of " + workflowName, ex);
        }
        return names;
    }

    /**
     * A daily schedule running the task class; one of that name already there is kept as it is.
     */
    public void createSchedule(String scheduleName, String workflowName, String taskClass, boolean enabled) {
        try {
            DataObject schedules = DataAccess.get("Schedule", new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
            if (schedules.isEmpty()) {
                Row schedule = new Row("Schedule");
                schedule.set("SCHEDULE_NAME", scheduleName);
                schedule.set("WORKFLOW_NAME", workflowName);
                schedule.set("TASK_CLASS", taskClass);
                schedule.set("IS_ENABLED", enabled);
                schedules.addRow(schedule);
                DataAccess.add(schedules);
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to create the schedule " + scheduleName, ex);
        }
    }

    public void setSchedulerState(boolean enabled, String scheduleName) {
        try {
            DataObject schedules = DataAccess.get("Schedule", new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
            Iterator<Row> rows = schedules.getRows("Schedule");
            while (rows.hasNext()) {
                rows.next().set("IS_ENABLED", enabled);
            }
            DataAccess.update(schedules);
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to change the state of " + scheduleName, ex);
        }
    }

    /**
     * Runs each enabled schedule that never ran or whose interval has passed since its last run.
     * A task's failure is logged and does not stop the others.
     */
    public void runDueSchedules() {
        try {
            long now = System.currentTimeMillis();
            DataObject schedules = DataAccess.get("Schedule", new Criteria(Column.getColumn("Schedule", "IS_ENABLED"), true, QueryConstants.EQUAL));
            Iterator<Row> rows = schedules.getRows("Schedule");
            while (rows.hasNext()) {
                Row schedule = rows.next();
                Long lastRun = (Long) schedule.get("LAST_RUN_TIME");
                if (lastRun != null && now - lastRun < ((Integer) schedule.get("INTERVAL_MINUTES")) * 60000L) {
                    continue;
                }
                schedule.set("LAST_RUN_TIME", now);
                DataAccess.update(schedules);
                try {
                    logger.log(Level.INFO, "Running schedule {0}", schedule.get("SCHEDULE_NAME"));
                    SchedulerExecutionInterface task = (SchedulerExecutionInterface) Class.forName((String) schedule.get("TASK_CLASS")).getDeclaredConstructor().newInstance();
                    task.executeTask(new Properties());
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Schedule " + schedule.get("SCHEDULE_NAME") + " failed", ex);
                }
            }
        } catch (DataAccessException ex) {
            logger.log(Level.SEVERE, "Unable to run the schedules", ex);
        }
    }
}
