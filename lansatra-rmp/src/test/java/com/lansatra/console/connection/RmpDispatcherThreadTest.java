/*
 * Tests that RmpDispatcherThread does not lose a packet added while its thread is blocked on the
 * dispatcher's lock. A handler stops the dispatcher inside the first packet. The test then takes
 * the dispatcher's monitor, releases the handler and spins until the dispatcher thread is blocked
 * on that monitor. Only then does it add a second packet, which must reach the handler within five
 * seconds.
 */
package com.lansatra.console.connection;

import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.lansatra.common.rmp.RmpPacket;

public class RmpDispatcherThreadTest {

	/**
	 * The dispatcher has found the queue empty and waits for its own lock, which
	 * this test holds while it adds a packet: the packet must still be dispatched.
	 */
	@Test
	public void dispatchesPacketAddedBeforeDispatcherWaits() throws Exception {
		// inFirst signals that the first packet is being handled, leaveFirst lets the handler
		// return, and second signals that the second packet arrived.
		final CountDownLatch inFirst = new CountDownLatch(1);
		final CountDownLatch leaveFirst = new CountDownLatch(1);
		final CountDownLatch second = new CountDownLatch(1);
		final Thread[] dispatcher = new Thread[1];
		RmpDispatcherThread d = new RmpDispatcherThread(new RmpPushHandler() {
			public void dispatch(long messageId, long timeStamp, String command, String parameters) {
				// Messages with id 1 hold the dispatcher thread here until released; any other id
				// counts down second.
				if (messageId == 1) {
					dispatcher[0] = Thread.currentThread();
					inFirst.countDown();
					try {
						leaveFirst.await();
					} catch (InterruptedException e) {
						// leave
					}
				} else {
					second.countDown();
				}
			}
		});
		d.addForDispatching(new RmpPacket((short) 5, 1, "PUSH"));
		// After this wait dispatcher[0] holds the dispatcher thread.
		inFirst.await();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long me = Thread.currentThread().getId();
		synchronized (d) {
			leaveFirst.countDown();
			// getLockOwnerId gives the owner of the lock the thread is blocked on, so the loop
			// ends only once the dispatcher waits for the monitor this thread holds.
			while (threads.getThreadInfo(dispatcher[0].getId()).getLockOwnerId() != me) {
				Thread.yield();
			}
			// The second packet is added while the dispatcher is blocked on the monitor.
			d.addForDispatching(new RmpPacket((short) 5, 2, "PUSH"));
		}
		// Fails if the second packet is not dispatched within five seconds.
		assertTrue(second.await(5, TimeUnit.SECONDS));
		d.close();
	}
}
