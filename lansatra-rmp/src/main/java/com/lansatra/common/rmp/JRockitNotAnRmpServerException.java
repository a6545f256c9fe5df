/*
 * Refused-connection exception for a failed handshake. Its single constructor fixes the message to
 * a timeout description and keeps the given exception as the cause.
 */
package com.lansatra.common.rmp;

/**
 * To be thrown as a result of that handshaking with
 * a JRockit server failed.
 *
 */
public class JRockitNotAnRmpServerException extends JRockitConnectionRefusedException
{

    public JRockitNotAnRmpServerException(Exception exception)
    {
        super("Handshaking with JRockit failed due to timeout waiting on server reply.", exception);
    } 

    /**
     * The advice is constant text pointing to a wrong host or port.
     */
    public String getHelpfulMessage()
    {
        return "A timeout occured while waiting for the server to respond.\n\n" +
               "The most likely cause for this error is that no JRockit Management Server \n" +
               "is running on the specified host, or that an incorrect port number \n" +
               "was specified.\n\n" +
               "Check that a JRockit Management Sever is running on the host, \n" +
               "and that the port number on the server corresponds to the port number \n" +
               "in the Management Console, and try again.";
    }
    
}
