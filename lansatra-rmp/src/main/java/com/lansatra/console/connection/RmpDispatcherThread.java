/*
 * Delivers pushed packets to an RmpPushHandler on a daemon thread of its own. Producers append
 * packets with addForDispatching, and the thread removes them in arrival order and hands each
 * packet's id, timestamp, command and parameters to the handler. close stops the thread once it
 * next checks the flag.
 */
package com.lansatra.console.connection;

import com.lansatra.common.rmp.RmpPacket;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class RmpDispatcherThread implements Runnable
{
    private boolean m_alive = true;
    private final List m_queue = Collections.synchronizedList(new LinkedList());

    private final RmpPushHandler m_pushHandler;

    public RmpDispatcherThread(RmpPushHandler pushHandler) {
        m_pushHandler = pushHandler;
        Thread t = new Thread(this, "[JRockit] Aspect Dispatcher");
        t.setDaemon(true);
        t.start();
    }

    public void close()
    {
        m_alive = false;
        synchronized (this) {
            notifyAll();
        }
    }

    public void addForDispatching(RmpPacket rmpPacket) {
        m_queue.add(rmpPacket);
        synchronized (this) {
            notifyAll();
        }
    }

    private RmpPacket dequeue() {
        return (RmpPacket) m_queue.remove(0);
    }

    public void run() {
        while(m_alive){
            // Once it has started, this inner loop drains the whole queue even if close is called
            // in the meantime.
            while(!m_queue.isEmpty()){
                RmpPacket rmpPacket = dequeue();
                m_pushHandler.dispatch(rmpPacket.getMessageId(), rmpPacket.getTimestamp(),
                                      rmpPacket.getCommand(), rmpPacket.getParameters());
            }
            if(m_alive)
            {
                try {
                  synchronized(this){
                    // The check sits under the same monitor that addForDispatching and close
                    // notify on, so a wake-up cannot slip in between the test and the wait.
                    while(m_alive && m_queue.isEmpty())
                      wait();
                  }
                } catch (InterruptedException e) {
                  // interrupted; loop and check the queue again
                }
            }
        }
    }
}
