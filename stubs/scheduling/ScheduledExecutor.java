// Stand-in for a library scheduler that CompatHolder kind 6 makes from a task source and its time unit.
package scheduling;

import java.util.concurrent.TimeUnit;

import tasks.TaskScheduler;

public final class ScheduledExecutor {
    public ScheduledExecutor(TaskScheduler scheduler, TimeUnit unit) {
    }
}
