package com.lansatra.common.rmp;

/**
 * To be thrown if an RMP packet times out, resulting
 * in a lost connection.
 *
 */
public class JRockitRmpPacketTimeOutException extends JRockitConnectionLostException
{
    /**
     * The RMP command that has timed out.
     */
    private String m_command;

    /**
     * No cause is kept, so getMessage gives only this text. cmd is embedded as given, null
     * included.
     */
    public JRockitRmpPacketTimeOutException(String cmd)
    {
        super("Connection lost to JRockit. Reason: RMP reply timed out for packet '"+cmd+"'.");
        m_command = cmd;
    }

    public String getCommand()
    {
        return m_command;
    }

}
