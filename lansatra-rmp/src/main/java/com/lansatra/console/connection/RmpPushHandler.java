package com.lansatra.console.connection;

/**
 * Receives the pushes dispatched from an {@link RmpConnection}.
 */
public interface RmpPushHandler
{
    /**
     * Each push carries its id and time stamp with the command.
     */
    public void dispatch(long messageId, long timeStamp, String command, String parameters);
}
