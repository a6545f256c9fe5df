/*
 * Reads packets from the socket on a daemon thread and routes each one to its RmpConnection by
 * type. Pushes go to the subscription path, system messages go to the system handler, and every
 * other type counts as a reply. When the loop ends it closes the input stream and then the socket.
 * The connection's constructor waits until isStarted is true before it sends its handshake.
 */
package com.lansatra.console.connection;

import com.lansatra.common.rmp.JRockitConnectionException;
import com.lansatra.common.rmp.RmpPacket;
import com.lansatra.common.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

class RmpReaderThread implements Runnable
{
    private RmpConnection m_connection;
    private Socket m_socket;
    private InputStream m_in;
    private boolean m_isAlive = false;
    private boolean m_isStarted = false;
    private boolean m_exitSent;

    public RmpReaderThread(RmpConnection rmpConnection, Socket socket) throws IOException {
        m_connection = rmpConnection;
        m_socket = socket;
        m_in = socket.getInputStream();
        Thread t = new Thread(this, "[JRockit] Connection Reader");
        t.setDaemon(true);
        t.start();
    }

    public void close() {
        setAlive(false);
    }

    public boolean isStarted() {
        return m_isStarted;
    }

    private boolean isAlive() {
        return m_isAlive;
    }

    private void setAlive(boolean alive) {
        m_isAlive = alive;
    }

    public void prepareToClose() {
        m_exitSent = true;
    }
    public void run() {

        setAlive(true);
        // RmpConnection's constructor waits on this object, and notifyAll releases it once the
        // flag is set.
        synchronized(this) {
           m_isStarted = true;
           notifyAll();
        }
        while (isAlive()) {
            try {
                RmpPacket rmpPacket = RmpPacket.readFromStream(m_in);
                if(rmpPacket.getType() == RmpPacket.RMP_PUSH) {
                    m_connection.handleSubscriptionUpdate(rmpPacket);
                } else if(rmpPacket.getType() == RmpPacket.RMP_SYSTEM) {
                    m_connection.handleSystemMessage(rmpPacket);
                } else {
                    m_connection.handleIncomingReply(rmpPacket);
                }
            } catch (InterruptedIOException timeoutException) {
            } catch (JRockitConnectionException e) {
                setAlive(false);
                // After prepareToClose, a read failure ends the loop quietly instead of being
                // reported as a connection error.
                if(!m_exitSent){
                    m_connection.handleConnectionException(e);
                }
            }
        }

        try {
            m_in.close();
        } catch (IOException e) {
            Debug.println("Error while closing write connection:");
            Debug.exception(e);
        }
        m_connection.closeSocket();
    }

}
