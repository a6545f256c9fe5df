package com.lansatra.jra.application;

import com.lansatra.jra.sample.CodeGenSample;
import com.lansatra.jra.sample.Codeblock;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the code generation information of a recording.
 */
public class CodeGenInfo {

    /**
     * Created lazily by getInstance. Because the constructor is public, separate instances can
     * still exist outside the singleton.
     */
    private static CodeGenInfo m_singleton = null;

    private List m_codeblocks;

    private CodeGenSample m_codeGenSampleAtEnd;

    private CodeGenSample m_codeGenSampleAtStart;
    
    /**
     * Instantiates a new codegen information object.
     */
    public CodeGenInfo() {
        super();
        
        m_codeblocks = new ArrayList();
        // Both samples start as empty objects rather than null, so the getters return null only
        // after a setter is passed null.
        m_codeGenSampleAtStart = new CodeGenSample();
        m_codeGenSampleAtEnd = new CodeGenSample();
        
    }

    public static CodeGenInfo getInstance() {
        if (m_singleton == null) {
            m_singleton = new CodeGenInfo();
        }
        return m_singleton;
    }

    /**
     * Reset singleton.
     *
     */
    public static void reset() {
        m_singleton = new CodeGenInfo();
    }
    
    /**
     * @return Returns the codeblocks.
     */
    public List getCodeblocks() {
        // Returns the live list. Codeblocks are added by callers through it, and every element
        // must be a Codeblock or the totals throw ClassCastException.
        return m_codeblocks;
    }
    
    public int getNumberOfCodeblocks() {
        return getCodeblocks().size();
    }
    
    public long getTotalCodeblockSize() {
        // Sums into a long, so large totals do not overflow int; an empty list gives 0.
        long totalSize = 0;
        for (int i = 0; i < getCodeblocks().size(); i++) {
            Codeblock cb = (Codeblock) getCodeblocks().get(i);
            totalSize += cb.getSize();
        }
        return totalSize;
    }


    public long getTotalUnusedCodeblockSize() {
        long totalSize = 0;
        for (int i = 0; i < getCodeblocks().size(); i++) {
            Codeblock cb = (Codeblock) getCodeblocks().get(i);
            totalSize += cb.getUnusedSize();
        }
        return totalSize;
    }
    
    /**
     * The codegen sample from the end of the recording file.
     * @return Returns the codeGenSampleAtEnd.
     */
    public CodeGenSample getCodeGenSampleAtEnd() {
        return m_codeGenSampleAtEnd;
    }
    
    /**
     * @param codeGenSampleAtEnd The codeGenSampleAtEnd to set.
     */
    public void setCodeGenSampleAtEnd(CodeGenSample codeGenSampleAtEnd) {
        m_codeGenSampleAtEnd = codeGenSampleAtEnd;
    }
    
    /**
     * The first codegen sample in the recording file.
     * @return Returns the codeGenSampleAtStart.
     */
    public CodeGenSample getCodeGenSampleAtStart() {
        return m_codeGenSampleAtStart;
    }
    
    /**
     * @param codeGenSampleAtStart The codeGenSampleAtStart to set.
     */
    public void setCodeGenSampleAtStart(CodeGenSample codeGenSampleAtStart) {
        m_codeGenSampleAtStart = codeGenSampleAtStart;
    }
}
