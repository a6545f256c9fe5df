package com.lansatra.jra.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.MenuContainer;

import javax.swing.SwingUtilities;

/**
 * A simple EventQueue which waits certain time before it displays the
 * WAIT_CURSOR.
 */
public class WaitCursorEventQueue extends EventQueue
{
  private int m_delay;
  private WaitCursorTimer m_waitTimer;

  /**
   * delay is in milliseconds, as passed to Object.wait. A delay of 0 makes the timer wait until
   * the next notify or interrupt.
   */
  public WaitCursorEventQueue(int delay)
  {
    m_delay = delay;

    m_waitTimer = new WaitCursorTimer();
    // Daemon, so the endless timer thread does not keep the JVM alive.
    m_waitTimer.setDaemon(true);
    m_waitTimer.start();
  }

  /**
   * The WaitCursorTimer. It's is a thread which is dormant until the timer is
   * activated (startTimer()). Then it wakes up some time later and displays
   * the wait cursor.
   */
  private class WaitCursorTimer extends Thread
  {
    private Object m_source;
    private Component m_parent;

    /**
     * Called when an event is dispatched from the event queue. Notify the
     * 'run'-method (which is waiting) s.a. it can start his work.
     */
    synchronized void startTimer(Object source)
    {
      m_source = source;
      notify();
    }

    /**
     * This method is called when the event dispatching is completed (check the
     * finally{} statement). If no wait cursor is shown the thread is
     * interrupted otherwise if the wait cursor is shown, reset it to the
     * default cursor.
     */
    synchronized void stopTimer()
    {
      // A null parent means the cursor was not set yet, so the pending delay is cancelled.
      // Otherwise setCursor(null) makes the root inherit its default cursor again.
      if (m_parent == null)
      {
        interrupt();
      }
      else
      {
        m_parent.setCursor(null);
        m_parent = null;
      }
    }

    /**
     * Runs forever; each started timer shows the wait cursor after the delay
     * unless an interrupt from stopTimer cancels the current wait.
     */
    public synchronized void run()
    {

      for (; ; )
      {
        try
        {
          // The first wait idles until startTimer's notify. The second wait is the delay that
          // stopTimer's interrupt cuts short.
          wait();
          wait(m_delay);

          // Is source a component or a menu ?
          if (m_source instanceof Component)
          {
            m_parent = SwingUtilities.getRoot((Component) m_source);
          }
          else if (m_source instanceof MenuComponent)
          {
            MenuContainer mParent = ((MenuComponent) m_source).getParent();
            if (mParent instanceof Component)
            {
              m_parent = SwingUtilities.getRoot((Component) mParent);
            }
          }

          // Set wait cursor if the root component is showing
          if (m_parent != null && m_parent.isShowing())
          {
            m_parent.setCursor(Cursor.
                               getPredefinedCursor(Cursor.WAIT_CURSOR));
          }
        }
        catch (InterruptedException ie)
        {
        }
      }
    }
  }

  protected void dispatchEvent(AWTEvent event)
  {
    // Arms the timer before dispatch. The finally block cancels it or resets the cursor, even if
    // the handler throws.
    m_waitTimer.startTimer(event.getSource());
    try
    {
      super.dispatchEvent(event);
    }
    finally
    {
      m_waitTimer.stopTimer();
    }
  }
}
