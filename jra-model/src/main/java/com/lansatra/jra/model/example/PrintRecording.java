package com.lansatra.jra.model.example;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.parser.JRAHandler;
import com.lansatra.jra.model.range.IRange;

import java.io.File;
import java.util.Iterator;

/**
 * The README's example of jra-model as a library: parses the recording file
 * given as its argument (XML, gzip or zip) and prints a summary.
 */
public class PrintRecording {

    private PrintRecording() {
    }

    /**
     * @param args the recording file.
     * @exception Exception the file cannot be read or parsed.
     */
    public static void main(String[] args) throws Exception {
        // Exit code 2 on wrong usage, before any file is touched.
        if (args.length != 1) {
            System.err.println("Usage: PrintRecording <recording file>");
            System.exit(2);
        }
        Recording recording = new Recording();
        new JRAHandler(new File(args[0])).parse(recording);

        int events = 0;
        // Null when the recording has no latency data; the event count then stays 0 and the last
        // line says so.
        Model model = recording.getLatencyModel();
        if (model != null) {
            // The iterator is only advanced to count; INFINITE_RANGE makes every event of every
            // registered holder count.
            for (Iterator iter = model.getEvents(IRange.INFINITE_RANGE); iter.hasNext(); iter.next()) {
                events++;
            }
        }

        System.out.println("JRockit version: " + recording.getJRockitInfo().getJrockitVersion());
        System.out.println("Methods:         " + recording.getMethodMapper().getMethods().size());
        System.out.println("Call traces:     " + recording.getCallTraceHandler().getTraces().size());
        System.out.println("GCs:             " + recording.getMemoryInfo().getGcSamples().size());
        System.out.println("Threads:         " + recording.getThreadInfo().getThreads().size());
        System.out.println("Latency events:  " + (model == null ? "none (no latency data)" : String.valueOf(events)));
    }
}
