package com.lansatra.jra.model.sample;

/**
 * One invocation of a diagnostic command (such as a thread dump) and its
 * result.
 */
public class DiagCmdInvocation {
    private String m_command = null;
    /**
     * Long.MIN_VALUE marks an invocation time that was never set. The command and result stay null
     * until set.
     */
    private long m_invocationTime = Long.MIN_VALUE;
    private String m_result = null;

    public String getCommand() {
        return m_command;
    }

    public void setCommand(String command) {
        m_command = command;
    }

    /**
     * @return The time of the invocation in milliseconds since the VM start,
     *         or Long.MIN_VALUE.
     */
    public long getInvocationTime() {
        return m_invocationTime;
    }

    public void setInvocationTime(long time) {
        m_invocationTime = time;
    }

    public String getResult() {
        return m_result;
    }

    public void setResult(String result) {
        m_result = result;
    }
}
