package com.lansatra.jra.model;

import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.sample.CpuLoadSample;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A parsed JRA recording. Create one, fill it with
 * <code>new JRAHandler(file).parse(recording)</code>, then read the parts of
 * the recording from it.
 */
public class Recording {

    /**
     * The logger is looked up by package name, so every Recording reports to the same logger.
     */
    private final Logger m_logger = Logger.getLogger("com.lansatra.jra.model");

    /**
     * Every part is created with the recording, so these getters never return null. Only the
     * encoding and the latency model start as null.
     */
    private final JRockitInfo m_jrockitInfo = new JRockitInfo();

    private final MemoryInfo m_memoryInfo = new MemoryInfo();

    private final MethodMapper m_methodMapper = new MethodMapper();

    /**
     * Method ids of GC call traces are mapped apart from the execution samples.
     */
    private final MethodMapper m_gcMethodMapper = new MethodMapper();

    private final CallTraceHandler m_callTraceHandler = new CallTraceHandler();

    private final ThreadInfo m_threadInfo = new ThreadInfo();

    private final CodeGenInfo m_codeGenInfo = new CodeGenInfo();

    private final LockingInfo m_lockingInfo = new LockingInfo();

    private final DiagCmdInfo m_diagCmdInfo = new DiagCmdInfo();

    private final EnvironmentInfo m_environmentInfo = new EnvironmentInfo();

    private final RecordingInfo m_recordingInfo = new RecordingInfo();

    private final PauseTypes m_pauseTypes = new PauseTypes();

    private final List m_cpuSamples = new ArrayList();

    /**
     * Stays null until setEncoding is called.
     */
    private String m_encoding = null;

    private Model m_latencyModel = null;

    /**
     * @return The logger the parser reports to.
     */
    public Logger getLogger() {
        return m_logger;
    }

    public JRockitInfo getJRockitInfo() {
        return m_jrockitInfo;
    }

    public MemoryInfo getMemoryInfo() {
        return m_memoryInfo;
    }

    /**
     * @return The mapper of the methods of the execution samples and traces.
     */
    public MethodMapper getMethodMapper() {
        return m_methodMapper;
    }

    /**
     * @return The mapper of the methods of the GC call traces.
     */
    public MethodMapper getGcMethodMapper() {
        // MemoryInfo.updateMethodSamples takes names from the execution sample mapper, so pass
        // getMethodMapper() there, not this mapper.
        return m_gcMethodMapper;
    }

    public CallTraceHandler getCallTraceHandler() {
        return m_callTraceHandler;
    }

    public ThreadInfo getThreadInfo() {
        return m_threadInfo;
    }

    public CodeGenInfo getCodeGenInfo() {
        return m_codeGenInfo;
    }

    public LockingInfo getLockingInfo() {
        return m_lockingInfo;
    }

    public DiagCmdInfo getDiagCmdInfo() {
        return m_diagCmdInfo;
    }

    /**
     * @return The environment (process lists) of the recording.
     */
    public EnvironmentInfo getEnvirontmentInfo() {
        return m_environmentInfo;
    }

    /**
     * @return The recording parameters.
     */
    public RecordingInfo getRecordingInfo() {
        return m_recordingInfo;
    }

    /**
     * @return The GC pause and pause part types met in the recording.
     */
    public PauseTypes getPauseTypes() {
        return m_pauseTypes;
    }

    public void addCpuSample(CpuLoadSample sample) {
        m_cpuSamples.add(sample);
    }

    /**
     * @return The CPU load samples, in recording order.
     */
    public List getCpuSamples() {
        // Returns the live list, so samples added later appear in it.
        return m_cpuSamples;
    }

    /**
     * @param encoding The character encoding of the recording XML.
     */
    public void setEncoding(String encoding) {
        m_encoding = encoding;
    }

    public String getEncoding() {
        return m_encoding;
    }

    public void setLatencyModel(Model model) {
        m_latencyModel = model;
    }

    /**
     * @return The latency model, or null if no latency data was parsed.
     */
    public Model getLatencyModel() {
        return m_latencyModel;
    }
}
