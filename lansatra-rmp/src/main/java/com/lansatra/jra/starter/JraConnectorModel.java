package com.lansatra.jra.starter;

import com.lansatra.common.rmp.JRockitConnectionException;
import com.lansatra.console.connection.RmpConnection;
import com.lansatra.console.connection.RmpErrorHandler;
import com.lansatra.console.connection.RmpPushHandler;

/**
 * Class for connecting to the Jrockit mission control agent using RMP.
 * 
 */
public class JraConnectorModel implements RmpErrorHandler {

    private String               m_serverName;
    private int                  m_port;
    private String               m_name;
    private RmpConnection        m_connection;

    /**
     * Drops every pushed value. This model only sends commands and queries, so pushes are never
     * needed.
     */
    public static class DummyPushHandler implements RmpPushHandler {
        /**
         * Unused method
         */
        public void dispatch(long subscriptionID, long timestamp, String aspectRmpName, String aspectValue) {
        }
    }

    /**
     * Constructor
     */
    public JraConnectorModel() {
    }

    public JraConnectorModel(String serverName, int port) {
        this();
        setPort(port);
        setServerName(serverName);
    }

    /**
     * returns true if we're connected to someone.. otherwhis false
     */
    public boolean isConnected() {
        // A closed connection still held in m_connection counts as not connected.
        return m_connection != null && m_connection.isOpen();
    }

    public boolean isConnectionLost() {
        // Lost means a connection exists, is closed and has recorded an error. disconnect() clears
        // m_connection, so a deliberate close never reports as lost.
        return m_connection != null && !m_connection.isOpen() && m_connection.errorHasOccurred();
    }

    public void setName(String name) {
        if (m_name != null)
            m_name = name;
        else
            m_name = name;
    }

    /**
     * Set the port number used when trying to connect to the agent.
     * 
     * @param port
     *            an int value holding the port number
     */
    public void setPort(int port) {
        m_port = port;
    }

    /**
     * Get the port number used when trying to connect to the agent.
     * 
     * @return an int value holding the port number
     */
    public int getPort() {
        return m_port;
    }

    /**
     * Set the server name used when trying to connect to the agent.
     * 
     * @param serverName
     *            a string value holding the server name
     */
    public void setServerName(String serverName) {
        m_serverName = serverName;
    }

    /**
     * Get the server name used when trying to connect to the agent.
     * 
     * @return a string value holding the server name
     */
    public String getServerName() {
        return m_serverName;
    }

    /**
     * Try to establish the connection to the mission control server. Before
     * attempting to create a connection, all old connections will be closed,
     * unless a connection is in place. in that case, do nothing, as we're
     * already connected
     */
    public void connect() throws JRockitConnectionException {
        // An open connection is reused as it is. A server or port changed while connected takes
        // effect only after disconnect().
        if (isConnected())
            return;
        // Closes the old, no longer open connection before replacing it.
        if (m_connection != null) {
            m_connection.close();
        }
        // If this constructor throws, m_connection keeps the closed old connection, so
        // isConnected() stays false.
        m_connection = new RmpConnection(getServerName(), getPort(), new DummyPushHandler(), this);
    }

    /**
     * Try to establish the connection to the mission control server. Before
     * attempting to create a connection, all old connections will be closed.
     * 
     * @param serverName
     *            server name of the new server we're trying to connect to
     * @param port
     *            the port number of the new server we're trying connect to
     */
    public void connect(String serverName, int port) throws JRockitConnectionException {
        // The server and port are stored before connecting, so they persist even if connect()
        // returns early or throws.
        setServerName(serverName);
        setPort(port);
        connect();
    }

    /**
     * Disconnects an open connection by sending a disconnect to the
     * m_connection.. if the m_connection is set to null then just leave the
     * method since we're already disconnected.
     */
    public void disconnect() {
        if (m_connection == null)
            return;

        m_connection.close();
        m_connection = null;
    }

    /**
     * Something went wrong in the connection. The stack trace is printed.
     */
    public void handleRmpException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Executes a command on the Jrockit mission control agent
     * 
     * @param operation
     *            operation to be executed
     * @param parameters
     *            parameters for the operation
     */
    public boolean sendCommand(String operation, String parameters) throws JRockitConnectionException {
        // Only a null connection fails here. A closed but non-null connection is passed on to
        // RmpConnection.
        if (m_connection == null) {
            throw new JRockitConnectionException("Not connected");
        }
        return m_connection.sendCommand(operation, parameters);
    }

    /**
     * Use this method to query values
     * 
     * @param aspectName
     *            name of aspect to be queried
     * 
     */
    public String sendQuery(String aspectName) throws JRockitConnectionException {
        // Same rule as sendCommand: only a never-opened or disconnected model is rejected here.
        if (m_connection == null) {
            throw new JRockitConnectionException("Not connected");
        }
        return m_connection.sendQuery(aspectName);
    }

    /**
     * Destructor.. disconnects...
     */
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes any remaining connection when the model is collected. disconnect() returns at
        // once when already disconnected.
        disconnect();
    }

    public void handleSystemMessage(String msg) {
        System.out.println(msg);
    }
}
