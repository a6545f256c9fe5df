/*
 * Marks a connection to the server that was set up and then broke, and gives end-user advice for
 * that case. Each constructor passes straight to the parent, which keeps any cause and adds its
 * message to getMessage.
 */
package com.lansatra.common.rmp;

/*
 * Exception indicating that connection has been lost.
 * Can for instance occur if the server i killed.
 */
public class JRockitConnectionLostException extends JRockitConnectionException
{
    public JRockitConnectionLostException()
    {
        super();
    }

    public JRockitConnectionLostException(String msg)
    {
        super(msg);
    }

    public JRockitConnectionLostException(Exception cause)
    {
        super(cause);
    }

    public JRockitConnectionLostException(String msg, Exception cause)
    {
        super(msg, cause);
    }

    /**
     * Returns fixed text whatever message or cause was given at construction.
     */
    public String getHelpfulMessage()
    {
        return "Connection lost to JRockit Management Server.\n\n" +
               "This situation occurs if the JRockit server stops responding to \n" +
               "requests from the JRockit Management Console.\n\n" +
               "Check that JRockit is still running on the server, that the computer is \n" +
               "still powered on, and that the network connection is not down, and \n" +
               "try reconnecting.";
    }

}
