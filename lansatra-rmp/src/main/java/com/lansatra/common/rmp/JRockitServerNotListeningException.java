/*
 * Refused-connection exception for a host and port that would not accept a connection. It keeps
 * both values so the message and the end-user advice can name them.
 */
package com.lansatra.common.rmp;

public class JRockitServerNotListeningException
                    extends JRockitConnectionRefusedException
{
    private int m_port;
    private String m_host;

    /**
     * The target string becomes both the host in the message and the value getHost returns. For
     * example, target "db1" and port 7090 give "Can't create connection to JRockit on db1 at port
     * 7090".
     */
    public JRockitServerNotListeningException(String target, int port, Exception cause)
    {
        super("Can't create connection to JRockit on " + target + " at port " + port, cause);
        m_port = port;
        m_host = target;
    }

    public String getHost()
    {
        return m_host;
    }

    public int getPort()
    {
        return m_port;
    }

    public String getHelpfulMessage()
    {
        // Built afresh on each call from getPort and getHost.
        return "Connection not accepted on port " + getPort() + " at server '" + getHost() + "'.\n\n" +
                "The most likely cause for this error is that no JRockit Management Server \n" +
                "is running on the specified host, or that an incorrect port number \n" +
                "was specified.\n\n" +
                "Check that a JRockit Management Sever is running on the host, that the \n" +
                "host name is correct and that the port number on the server corresponds \n" +
                "to the port number in the Management Console, and try again.";
    }


}
