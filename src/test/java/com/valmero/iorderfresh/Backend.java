package com.valmero.iorderfresh;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in backend (stubs/server) once, before the tests and the start command run.
 */
public class Backend extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		stubserver.Server.start();
	}
}
