/*
 * Base for app tests that turns the app's asynchronous work into waits. Tests run the main looper
 * in short slices of real time, so callbacks posted by worker threads get to run, and poll until a
 * condition holds or an activity is started. The backend is started from stubs/backend/data before
 * each test and stopped after it. startApp chains the splash, nextStarted and launch to reach the
 * first real screen.
 */
package com.lanbelor.fayreandsquare;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lanbelor.fayreandsquare.activity.Start;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendStub;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, and a main looper pumped while
 * the app's tasks and requests run on real threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend for every test, so no test sees another's requests or data.
        backend = BackendStub.start(new File("stubs/backend/data"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Clears the app-wide image loads, as the end of the app's process would: a load whose result
     * was still on its way stays in Glide's engine and would hold the next test's load of that image.
     */
    @After
    public void clearImageLoads() {
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
    }

    /** Pumps the main looper until the condition holds; fails after 30 seconds. */
    protected static void pumpUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pump, so a condition that already holds returns
        // without pumping; any exception it throws ends the wait.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); ) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 30 s");
            pump();
        }
    }

    /** Pumps the main looper for the given real time. */
    protected static void pumpFor(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; )
            pump();
    }

    protected static void pump() throws InterruptedException {
        // idleFor moves the looper's clock 100 ms on and runs what is due; the 20 ms sleep gives
        // worker threads real time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array, because the lambda can only capture an effectively final holder.
        final Intent[] next = new Intent[1];
        pumpUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts an activity from an intent the app made, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // The cast is unchecked: if the caller asks for the wrong type, the ClassCastException
        // surfaces where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, as a normal launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the splash against the backend and opens the activity it starts. */
    protected static <T extends Activity> T startApp() throws Exception {
        Start splash = Robolectric.buildActivity(Start.class).setup().get();
        Intent next = nextStarted(splash);
        // nextStarted already fails after 30 s; this assert also guards against a null result.
        assertNotNull(next);
        return launch(next);
    }
}
