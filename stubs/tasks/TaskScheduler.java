// Stand-in for a library's single task scheduler object (its INSTANCE).
package tasks;

public enum TaskScheduler {
    INSTANCE
}
