/*
 * Tests connecting to a JRockit management agent started in the same JVM and sending it the
 * recording start command, as JraRecordingStarter.main does. The agent listens on a free port
 * found first. Connecting is retried until it listens, and two start commands check which one it
 * accepts. A second test connects to a free port with nothing listening and expects the
 * not-listening exception.
 */
package com.lansatra.jra.starter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.Test;

import com.lansatra.common.rmp.JRockitServerNotListeningException;

import jrockit.agent.ManagementAgent;

/**
 * Starts recordings the way JraRecordingStarter.main does, against the
 * stand-in of the JRockit management agent.
 */
public class JraRecordingStarterTest {

	/**
	 * Binds port 0 so the system picks a free port, then releases it and returns its number.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	@Test
	public void startsRecordingOnlyForAcceptedTime() throws Exception {
		final String port = String.valueOf(freePort());
		Thread agent = new Thread() {
			public void run() {
				try {
					// Failures of the agent are not reported here; the test then fails when
					// connecting.
					ManagementAgent.main(new String[] {port});
				} catch (Exception e) {
					// the test fails on connect
				}
			}
		};
		// A daemon thread does not keep the JVM running after the tests end.
		agent.setDaemon(true);
		agent.start();

		JraConnectorModel connector = new JraConnectorModel("localhost", Integer.parseInt(port));
		// Retries connect every 100 ms, because the agent may not be listening yet; after 10
		// seconds the last exception is thrown.
		for (long end = System.currentTimeMillis() + 10000; !connector.isConnected(); Thread.sleep(100)) {
			try {
				connector.connect();
			} catch (JRockitServerNotListeningException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		// The two commands differ only in their first field: the agent accepts 30 and refuses 10.
		assertTrue(connector.sendCommand("SJRA", "30#rec.xml#nonative"));
		assertFalse(connector.sendCommand("SJRA", "10#rec.xml#nonative"));
		connector.disconnect();
	}

	@Test
	public void failsWhenNothingListens() throws Exception {
		// A port just released by freePort has nothing listening on it, so connect must throw the
		// not-listening exception.
		JraConnectorModel connector = new JraConnectorModel("localhost", freePort());
		try {
			connector.connect();
			fail("connected to nothing");
		} catch (JRockitServerNotListeningException e) {
			// as main reports it
		}
	}
}
