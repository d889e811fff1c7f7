/*
 * Stand-in for androidx.window:window-java's callback adapter, which Maven Central does not serve.
 * It hands on to the served WindowInfoTracker (window 1.0.0): each listener collects the tracker's
 * layout-info flow on the given executor until it is removed.
 */
package androidx.window.java.layout;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

public class WindowInfoTrackerCallbackAdapter {
    private final WindowInfoTracker tracker;
    private final Map<Consumer<WindowLayoutInfo>, Job> jobs = new HashMap<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
        this.tracker = tracker;
    }

    public void addWindowLayoutInfoListener(Activity activity, Executor executor,
            Consumer<WindowLayoutInfo> consumer) {
        synchronized (jobs) {
            if (jobs.containsKey(consumer)) {
                return;
            }
            Job job = FlowKt.launchIn(
                    FlowKt.onEach(tracker.windowLayoutInfo(activity), (info, continuation) -> {
                        consumer.accept(info);
                        return Unit.INSTANCE;
                    }),
                    CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(executor)));
            jobs.put(consumer, job);
        }
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        Job job;
        synchronized (jobs) {
            job = jobs.remove(consumer);
        }
        if (job != null) {
            job.cancel((CancellationException) null);
        }
    }
}
