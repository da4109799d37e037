/*
 * Holds the main scheduler as a static constant, copied once from MainSchedulerLoader when this
 * class is first initialised.
 */
package app.core;

import loaders.MainSchedulerLoader;
import mainthread.MainScheduler;
import scheduling.Schedulers;
import workers.Scheduler;

public abstract class ConfigDefaults {
    public static final MainScheduler main;

    static {
        // Reading this field makes sure Schedulers is initialised first.
        Scheduler defaultScheduler = Schedulers.defaultScheduler;
        main = MainSchedulerLoader.main;
    }
}
