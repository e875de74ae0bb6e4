package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the backend stand-in before the tests run. */
public class BackendListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		Backend.ensureStarted();
	}
}
