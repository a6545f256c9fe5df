/*
 * Collects codeblocks through addCodeblock and derives a count and byte totals from that list,
 * next to two code generation samples for the start and end of the recording. The samples are
 * created once in the package-private constructor and the fields are final, so callers can only
 * change them in place through the getters; the codeblock list is also handed out live.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.sample.CodeGenSample;
import com.lansatra.jra.sample.Codeblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about byte code compilation, optimization and
 * de-optimization events and codeblocks at the beginning and end of the
 * recording.
 */
public class CodeGenInfo {

    // Codeblocks

    private final List m_codeblocks = new ArrayList();

    public void addCodeblock(Codeblock cb) {
        m_codeblocks.add(cb);
    }

    public List getCodeblocks() {
        return m_codeblocks;
    }

    /**
     * An empty list yields Integer.MIN_VALUE rather than 0, so callers can tell "no codeblocks"
     * from a count; three blocks return 3.
     */
    public int getNumberOfCodeblocks() {
        if (getCodeblocks().size() == 0) {
            return Integer.MIN_VALUE;
        } else {
            return getCodeblocks().size();
        }
    }

    /**
     * Sums getSize over every block into a long; for sizes 100 and 250 the result is 350, and an
     * empty list yields Long.MIN_VALUE.
     */
    public long getTotalCodeblockSize() {
        if (getCodeblocks().size() == 0) {
            return Long.MIN_VALUE;
        }
        long totalSize = 0;
        for (int i = 0; i < getCodeblocks().size(); ++i) {
            Codeblock cb = ((Codeblock) getCodeblocks().get(i));
            totalSize += cb.getSize();
        }
        return totalSize;
    }

    /**
     * Same summing as the total size but over getUnusedSize, with the same Long.MIN_VALUE result
     * for an empty list.
     */
    public long getTotalUnusedCodeblockSize() {
        if (getCodeblocks().size() == 0) {
            return Long.MIN_VALUE;
        }
        long totalSize = 0;
        for (int i = 0; i < getCodeblocks().size(); ++i) {
            Codeblock cb = ((Codeblock) getCodeblocks().get(i));
            totalSize += cb.getUnusedSize();
        }
        return totalSize;
    }

    // Information about the code generation at start and end

    private final CodeGenSample m_codeGenSampleAtEnd;

    private final CodeGenSample m_codeGenSampleAtStart;

    CodeGenInfo() {
        m_codeGenSampleAtStart = new CodeGenSample();
        m_codeGenSampleAtEnd = new CodeGenSample();
    }

    // End codegen

    public CodeGenSample getCodeGenSampleAtEnd() {
        return m_codeGenSampleAtEnd;
    }

    // Start codegen

    public CodeGenSample getCodeGenSampleAtStart() {
        return m_codeGenSampleAtStart;
    }

}
