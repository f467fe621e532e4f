/*
 * Command-line entry that runs one Robolectric test class through JUnitCore, because activities
 * here need Robolectric's runner. main starts the backend, runs Run, stops the backend, prints
 * each failure's trace and exits 0 on success or 1 otherwise.
 */
package com.lanbelor.fayreandsquare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.activity.Start;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

/**
 * Starts the app the way its host would: the backend stand-in, then Start under Robolectric; once
 * the splash has opened the next activity, that activity is started and its visible texts printed.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        BackendStub backend = BackendStub.start(new File("stubs/backend/data"));
        // runClasses blocks until Run has finished, so the backend is stopped only after the
        // screen has been printed.
        Result result = JUnitCore.runClasses(Run.class);
        backend.stop();
        for (org.junit.runner.notification.Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            Activity splash = Robolectric.buildActivity(Start.class).setup().get();
            Intent next = null;
            // The loop pumps before each poll and gives up after 60 s, leaving next null.
            for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; ) {
                pump();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null)
                throw new IllegalStateException("the splash opened no activity");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Five seconds of pumping lets the screen's own tasks and requests finish before its
            // texts are read.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; )
                pump();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        /**
         * Same slice as AppTestBase.pump: 100 ms of looper time, then 20 ms of real sleep.
         */
        private static void pump() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        private static void print(View view) {
            // A view that is not shown returns here, so none of the children of a hidden group are
            // printed.
            if (!view.isShown())
                return;
            // Texts are printed depth first in child order, and empty texts are skipped.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                System.out.println(((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print(((ViewGroup) view).getChildAt(i));
        }
    }
}
