/*
 * Refused-connection exception for a server already at its connection limit. The limit passed in
 * is stored and shown in both the message and the end-user advice.
 */
package com.lansatra.common.rmp;

public class JRockitTooManyConnectionsException extends JRockitConnectionRefusedException
{
    private int m_maxNumber;

    /**
     * No cause is recorded, so getMessage returns only this text. With maxNum 4 it reads
     * "Connection refused. Maximum number (4) of allowed connections to JRockit exceeded."
     */
    public JRockitTooManyConnectionsException(int maxNum)
    {
        super("Connection refused. Maximum number (" + maxNum + ") of " +
              "allowed connections to JRockit exceeded.");
        m_maxNumber = maxNum;
    }

    public int getMaxNumber()
    {
        return m_maxNumber;
    }

    public String getHelpfulMessage()
    {
        // The advice names the server-side setting that raises the limit.
        return "Too many concurrent connections to server.\n\n" +
               "The connection to JRockit Management Server was refused, since the maximum \n" +
               "number of allowed concurrent connections (currently " + getMaxNumber() + ") \n" +
               "on the server is already reached.\n\n" +
               "The maximum number of connections on the server can be changed by passing \n" +
               "the setting jrockit.managementserver.maxconnect=<maximum number of connections> \n" +
               "to JRockit. You can also check if there are other instances of the \n" +
               "Management Console which you don't need that connects to this server.";
    }


}
