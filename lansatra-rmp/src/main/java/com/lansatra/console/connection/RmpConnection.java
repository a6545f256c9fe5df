package com.lansatra.console.connection;

import com.lansatra.common.rmp.JRockitConnectionException;
import com.lansatra.common.rmp.JRockitConnectionLostException;
import com.lansatra.common.rmp.JRockitConnectionRefusedException;
import com.lansatra.common.rmp.JRockitNotAnRmpServerException;
import com.lansatra.common.rmp.JRockitRmpPacketTimeOutException;
import com.lansatra.common.rmp.JRockitServerNotListeningException;
import com.lansatra.common.rmp.JRockitTooManyConnectionsException;
import com.lansatra.common.rmp.JRockitUnknownHostException;
import com.lansatra.common.rmp.RmpCommands;
import com.lansatra.common.rmp.RmpPacket;
import com.lansatra.common.util.Debug;
import com.lansatra.console.util.PreferencesKeys;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a connection to a local or remote Java VM that is running a JRockit VM. This class is the main interface
 * to the JRockit through the RMP protocol. To setup a connection:
 * <blockquote class="example">
 * <pre>
 * try {
 *   RmpConnection jvm = new RmpConnection(host, port, pushHandler, errorHandler);
 * } catch(JRockitConnectionRefusedException jce) {
 *   // Failed to connect.
 * }
 *
 * if(!jvm.sendCommand("GC")) {
 *   // The command was rejected.
 * }
 * </pre>
 * </blockquote>
 *
 * You may also "subscribe" to aspects (see {@link com.lansatra.common.rmp.Aspect Aspect}). This is done by sending a
 * subscribe request to the JRockit VM. The JVM will then start to generate a stream of notifications, or <em>pushes</em>,
 * that will be dispatched to you at regular intervals, or whenever there is a notifications to be forwarded. The
 * dispatched notifications are asynchronously delivered to a {@link RmpPushHandler RmpPushHandler} that you
 * provide in the constructor.
 */
public class RmpConnection
{
    /**
     * Defines a mapping between RmpReply IDs and the RmpPackets they contain
     * @see #handleIncomingReply
     * @see #sendRmpWithReply
     */
    private Map m_incomingPackets = Collections.synchronizedMap(new HashMap());

    /**
     * A counter for outbound packages
     * @see #getNextId()
     */
    private long m_idCounter = 0;

    /**
     * This is the socket opened to the jrockit
     *
     * @see #RmpConnection(String,int,com.lansatra.console.connection.RmpPushHandler,com.lansatra.console.connection.RmpErrorHandler)
     * @see #close
     */
    private Socket m_socket;

    /**
     * This is where stuff is written to the jrockit
     */
    private OutputStream m_out;

    /**
      * This is where the reading of the input stream is done
      */
    private final RmpReaderThread m_readerThread;

    /**
      * This is where the dispatching of Push packets is done
      */
    private final RmpDispatcherThread m_dispatcherThread;
    /**
     * The exception that was set off when something bad happened
     */
    private Exception m_error;

    /**
     * Receives connection errors after the handshake, as well as system messages from the server.
     */
    private RmpErrorHandler m_errorHandler;

     /**
     * Used to flag that this connection has been killed off.
     */
    private boolean m_alive;

    /**
     * Set by close() before EXIT is sent, so the connection loss that follows is not reported to
     * m_errorHandler. isOpen() turns false at once.
     */
    private boolean m_shutdownInitiated = false;
    /**
     * True while handshake() runs. Connection errors are then only recorded, since the constructor
     * reports them by throwing. It stays true if the handshake fails.
     */
    private boolean m_handshaking;

     /**
     * How long we'll wait for the other end when waiting for a packet to be read.
     */
    private int m_socketTimeout;

    /**
     * How long we'll wait for a reply from the other end.
     */
    private int m_rmpReplyTimeout;

    /**
     * The timestamp where the latest update occurred, from a RMP_UPDATE or RMP_REPLY packet.
     */
    private long m_latestTimestamp = -1;

    /**
     * Null implementation of an RmpErrorHandler that just dumps the exception to the
     * outputstream.
     */
    public static final RmpErrorHandler IGNORING_ERROR_HANDLER = new RmpErrorHandler() {
        public void handleRmpException(Exception exception) {
            Debug.exception(exception);
        }

        public void handleSystemMessage(String message) {
            System.out.println("System Message: " + message);
        }
    };

    /**
     * Create a new connection to the specified host/port. What will happen is that we will send
     * a "HELO" packet to the console and wait for a reply. If no reply is received in 'timeout' ms
     * this method will throw an JRockitConnectionRefusedException to tell us that this connection is no more and that
     * we should setup a new one. The same applies to other problems detected, like the jrockit.server not answering with
     * an 'OK' packet as a reply to the initial connection request.
     *
     * @param host The host to connect to, e.g. "localhost" or "jvm-host.example".
     * @param port A valid port.
     * @param dispatcher The handler that receives pushed subscription updates
     * @param eh The handler used to forward events from handleRmpException and handleSystemMessage
     *
     * @throws JRockitConnectionRefusedException The connection could not be established.
     */
    public RmpConnection(String host, int port, RmpPushHandler dispatcher, RmpErrorHandler eh) throws JRockitConnectionRefusedException
    {
        // Both values are milliseconds: one goes to setSoTimeout, the other bounds the wait for
        // each reply. A non-numeric property throws NumberFormatException here, before any socket
        // is opened.
        m_socketTimeout = Integer.parseInt(System.getProperty(PreferencesKeys.PROPERTY_SOCKET_TIMEOUT, PreferencesKeys.DEFAULT_SOCKET_TIMEOUT));
        m_rmpReplyTimeout = Integer.parseInt(System.getProperty(PreferencesKeys.PROPERTY_RMP_REPLY_TIMEOUT, PreferencesKeys.DEFAULT_RMP_REPLY_TIMEOUT));

        Debug.println("Socket timeout: " + m_socketTimeout);
        Debug.println("RmpReply timeout: " + m_rmpReplyTimeout);

        m_errorHandler = eh;

        // Created before the socket, so every failure path below must close it. The unknown-host
        // path closes only this, because nothing else exists yet.
        m_dispatcherThread = new RmpDispatcherThread(dispatcher);
        try {
            /**
             * Open up the connection to the server. This will give us a stream pair to
             * play around with.
             */
            m_socket = new Socket(host, port); // Time out is set on the line after.
            // Reads on this socket now end with SocketTimeoutException after this time instead of
            // blocking.
            m_socket.setSoTimeout(getSocketTimeout());

            /**
             * To avoid packets accumulating for long periods of time, disable
             * Nagle's algorithm
             */
            m_socket.setTcpNoDelay(true);

            m_out = m_socket.getOutputStream();
            // Must be true before handshake(), because doSendPacket refuses to write otherwise.
            m_alive = true;

            /**
             * Yes, this is an own thread...
             */
            m_readerThread = new RmpReaderThread(this, m_socket);
        } catch(UnknownHostException uhe) {
            m_dispatcherThread.close();
            throw new JRockitUnknownHostException(uhe);
        }catch(ConnectException ce){
            // killConnection copes with m_socket or m_readerThread still being null here.
            killConnection();
            throw new JRockitServerNotListeningException(host, port, ce);
        }catch(Exception ioe) {
            killConnection();
            throw new JRockitConnectionRefusedException("Can't create connection to JRockit on " + host +
                             " at port " + port,
                             ioe);

        }

        // Wait for reader thread to be started.
        synchronized(m_readerThread) {
            // isStarted() is rechecked after every wake-up, so spurious wake-ups and interrupts
            // only resume the wait.
            while(!m_readerThread.isStarted()) {
                try {
                    m_readerThread.wait();
                } catch (InterruptedException e) {
                    // interrupted; keep waiting
                }
            }
        }

        handshake();
    }

    /**
     * Sends HELLO_JROCKIT and requires an RMP_ACK carrying ACK_OK. Any other outcome kills the
     * connection and throws a refused exception. A timeout on the hello itself becomes
     * JRockitNotAnRmpServerException.
     */
    private void handshake() throws JRockitConnectionRefusedException {
        m_handshaking = true;
        RmpPacket resultPacket = null;

        try {
            RmpPacket rmpPacket = new RmpPacket(RmpPacket.RMP_COMMAND, getNextId(), RmpCommands.HELLO_JROCKIT);
            resultPacket = sendRmpWithReply(rmpPacket);
        } catch (JRockitRmpPacketTimeOutException e) {
            if(RmpCommands.HELLO_JROCKIT.equals(e.getCommand())){
                throwRefusedException(new JRockitNotAnRmpServerException(e));
            }else{
                throwRefusedException(new JRockitConnectionRefusedException("Handshaking with JRockit failed due to connection error", e));
            }
        } catch (JRockitConnectionException e) {
            throwRefusedException(new JRockitConnectionRefusedException("Handshaking with JRockit failed due to connection error", e));
        }

        // resultPacket is non-null here, because every catch branch ends in throwRefusedException,
        // which always throws.
        if(resultPacket.getType() == RmpPacket.RMP_ACK)
        {
            if(RmpPacket.ACK_OK.equals(resultPacket.getData()))
            {
                m_handshaking = false;
                return;
            } else {
                // The parameters are parsed as an int, so a non-numeric value throws
                // NumberFormatException.
                if(RmpCommands.MAX_CONNECTIONS_EXCEEDED.equals(resultPacket.getCommand()))
                    throwRefusedException(new JRockitTooManyConnectionsException(Integer.parseInt(resultPacket.getParameters())));
                else
                    throwRefusedException(new JRockitConnectionRefusedException("Handshaking with JRockit server failed. Connection refused, reason unknown."));
            }
        }
        else
        {
            throwRefusedException(new JRockitConnectionRefusedException("Handshaking with JRockit server failed. Incorrect packet type as reply."));
        }
    }

    /**
      * Get the next ID to use for packets sent. This is just a simple
      * counter, starting at 0.
      * @return The next counter to be used.
      */
    public synchronized long getNextId()
    {
        // Synchronized so concurrent senders never share an ID. Replies are matched to their
        // waiters by this ID.
        return m_idCounter++;
    }

    /**
      * Timeout to wait for replies to rmp packets
      * @return the value
      */
    public int getRmpReplyTimeout()
    {
        return m_rmpReplyTimeout;
    }

    /**
      * Timeout used to wait for the socket
      * @return the timeout
      */
    public int getSocketTimeout()
    {
        return m_socketTimeout;
    }

    /**
     * Pushes are queued for the dispatcher thread rather than delivered on the calling thread.
     */
    void handleSubscriptionUpdate(RmpPacket rmpPacket) {
        updateLatestTimestamp(rmpPacket.getTimestamp());
        m_dispatcherThread.addForDispatching(rmpPacket);
    }

    void handleIncomingReply(RmpPacket rmpPacket) {
        updateLatestTimestamp(rmpPacket.getTimestamp());
        // The packet is stored before notifyAll so that a woken waiter finds it. Waiters check
        // containsKey and call wait while holding this monitor, so a notify cannot slip in between
        // and be lost.
        m_incomingPackets.put(new Long(rmpPacket.getMessageId()), rmpPacket);

        // Wake everything up so the right guy can get his packet...
        synchronized (this) {
            // notifyAll is used because several callers may wait for different IDs, and each
            // rechecks only its own.
            notifyAll();
        }
    }

    void handleSystemMessage(RmpPacket rmpPacket) {
        updateLatestTimestamp(rmpPacket.getTimestamp());
        // The connection is killed before the handler sees the message.
        killConnection();
        m_errorHandler.handleSystemMessage(rmpPacket.getData());
    }

    void handleConnectionException(Exception e) {
        // During the handshake the error is only recorded. After close() has started, errors are
        // expected and dropped.
        synchronized(this) {
            if(m_handshaking) {
                m_error = e;
                return;
            }
        }

        if(!m_shutdownInitiated)
        {
            m_error = e;
            killConnection();
            m_errorHandler.handleRmpException(e);
        }
    }

    /**
     * Only moves forward, so an older packet arriving late leaves it unchanged. It stays -1 until
     * the first packet arrives.
     */
    private void updateLatestTimestamp(long timestamp) {
        if(timestamp > m_latestTimestamp) m_latestTimestamp = timestamp;
    }

    /**
      * Sends the RmpPacket provided as a parameter and waits for its reply.
      * @param rmpPacket The packet to send
      * @return The reply to the packet
      * @throws JRockitConnectionException If anything went wrong during sending or waiting for the reply
     **/
    private RmpPacket sendRmpWithReply(RmpPacket rmpPacket) throws JRockitConnectionException {
        doSendPacket(rmpPacket);
        return getReplyPacket(rmpPacket);
    }

    private void doSendPacket(RmpPacket rmpPacket) throws JRockitConnectionException {
        // Holding the lock keeps packets from concurrent callers from interleaving on m_out. A
        // JRockitConnectionException from the write kills the connection.
        synchronized(this)
        {
            if(!m_alive) throw new JRockitConnectionException("Connection is closed. Can't send packet '" + rmpPacket.getCommand() + "'.");

            try
            {
                rmpPacket.writeToStream(m_out);
            } catch (JRockitConnectionException e) {
                throwException(e);
            }
        }
    }

    private RmpPacket getReplyPacket(RmpPacket rmpPacket) throws JRockitConnectionException {
        Long packetId = new Long(rmpPacket.getMessageId());
        // Checked before waiting in case the reply has already arrived. The whole wait is bounded
        // by the reply timeout counted from here.
        RmpPacket resultPacket = (RmpPacket) m_incomingPackets.remove(packetId);
        long maxRetryTime = System.currentTimeMillis() + getRmpReplyTimeout();
        while (resultPacket == null && System.currentTimeMillis() <= maxRetryTime ) {
            try {
                synchronized (this) {
                    if (!m_incomingPackets.containsKey(packetId))
                        this.wait(getRmpReplyTimeout());
                }
            } catch (InterruptedException e) {
                // interrupted; check again
            }
            resultPacket = (RmpPacket) m_incomingPackets.remove(packetId);
        }

        // A missing reply takes down the whole connection, not just this request. Later sends then
        // fail with "Connection is closed".
        if(resultPacket == null)
        {
            throwException(new JRockitRmpPacketTimeOutException(rmpPacket.getCommand()));
        }

        return resultPacket;
    }

    /**
     * Sends an RMP command to the jrockit.server and waits for acknowledge. If
     * no acknowledge is received to the command sent within a certain time, the
     * connection is considered faulty and it is taken down
     *
     * @param rmpCommmand One of the commands, like GC, LOCK etc found in RmpPacket
     * @param parameters Additional data sent along with the primary command. May be the empty
     *        string ("").
     *
     * @see RmpPacket
     *
     * @return true if the command was successfully executed. If not, the server has returned a NACK reply.
     * @exception JRockitConnectionException One of the several possible IO or protocol error has occurred.
     */
    public boolean sendCommand(String rmpCommmand, String parameters) throws JRockitConnectionException
    {
        // Command and parameters are joined with no separator, so any separator must be part of
        // parameters.
        RmpPacket rmpPacket = new RmpPacket(RmpPacket.RMP_COMMAND, getNextId(),
                                            rmpCommmand + parameters);
        RmpPacket resultPacket = sendRmpWithReply(rmpPacket);
        return isAckOK(resultPacket);
    }

    private boolean isAckOK(RmpPacket resultPacket) {
        // A NACK and a packet of any other type both give false.
        return ((resultPacket.getType() == RmpPacket.RMP_ACK) &&
                              (RmpPacket.ACK_OK.equals(resultPacket.getData())));
    }

    /**
     * Is the same as sendCommand(rmpCommand, ""). Only simplified for clarity.
     * @see #sendCommand(String,String)
     * @param rmpCommmand The command to send. One of the RMP commands.
     * @return true if successful.
     * @exception JRockitConnectionException if IO-exceptions occurs
     */
    public boolean sendCommand(String rmpCommmand) throws JRockitConnectionException {
        return sendCommand(rmpCommmand, "");
    }

    /**
     * Sends an RMP query and waits for it to reply.
     * It is up to the sender of the query to know what is an
     * appropriate query.
     *
     * @param query The query to be sent.
     * @return A string representing the result of the query.
     * @exception JRockitConnectionException if anything goes wrong, or if the
     *            reply is not of the reply packet type.
     */
    public String sendQuery(String query) throws JRockitConnectionLostException, JRockitConnectionException
    {
        RmpPacket rmpPacket = new RmpPacket(RmpPacket.RMP_QUERY, getNextId(), query);
        RmpPacket resultPacket = sendRmpWithReply(rmpPacket);
        // Only RMP_RESULT is accepted. This throw, unlike a send failure or a timeout, leaves the
        // connection alive.
        if(resultPacket.getType() == RmpPacket.RMP_RESULT)
            return resultPacket.getData();
        else
            throw new JRockitConnectionException("Incorrect packet type as reply to command '" + query +
                    "'. Type was: " + resultPacket.getType());
    }

     /**
      * Sends an RMP_SUBSCRIBE request for adding a subscription to an aspect.
      * @param subscriptionID The ID of the subscription to add.
      * @param aspectData Additional data to sent along with the request.
      * @see com.lansatra.common.rmp.Aspect
      * @return true if the server acknowledged the request with OK.
      * @throws JRockitConnectionException If sending the request or waiting for the reply failed.
      */
    public boolean sendSubscribe(long subscriptionID, String aspectData, int throttle,
                                 boolean clientForcesDuration)
                          throws JRockitConnectionException
    {
        RmpPacket rmpPacket = RmpPacket.createSubscribePacket(subscriptionID, aspectData,
                                                              throttle,
                                                              clientForcesDuration);
        RmpPacket resultPacket = sendRmpWithReply(rmpPacket);
        return isAckOK(resultPacket);
    }

    /**
      * Sends an RMP_UNSUBSCRIBE packet in order to remove the subscription of a set of aspects. The aspects
      * are specified by a string describing the aspect.
      * @param aspectName
      * @throws JRockitConnectionException
      * @return true if the server acknowledged the request with OK.
      */
    public boolean sendUnsubscribe(String aspectName) throws JRockitConnectionException
    {
        RmpPacket rmpPacket = RmpPacket.createUnsubscribePacket(getNextId(), aspectName);
        RmpPacket resultPacket = sendRmpWithReply(rmpPacket);
        return isAckOK(resultPacket);
    }

    /**
     * Tries to nicely close this connection to the jrockit. The JVM on the
     * other end of the wire should answer with an OK (or NACK) as the reply to
     * this request. If no answer is received within a certain time, this
     * connection is closed, but the jrockit on the other end is left in an
     * unknown state.
     * @return true if the server on the other end shut down nicely. false if a
     *         timeout occured.
     */
    public boolean close()
    {
        // An already killed connection returns false without sending anything. Otherwise the
        // connection is killed in the finally block, whatever the reply.
        boolean niceShutdown = false;
        if(!m_alive){
            return false; // connection already closed
        }
        m_shutdownInitiated = true;
        try
        {
            RmpPacket rmpPacket = new RmpPacket(RmpPacket.RMP_COMMAND, getNextId(), RmpCommands.EXIT);
            doSendPacket(rmpPacket);
            RmpPacket resultPacket = getReplyPacket(rmpPacket);
            niceShutdown = isAckOK(resultPacket);
        } catch (JRockitConnectionException e) {
            Debug.println("jrockit connection exception when waiting for shutdown ok packet");
            Debug.exception(e);
        }finally{
            killConnection();
        }

        return niceShutdown;
    }

    // slightly panic shutdown of streams and connection. no regard to timeouts etc.
    private void closeDownStreams() {
        // Locks m_socket, as closeSocket does, so the two never run at once.
        synchronized (m_socket) {
            if(!isOpen())return;
            // quietly shut down in waves, no matter what...
            try { if(m_out != null)m_out.close();      } catch(IOException ioe)
            {
                Debug.println("Error while shutting down output:" + ioe);
                Debug.exception(ioe);
            }
            try { m_socket.shutdownOutput(); } catch (IOException e) {}
        }
    }

    /**
     * Touch and view if this connection is open or not.
     * Note: that this is set before the actual socket between this and the JVM
     * is closed, so packets are not guaranteed to have arrived.
     * @return True if this connection is open. False if not.
     */
    public boolean isOpen()
    {
        // Becomes false as soon as close() begins, while the EXIT exchange may still be running.
        return m_alive && !m_shutdownInitiated;
    }

    /**
     * Check if an error has occurred.
     * @return True if an error has occurred.
     */
    public boolean errorHasOccurred()
    {
        return m_error != null;
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        // Make sure the thread is dead.
        killConnection();
    }

    /**
     * Records the error and kills the connection before rethrowing, so the connection cannot be
     * used afterwards.
     */
    private void throwException(JRockitConnectionException e) throws JRockitConnectionException {
        m_error = e;
        killConnection();
        throw e;
    }

    private void throwRefusedException(JRockitConnectionRefusedException e) throws JRockitConnectionRefusedException
    {
        m_error = e;
        killConnection();
        throw e;
    }

    void closeSocket(){
        synchronized(m_socket){
            try {
                m_socket.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Called from constructor failure paths, where m_socket or m_readerThread may still be null.
     */
    private void killConnection()
    {
        if(m_socket != null) {
            closeDownStreams();
        }

        if(m_readerThread != null) {
            m_readerThread.close();
        }

        if(m_dispatcherThread != null) {
            m_dispatcherThread.close();
        }

        m_alive = false;
    }

    /**
     * Returns the timestamp of the last received update.
     * @return the timestamp
     */
    public long getLatestTimestamp() {
        return m_latestTimestamp;
    }
}
