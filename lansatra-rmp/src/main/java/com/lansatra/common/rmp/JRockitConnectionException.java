package com.lansatra.common.rmp;

import java.io.PrintStream;
import java.io.PrintWriter;

/*
 * Generic connection exception.
 * Used (or may be used) when connection to
 * JRockit cannot be established
 *
 */
public class JRockitConnectionException extends Exception
{
    /**
     * The cause is kept here rather than as the Throwable cause, so getMessage and both
     * printStackTrace overloads add it themselves.
     */
    private Exception m_encapsulated = null;

    public JRockitConnectionException()
    {
        super();
    }

    public JRockitConnectionException(String msg)
    {
        super(msg);
    }

    public JRockitConnectionException(Exception cause)
    {
        super();
        m_encapsulated = cause;
    }

    public JRockitConnectionException(String msg, Exception cause)
    {
        super(msg);
        m_encapsulated = cause;
    }


    /**
     * With message "x" and a cause whose message is "y", this gives "x\n (Encapsulated exception:
     * y)". When only a cause was given, the first part is the text "null".
     */
    public String getMessage()
    {
        if(m_encapsulated != null)
        {
            return new StringBuffer().append(super.getMessage())
                                     .append("\n (Encapsulated exception: ")
                                     .append(m_encapsulated.getMessage())
                                     .append(")")
                                     .toString();
        }
        else
        {
            return super.getMessage();
        }
    }
    
    /**
     * Goes through the PrintStream overload so that the encapsulated trace is printed too.
     */
    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    public Throwable getEncapsulatedException()
    {
        return m_encapsulated;
    }

    public void printStackTrace(PrintStream ps)
    {
        super.printStackTrace(ps);
        if (m_encapsulated != null)
        {
            ps.println("=== Encapsulated exception ===");
            m_encapsulated.printStackTrace(ps);
        }
        
    }

    public void printStackTrace(PrintWriter pw)
    {
        super.printStackTrace(pw);
        if (m_encapsulated != null)
        {
            pw.println("=== Encapsulated exception ===");
            m_encapsulated.printStackTrace(pw);
        }
    }

    /**
     * Some JRockitConnectionExceptions are more common then others. These
     * exceptions (and it's children) should implement a helpful message
     * which can be displayed to the end user.
     *
     * @return a helpful message or null. 
     */
    public String getHelpfulMessage()
    {
        // This class and any subclass that does not override this give no helpful message, so
        // callers must handle null.
        return null;
    }

}
