// Stand-in for a library scheduler that CompatHolder kind 6 holds: a task source and its time unit.
package scheduling;

import java.util.concurrent.TimeUnit;

import tasks.TaskScheduler;

public final class ScheduledExecutor {
    private final TaskScheduler scheduler;
    private final TimeUnit unit;

    public ScheduledExecutor(TaskScheduler scheduler, TimeUnit unit) {
        this.scheduler = scheduler;
        this.unit = unit;
    }
}
