package com.lansatra.common.rmp;

/*
 * Exception indicating that connection was refused.
 * Can for intance be thrown if to many connections
 * has already been established.
 */
public class JRockitConnectionRefusedException extends JRockitConnectionException
{
    /**
     * This class gives no helpful message of its own. Subclasses that need one override
     * getHelpfulMessage.
     */
    public JRockitConnectionRefusedException()
    {
        super();
    }

    public JRockitConnectionRefusedException(String msg)
    {
        super(msg);
    }

    public JRockitConnectionRefusedException(Exception cause)
    {
        super(cause);
    }

    public JRockitConnectionRefusedException(String msg, Exception cause)
    {
        super(msg, cause);
    }

}
