/*
 * Refused-connection exception that wraps an UnknownHostException and keeps it as the cause.
 */
package com.lansatra.common.rmp;

import java.net.UnknownHostException;

public class JRockitUnknownHostException extends JRockitConnectionRefusedException
{
    private String m_host;

    public JRockitUnknownHostException(UnknownHostException e)
    {
        super("Unknown host: " + e.getMessage(), e);
        // The host returned by getHost and shown in the advice is the wrapped exception's message
        // text.
        m_host = e.getMessage();
    }

    public String getHost()
    {
        return m_host;
    }

    public String getHelpfulMessage()
    {
        return "Unknown host '" + getHost() + "'.\n\n" +
               "The specified host name or IP address was not found. \n\n" +
               "Check that the host name is correctly spelled, or that the IP address \n" +
               "is correct, and try again.";
    }
    
}
