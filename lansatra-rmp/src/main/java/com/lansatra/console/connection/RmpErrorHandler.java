package com.lansatra.console.connection;

/**
 * Handles errors that occur in the reader thread of {@link RmpConnection}.
 */
public interface RmpErrorHandler
{
    /**
     * Receives failures raised in the connection's reader thread.
     */
    void handleRmpException(Exception exception);
    void handleSystemMessage(String message);
}
