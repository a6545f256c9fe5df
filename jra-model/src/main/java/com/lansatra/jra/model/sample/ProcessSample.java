/*
 * Carries one process's id, executable, path and command line, all filled in by setters; only the
 * id and path can be read back.
 */
package com.lansatra.jra.model.sample;

/**
 * One process in a {@link ProcessSnapshot}.
 */
public class ProcessSample {
    /**
     * Until setPid is called, getPid returns Long.MIN_VALUE, which keeps an unset id apart from
     * any real one.
     */
    private long m_pid = Long.MIN_VALUE;
    private String m_executable = null;
    private String m_path = null;
    private String m_commandLine = null;

    public long getPid() {
        return m_pid;
    }

    public void setPid(long pid) {
        m_pid = pid;
    }

    public void setExecutable(String executable) {
        m_executable = executable;
    }

    public String getPath() {
        return m_path;
    }

    public void setPath(String path) {
        m_path = path;
    }

    public void setCommandLine(String commandLine) {
        m_commandLine = commandLine;
    }
}
