/*
 * Passes an optional calls-file path to ExampleRun through the "calls" system property, then runs
 * that test with JUnit. It prints each failure's message and trace, and exits with 0 when the run
 * passes or 1 otherwise.
 */
package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs ExampleRun under Robolectric; the first argument is the file of calls. */
public class ExampleMain {
    public static void main(String[] args) {
        if (args.length > 0) {
            // The property has to be set before the run, because ExampleRun reads it inside its
            // test method.
            System.setProperty("calls", args[0]);
        }
        Result result = new JUnitCore().run(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
