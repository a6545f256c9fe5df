/*
 * Turns the root dump element of a recording's XML into the Recording model held by the top
 * JRAHandler, with one SAX handler per element kind. RecordingHandler reads the dump element's own
 * attributes into JRockitInfo, MemoryInfo and recording parameters. Its createHandler picks a
 * nested handler by local name, and container handlers such as thread_groups, methodmap or
 * object_statistics_start do the same for their children. Leaf handlers read attributes, usually
 * storing Long.MIN_VALUE, Integer.MIN_VALUE or null for an absent optional one, and write straight
 * into the shared Recording. Some children reach back through getParentHandler and rely on the
 * parent having handled its own attributes first: thread elements read the time window of the
 * enclosing thread_start, thread_stop or thread_list, process entries add to the snapshot their
 * list opened, and typeinfo entries hand their result to the enclosing object statistics handler.
 */
package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.RecordingParameter;
import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.jra.model.la.ProducerFactory;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.sample.CodeGenSample;
import com.lansatra.jra.sample.Codeblock;
import com.lansatra.jra.model.sample.CpuLoadSample;
import com.lansatra.jra.model.sample.DiagCmdInvocation;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.MemorySnapshot;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;
import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.jra.model.sample.ProcessSample;
import com.lansatra.jra.model.sample.ProcessSnapshot;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.MissingRequiredAttributeException;
import se.tada.util.sax.StringElementHandler;
import se.tada.util.sax.TopHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Each instance is bound to a JRAHandler in its constructor; every nested handler reaches the same
 * Recording through getRecording or getTopHandler, so all elements of one dump fill one model.
 */
public class RecordingHandler extends JRAChildHandler
{
  /**
   * Not compared in this class's createHandler; it names the element whose attributes
   * handleAttributes reads.
   */
  static final String TAG = "dump";

  /**
   * Only ThreadHandler.createHandler builds this handler, for an allocation element, so the cast
   * of the parent always holds; the required bytes value is passed to that thread handler, which
   * applies it to the thread it has just resolved.
   */
  private static class AllocationHandler extends JRAChildHandler
  {
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      ThreadHandler parentHandler = (ThreadHandler)getParentHandler();
      parentHandler.setAllocation(getLongValue(p_attr, "bytes"));
    }
  }

  /**
   * Container for cb elements; each cb child adds one Codeblock to the recording's code generation
   * info, and any other child goes to the inherited createHandler.
   */
  private static class CodeBlocksHandler extends JRAChildHandler
  {
    static final String TAG = "codeblocks";

    private static class CbHandler extends JRAChildHandler
    {
      static final String TAG = "cb";

      /**
       * Builds one Codeblock per cb element and adds it to the code generation info; size and
       * remaining default to Long.MIN_VALUE when absent, and remaining is stored as the unused
       * size.
       */
      protected void handleAttributes(Attributes p_attr)
        throws SAXException
      {
        Codeblock codeblock = new Codeblock();
        codeblock.setSize(getOptionalLongValue(p_attr, "size", Long.MIN_VALUE));
        codeblock.setUnusedSize(getOptionalLongValue(p_attr, "remaining", Long.MIN_VALUE));

        getRecording().getCodeGenInfo().addCodeblock(codeblock);
      }
    }

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (CbHandler.TAG.equals(p_localName)) {
        return new CbHandler();
      }
      else {
        return super.createHandler(null, p_localName, null);
      }
    }
  }

  /**
   * A codememory element becomes one more Codeblock in the same list that cb elements feed,
   * mapping usedbytes to size, committedbytes to committed bytes and freelistbytes to unused size,
   * each defaulting to Long.MIN_VALUE.
   */
  private static class CodeMemoryHandler extends JRAChildHandler
  {
    static final String TAG = "codememory";

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      Codeblock codeblock = new Codeblock();
      codeblock.setSize(getOptionalLongValue(p_attr, "usedbytes", Long.MIN_VALUE));
      codeblock.setCommittedBytes(getOptionalLongValue(p_attr, "committedbytes", Long.MIN_VALUE));
      codeblock.setUnusedSize(getOptionalLongValue(p_attr, "freelistbytes", Long.MIN_VALUE));

      getRecording().getCodeGenInfo().addCodeblock(codeblock);
    }
  }

  private static class CommentHandler extends StringElementHandler
  {
    static final String TAG = "comment";

    /**
     * At the element's end, URL-decodes the collected character text with the top handler's
     * encoding and stores it as the recording comment. With no buffer the comment is set to null,
     * so a later comment element replaces an earlier one either way. URLDecoder.decode also turns
     * each '+' into a space.
     */
    public void endElement(String p_namespaceURI, String p_localName, String p_qName)
      throws SAXException
    {
      String comment = null;
      TopHandler topHandler = getTopHandler();
      Recording recording = ((JRAHandler)topHandler).getRecording();
      char[] buf = getBuffer();
      if (buf != null) {
        try {
          comment = URLDecoder.decode(new String(buf, 0, getLengthAndReset()),
                                      topHandler.getEncoding());
        }
        catch (UnsupportedEncodingException exception) {
          // An encoding name the platform does not support becomes a SAXException, which stops the
          // parse instead of storing undecoded text.
          throw new SAXException("Unable to decode comment field: ", exception);
        }
      }
      recording.getJRockitInfo().setComment(comment);
      // The base class is called last, after the buffer has been read and reset.
      super.endElement(p_namespaceURI, p_localName, p_qName);
    }
  }

  private static class CpuSampleHandler extends JRAChildHandler
  {
    static final String TAG = "cpuload";

    /**
     * Each cpuload element becomes one CpuLoadSample added to the recording; time, all, system and
     * user are all required.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      long time = getLongValue(p_attr, "time");
      // Scales time by one million before storing it, e.g. a time of 1500 gives 1,500,000,000.
      long naonsSince1970 = time * 1000 * 1000;
      double all = getFloatValue(p_attr, "all");
      double system = getFloatValue(p_attr, "system");
      double user = getFloatValue(p_attr, "user");

      // The constructor takes all, user and system in that order, which differs from the order the
      // attributes are read above.
      CpuLoadSample cpuSample = new CpuLoadSample(naonsSince1970, all, user, system);
      getRecording().addCpuSample(cpuSample);
    }
  }

  private static class DataHandler extends JRAChildHandler
  {
    static final String TAG = "data";

    /**
     * Copies optional summary counters into JRockitInfo, both MemorySnapshots, both CodeGenSamples
     * and MemoryInfo. Each value is written only when its attribute is present, so absent
     * attributes leave existing values alone. A memory_snapshot_start or memory_snapshot_end
     * element writes every field it covers, so it overwrites the shared snapshot fields if it
     * comes later and is overwritten by these if it comes first.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      Recording r = getRecording();
      JRockitInfo jrockitInfo = r.getJRockitInfo();
      MemoryInfo memoryInfo = r.getMemoryInfo();
      String val;

      // Values are parsed with Integer.parseInt, Long.parseLong and Double.parseDouble directly,
      // so a malformed number throws an unchecked NumberFormatException out of the handler rather
      // than a SAXParseException.
      val = getOptionalStringValue(p_attr, "actual_recording_time");
      if (val != null) {
        jrockitInfo.setActualRecordingTime(Integer.parseInt(val));
      }

      // For example "12,5" becomes 12.5; a value that already uses a dot parses unchanged.
      val = getOptionalStringValue(p_attr, "context_switch_rate");
      if (val != null) {
        // Accept a comma as decimal separator.
        jrockitInfo.setContextSwitchRate(Double.parseDouble(val.replace(',', '.')));
      }

      // The start snapshot is fetched once and filled from the *_start attributes that follow; the
      // end snapshot is filled the same way from the *_end attributes.
      MemorySnapshot start = memoryInfo.getMemorySnapshotAtStart();
      val = getOptionalStringValue(p_attr, "recording_start_time");
      if (val != null) {
        start.setTimestamp(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "heap_start");
      if (val != null) {
        start.setCommittedHeapSize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "heap_usage_start");
      if (val != null) {
        start.setUsedHeapSize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "mem_usage_start");
      if (val != null) {
        start.setRamMemorySize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "virtual_mem_start");
      if (val != null) {
        start.setVirtualMemorySize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "page_faults_start");
      if (val != null) {
        start.setNumberOfPageFaults(Integer.parseInt(val));
      }

      MemorySnapshot end = memoryInfo.getMemorySnapshotAtEnd();
      val = getOptionalStringValue(p_attr, "recording_end_time");
      if (val != null) {
        end.setTimestamp(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "heap_end");
      if (val != null) {
        end.setCommittedHeapSize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "heap_usage_end");
      if (val != null) {
        end.setUsedHeapSize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "mem_usage_end");
      if (val != null) {
        end.setRamMemorySize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "virtual_mem_end");
      if (val != null) {
        end.setVirtualMemorySize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "page_faults_end");
      if (val != null) {
        end.setNumberOfPageFaults(Integer.parseInt(val));
      }

      // Jit and optimization counts and times at start and end fill the two CodeGenSamples of the
      // code generation info.
      CodeGenSample cgStart = r.getCodeGenInfo().getCodeGenSampleAtStart();
      val = getOptionalStringValue(p_attr, "jitcount_start");
      if (val != null) {
        cgStart.setNumberOfJits(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "jittime_start");
      if (val != null) {
        cgStart.setTimeSpentJitting(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "optcount_start");
      if (val != null) {
        cgStart.setNumberOfOptimizedMethods(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "opttime_start");
      if (val != null) {
        cgStart.setTimeSpentOptimizing(Long.parseLong(val));
      }

      CodeGenSample cgEnd = r.getCodeGenInfo().getCodeGenSampleAtEnd();
      val = getOptionalStringValue(p_attr, "jitcount_end");
      if (val != null) {
        cgEnd.setNumberOfJits(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "jittime_end");
      if (val != null) {
        cgEnd.setTimeSpentJitting(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "optcount_end");
      if (val != null) {
        cgEnd.setNumberOfOptimizedMethods(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "opttime_end");
      if (val != null) {
        cgEnd.setTimeSpentOptimizing(Long.parseLong(val));
      }

      // Thread and exception counts go to JRockitInfo, while the allocation and TLA figures below
      // go to MemoryInfo.
      val = getOptionalStringValue(p_attr, "threads_total_start");
      if (val != null) {
        jrockitInfo.setNumberOfTotalThreadsAtStart(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "threads_total_end");
      if (val != null) {
        jrockitInfo.setNumberOfTotalThreadsAtEnd(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "threads_started_during");
      if (val != null) {
        jrockitInfo.setNumberOfThreadsStarted(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "threads_daemon_start");
      if (val != null) {
        jrockitInfo.setNumberOfDaemonThreadsAtStart(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "threads_daemon_end");
      if (val != null) {
        jrockitInfo.setNumberOfDaemonThreadsAtEnd(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "total_exceptions");
      if (val != null) {
        jrockitInfo.setNumberOfTotalExceptionsThrown(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "async_exceptions");
      if (val != null) {
        jrockitInfo.setNumberOfAsynchronousExceptionsThrown(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "large_objects_alloced");
      if (val != null) {
        memoryInfo.setNumberOfLargeObjectsAllocated(Long.parseLong(val));
      }

      // largest_object_alloced is parsed as an int, unlike most allocation sizes around it, so a
      // value above Integer.MAX_VALUE throws here.
      val = getOptionalStringValue(p_attr, "largest_object_alloced");
      if (val != null) {
        memoryInfo.setLargestAllocatedObjectSize(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "bytes_alloced_large_objects");
      if (val != null) {
        memoryInfo.setLargeObjectsAllocatedInBytes(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "bytes_alloced_pinned_small_objects");
      if (val != null) {
        memoryInfo.setSmallPinnedObjectsAllocatedInBytes(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "tla_size");
      if (val != null) {
        memoryInfo.setTlaSize(Integer.parseInt(val));
      }

      val = getOptionalStringValue(p_attr, "tla_min_size");
      if (val != null) {
        memoryInfo.setMinimumTLASize(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "tlas_alloced");
      if (val != null) {
        memoryInfo.setNumberOfTLAsAllocated(Long.parseLong(val));
      }

      val = getOptionalStringValue(p_attr, "freelist_misses");
      if (val != null) {
        memoryInfo.setNumberOfFreeListMisses(Integer.parseInt(val));
      }

      // lazy unlocking
      long l;
      // Unlike the attributes above, both lazy-unlocking values are always written, with
      // Long.MIN_VALUE when the attribute is absent.
      l = getOptionalLongValue(p_attr, "lazy_revert_notify_interval", Long.MIN_VALUE);
      r.getLockingInfo().setLazyRevertNotificationInterval(l);
      l = getOptionalLongValue(p_attr, "lazy_revert_num_notifications", Long.MIN_VALUE);
      r.getLockingInfo().setLazyRevertNotifications(l);
    }
  }

  private static class GcHeuristicChangeHandler extends JRAChildHandler
  {
    static final String TAG = "gc_mode_change";

    /**
     * Adds one GcHeuristicChange per gc_mode_change element; new_mode, old_mode and reason are
     * stored as read, or null when absent.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      GcHeuristicChange change = new GcHeuristicChange();
      long changeTime = getOptionalLongValue(p_attr, "change_time_ns", Long.MIN_VALUE);
      // change_time_ns is shifted by the recording's relative nanos offset, e.g. 500 with an
      // offset of 1,000,000 gives 1,000,500; when absent the change time is not set at all.
      if (changeTime != Long.MIN_VALUE) {
        long offset = getRecording().getJRockitInfo().getRelativeNanosOffset();
        change.setChangeTime(changeTime + offset);
      }
      change.setNewHeuristic(getOptionalStringValue(p_attr, "new_mode", null));
      change.setOldHeuristic(getOptionalStringValue(p_attr, "old_mode", null));
      change.setReason(getOptionalStringValue(p_attr, "reason", null));

      getRecording().getMemoryInfo().addGcHeuristicChange(change);
    }
  }

  private static class GcStrategyChangeHandler extends JRAChildHandler
  {
    static final String TAG = "gc_strategy_change";

    /**
     * change_time is stored as read, without the offset that gc_mode_change times receive. The
     * flags are Boolean objects, so an absent flag stays null rather than false, and an absent
     * heap_occupancy_trigger becomes Double.MIN_VALUE, the smallest positive double.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      GcStrategyChange change = new GcStrategyChange();
      change.setChangeTime(getOptionalLongValue(p_attr, "change_time", Long.MIN_VALUE));
      change.setNewStrategy(getOptionalStringValue(p_attr, "strategy", null));
      change.setMultiGenerational(getOptionalBooleanObject(p_attr, "multi_gen"));
      change.setMarkPhaseConcurrent(getOptionalBooleanObject(p_attr, "mark_con"));
      change.setSweepPhaseConcurrent(getOptionalBooleanObject(p_attr, "sweep_con"));
      change.setNeedsNursery(getOptionalBooleanObject(p_attr, "needs_nursery"));
      change.setLowOnMemoryBeforeSweep(getOptionalBooleanObject(p_attr, "low_mem_before_sweep"));
      change.setHeapOccupancyTrigger(getOptionalDoubleValue(p_attr, "heap_occupancy_trigger", Double.MIN_VALUE));

      getRecording().getMemoryInfo().addGcStrategyChange(change);
    }
  }

  private static class HeapHandler extends JRAChildHandler
  {
    static final String TAG = "heap";

    /**
     * Fills the recording's single HeapSnapshot rather than creating a new one, so a second heap
     * element overwrites the first, and every field absent from that element is reset to
     * Long.MIN_VALUE or Integer.MIN_VALUE.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      HeapSnapshot snapshot = getRecording().getMemoryInfo().getHeapSnapshot();

      snapshot.setCommittedHeapSize(getOptionalLongValue(p_attr, "post_heap_size", Long.MIN_VALUE));
      snapshot.setUsedHeapSize(getOptionalLongValue(p_attr, "post_heap_usage", Long.MIN_VALUE));

      snapshot.setMemoryInLargeChunksSize(getOptionalLongValue(p_attr, "used_non_fragmented", Long.MIN_VALUE));
      snapshot.setMemoryInSmallChunksSize(getOptionalLongValue(p_attr, "used_fragmented", Long.MIN_VALUE));
      snapshot.setDarkMatterSize(getOptionalLongValue(p_attr, "dark_matter", Long.MIN_VALUE));
      snapshot.setNumberOfDarkMatterSegments(getOptionalIntValue(p_attr, "dark_matter_count", Integer.MIN_VALUE));
      snapshot.setPinnedMemorySize(getOptionalLongValue(p_attr, "used_pinned", Long.MIN_VALUE));
      snapshot.setNumberOfPinnedObjectChunks(getOptionalIntValue(p_attr, "pinned_count", Integer.MIN_VALUE));

      // Free blocks.
      snapshot.setNumberOfFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS,
          getOptionalIntValue(p_attr, "small_free_blocks", Integer.MIN_VALUE));
      // Block counts, and the byte totals below, are stored per size category, one setter call per
      // HeapSnapshot category constant.
      snapshot.setNumberOfFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS,
          getOptionalIntValue(p_attr, "medium_free_blocks", Integer.MIN_VALUE));
      snapshot.setNumberOfFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS,
          getOptionalIntValue(p_attr, "large_free_blocks", Integer.MIN_VALUE));
      snapshot.setNumberOfFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS,
          getOptionalIntValue(p_attr, "xlarge_free_blocks", Integer.MIN_VALUE));

      snapshot.setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS,
          getOptionalLongValue(p_attr, "small_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS,
          getOptionalLongValue(p_attr, "medium_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS,
          getOptionalLongValue(p_attr, "large_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS,
          getOptionalLongValue(p_attr, "xlarge_free_blocks_size", Long.MIN_VALUE));
    }
  }

  private static class LockProfileHandler extends JRAChildHandler
  {
    static final String TAG = "lockprofile";

    /**
     * Adds one LockProfilingSample per lockprofile element; the class attribute is required and
     * its slashes become dots, e.g. java/lang/Object becomes java.lang.Object.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      LockProfilingSample lockSample = new LockProfilingSample();
      lockSample.setClassName(getStringValue(p_attr, "class").replace('/', '.'));
      // The thin, fat and reservation-bit counters default to 0 when absent, while the lazy
      // counters below default to Integer.MIN_VALUE, so a missing lazy count can be told apart
      // from a real zero.
      lockSample.setNumberOfThinLocksUncontended(getOptionalIntValue(p_attr, "thin_uncontended", 0));
      lockSample.setNumberOfThinLocksContended(getOptionalIntValue(p_attr, "thin_contended", 0));
      lockSample.setNumberOfRecursiveThinLocks(getOptionalIntValue(p_attr, "thin_recursive", 0));
      lockSample.setNumberOfFatLocksUncontended(getOptionalIntValue(p_attr, "fat_uncontended", 0));
      lockSample.setNumberOfFatLocksContended(getOptionalIntValue(p_attr, "fat_contended", 0));
      lockSample.setNumberOfRecursiveFatLocks(getOptionalIntValue(p_attr, "fat_recursive", 0));
      lockSample.setNumberOfFatLocksContendedAfterSleep(getOptionalIntValue(p_attr, "fat_contended_sleep", 0));
      lockSample.setNumberOfFatLocksReservationBitUncontended(
          getOptionalIntValue(p_attr, "reserve_bit_uncontended", 0));
      lockSample.setNumberOfFatLocksReservationBitContended(
          getOptionalIntValue(p_attr, "reserve_bit_contended", 0));
      lockSample.setNumberOfThinLocksLazy(
          getOptionalIntValue(p_attr, "thin_lazy", Integer.MIN_VALUE));
      lockSample.setNumberOfThinLocksLazyReserved(
          getOptionalIntValue(p_attr, "thin_lazy_reserved", Integer.MIN_VALUE));
      lockSample.setNumberOfThinLocksRevertedLazy(
          getOptionalIntValue(p_attr, "thin_reverted_lazy", Integer.MIN_VALUE));
      lockSample
          .setNumberOfThinLocksCooperativeRevertedLazy(
              getOptionalIntValue(p_attr, "thin_cooperative_reverted_lazy", Integer.MIN_VALUE));

      getRecording().getLockingInfo().addLockProfilingSample(lockSample);
    }
  }

  /**
   * Shared reader for memory_snapshot_start and memory_snapshot_end: subclasses only choose which
   * MemorySnapshot getMemorySnapshot returns, and handleAttributes overwrites every listed field,
   * with a MIN_VALUE sentinel for each absent attribute.
   */
  private abstract static class MemorySnapshotHandler extends JRAChildHandler
  {
    /**
     * Called once per element to pick the snapshot that the attributes are written into.
     */
    abstract MemorySnapshot getMemorySnapshot();

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      MemorySnapshot snapshot = getMemorySnapshot();
      snapshot.setTimestamp(getOptionalLongValue(p_attr, "timestamp", Long.MIN_VALUE));
      snapshot.setRamMemorySize(getOptionalLongValue(p_attr, "ram_usage", Long.MIN_VALUE));
      snapshot.setVirtualMemorySize(getOptionalLongValue(p_attr, "virtual_mem_usage", Long.MIN_VALUE));
      snapshot.setCommittedHeapSize(getOptionalLongValue(p_attr, "heap_size", Long.MIN_VALUE));
      snapshot.setUsedHeapSize(getOptionalLongValue(p_attr, "heap_usage", Long.MIN_VALUE));
      snapshot.setNumberOfPageFaults(getOptionalIntValue(p_attr, "page_faults", Integer.MIN_VALUE));
      snapshot.setHeapOccupancyTrigger(getOptionalDoubleValue(p_attr, "heap_occupancy_trigger", Double.MIN_VALUE));
      snapshot.setOCPauseTimeTotal(getOptionalLongValue(p_attr, "oc_pause_time_total", Long.MIN_VALUE));
      snapshot.setYCPauseTimeTotal(getOptionalLongValue(p_attr, "yc_pause_time_total", Long.MIN_VALUE));
      snapshot.setOCTimeTotal(getOptionalLongValue(p_attr, "oc_time_total", Long.MIN_VALUE));
      snapshot.setYCTimeTotal(getOptionalLongValue(p_attr, "yc_time_total", Long.MIN_VALUE));
    }
  }

  private static class MemorySnapshotEndHandler extends MemorySnapshotHandler
  {
    static final String TAG = "memory_snapshot_end";

    MemorySnapshot getMemorySnapshot()
    {
      return getRecording().getMemoryInfo().getMemorySnapshotAtEnd();
    }
  }

  private static class MemorySnapshotStartHandler extends MemorySnapshotHandler
  {
    static final String TAG = "memory_snapshot_start";

    MemorySnapshot getMemorySnapshot()
    {
      return getRecording().getMemoryInfo().getMemorySnapshotAtStart();
    }
  }

  private static class MapHandler extends JRAChildHandler
  {
    static final String TAG = "map";

    /**
     * Resolves the required id to a MethodSample through the method mapper, then sets its name,
     * native flag and optimized flag. A NumberFormatException from decoding the id is rethrown as
     * a SAXParseException carrying the document locator, so the error reports where the bad id
     * sits.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      MethodSample method;
      String id = getStringValue(p_attr, "id");

      try {
        method = getRecording().getMethodMapper().lookupMethod(
                      MethodIdHandler.decodeId(id.toCharArray(), id.length()));
      }
      catch (NumberFormatException e) {
        throw new SAXParseException(e.getMessage(), getDocumentLocator());
      }

      Boolean isJava = getOptionalBooleanObject(p_attr, "java");
      String methodName;
      methodName = getOptionalStringValue(p_attr, "mtd");
      // The name is only rewritten when both mtd and java are present. For Java methods each dot
      // becomes a slash, e.g. java.lang.String.length gives java/lang/String/length.
      if (methodName != null && isJava != null) {
        if (isJava.booleanValue()) {
          methodName = methodName.replace('.', '/');
        }
        else {
          // For native names containing '#', everything up to the last '/' before the '#' is
          // dropped, falling back to '\' when there is no slash, e.g. /usr/lib/libfoo.so#bar
          // becomes libfoo.so#bar. Names without '#', or without a separator before it, are kept
          // whole.
          int hash = methodName.indexOf('#');
          if (hash != -1) {
            int slash = methodName.lastIndexOf('/', hash);
            if (slash == -1) {
              slash = methodName.lastIndexOf('\\', hash);
            }
            if (slash != -1) {
              methodName = methodName.substring(slash + 1);
            }
          }
        }
      }

      // A missing java attribute leaves the native flag null; otherwise native is the inverse of
      // java.
      if (isJava == null) {
        method.setNative(null);
      }
      else {
        method.setNative(!isJava.booleanValue());
      }
      method.setMethodName(methodName);
      method.setOptimized(getOptionalBooleanObject(p_attr, "opt"));
    }
  }

  /**
   * Container whose map children each describe one method; other children go to the inherited
   * createHandler.
   */
  private static class MethodMapHandler extends JRAChildHandler
  {
    static final String TAG = "methodmap";

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (MapHandler.TAG.equals(p_localName)) {
        return new MapHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }
  }

  private static class NativeLockHandler extends JRAChildHandler
  {
    static final String TAG = "nativelock";

    /**
     * lockname is required and the three counters default to Integer.MIN_VALUE when absent. Only
     * NativeLocksHandler creates this handler, so a nativelock directly under dump is not matched
     * by RecordingHandler.createHandler.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      NativeLockProfilingSample nativeLockSample = new NativeLockProfilingSample();
      nativeLockSample.setLockName(getStringValue(p_attr, "lockname"));
      nativeLockSample.setNumberOfTimesAcquired(getOptionalIntValue(p_attr, "acquired", Integer.MIN_VALUE));
      nativeLockSample.setNumberOfTimesContended(getOptionalIntValue(p_attr, "contended", Integer.MIN_VALUE));
      nativeLockSample.setNumberOfTimesTryFailed(getOptionalIntValue(p_attr, "try_failed", Integer.MIN_VALUE));

      getRecording().getLockingInfo().addNativeLockProfilingSample(nativeLockSample);
    }
  }

  private static class NativeLocksHandler extends JRAChildHandler
  {
    static final String TAG = "nativelocks";

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (NativeLockHandler.TAG.equals(p_localName)) {
        return new NativeLockHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }
  }

  /**
   * Reads heap_usage into the end heap usage and passes each nested typeinfo to addHeapTypeInfo
   * with true, where the start variant passes false; both feed the same MemoryInfo method.
   */
  private static class ObjectStatisticsEndHandler extends ObjectStatisticsHandler
  {
    static final String TAG = "object_statistics_end";

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      getRecording().getMemoryInfo().setHeapUsageAtEnd(getOptionalLongValue(p_attr, "heap_usage", Long.MIN_VALUE));
    }

    void addTypeInfo(HeapTypeInfo p_typeInfo)
    {
      getRecording().getMemoryInfo().addHeapTypeInfo(p_typeInfo, true);
    }
  }

  /**
   * Base for both object statistics elements: it creates a TypeInfoHandler for typeinfo children,
   * which calls back addTypeInfo on this parent, so each subclass decides where the entry lands.
   */
  private abstract static class ObjectStatisticsHandler extends JRAChildHandler
  {
    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (TypeInfoHandler.TAG.equals(p_localName)) {
        return new TypeInfoHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }

    abstract void addTypeInfo(HeapTypeInfo p_typeInfo);
  }

  private static class ObjectStatisticsStartHandler extends ObjectStatisticsHandler
  {
    static final String TAG = "object_statistics_start";

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      getRecording().getMemoryInfo().setHeapUsageAtStart(getOptionalLongValue(p_attr, "heap_usage", Long.MIN_VALUE));
    }

    void addTypeInfo(HeapTypeInfo p_typeInfo)
    {
      getRecording().getMemoryInfo().addHeapTypeInfo(p_typeInfo, false);
    }
  }

  private static class OptimizationHandler extends JRAChildHandler
  {
    static final String TAG = "optimization";

    /**
     * Builds an OptimizationSample bound to the method mapper, decodes the required id as
     * MapHandler does, with the same conversion of NumberFormatException, and adds the sample to
     * the mapper; sizes and times default to Long.MIN_VALUE.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      MethodMapper methodMapper = getRecording().getMethodMapper();
      OptimizationSample optimizationSample = new OptimizationSample(methodMapper);
      String id = getStringValue(p_attr, "id");
      try {
        optimizationSample.setMethodId(MethodIdHandler.decodeId(id.toCharArray(), id.length()));
      }
      catch (NumberFormatException e) {
        throw new SAXParseException(e.getMessage(), getDocumentLocator());
      }
      optimizationSample.setSizeBefore(getOptionalLongValue(p_attr, "pre_size", Long.MIN_VALUE));
      optimizationSample.setSizeAfter(getOptionalLongValue(p_attr, "post_size", Long.MIN_VALUE));
      optimizationSample.setStartTime(getOptionalLongValue(p_attr, "start", Long.MIN_VALUE));
      optimizationSample.setEndTime(getOptionalLongValue(p_attr, "end", Long.MIN_VALUE));

      methodMapper.addOptimization(optimizationSample);
    }
  }

  /**
   * Differs from the start variant only in its TAG; both add a new ProcessSnapshot to the
   * environment info in document order, and nothing in these classes marks which snapshot came
   * from the end list.
   */
  private static class ProcessEndSnapshotHandler extends ProcessSnapshotHandler
  {
    static final String TAG = "process_list_end";
  }

  private static class ProcessHandler extends JRAChildHandler
  {
    static final String TAG = "process";

    /**
     * Each process element becomes a ProcessSample; pid defaults to Long.MIN_VALUE. Only
     * ProcessSnapshotHandler creates this handler, so the cast of the parent holds.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      ProcessSample processSample = new ProcessSample();
      processSample.setPid(getOptionalLongValue(p_attr, "pid", Long.MIN_VALUE));
      processSample.setExecutable(getOptionalStringValue(p_attr, "exe_name"));
      processSample.setPath(getOptionalStringValue(p_attr, "exe_path"));
      processSample.setCommandLine(getOptionalStringValue(p_attr, "command_line"));

      ProcessSnapshotHandler parent = (ProcessSnapshotHandler)getParentHandler();
      parent.addProcessSample(processSample);
    }
  }

  /**
   * Opens one ProcessSnapshot per process list and collects its process children into it.
   */
  private abstract static class ProcessSnapshotHandler extends JRAChildHandler
  {
    /**
     * Set in handleAttributes and read by addProcessSample; it is null until the list's attributes
     * have been handled, so addProcessSample depends on that order.
     */
    protected ProcessSnapshot m_processSnapshot;

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (ProcessHandler.TAG.equals(p_localName)) {
        return new ProcessHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }
    
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      // A fresh snapshot per element, registered before any child is read, so even an empty list
      // leaves a snapshot in the environment info.
      m_processSnapshot = new ProcessSnapshot();
      getRecording().getEnvirontmentInfo().addProcessSnapshot(m_processSnapshot);
    }

    public void addProcessSample(ProcessSample processSample)
    {
      m_processSnapshot.addProcessSample( processSample );
    }

  }

  private static class ProcessStartSnapshotHandler extends ProcessSnapshotHandler
  {
    static final String TAG = "process_list_start";
  }

  private static class TypeInfoHandler extends JRAChildHandler
  {
    static final String TAG = "typeinfo";

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      HeapTypeInfo typeInfo = new HeapTypeInfo();
      typeInfo.setClassName(unmangleClassName(getStringValue(p_attr, "classname")));
      typeInfo.setNumberOfInstances(getOptionalIntValue(p_attr, "instance_count", Integer.MIN_VALUE));
      typeInfo.setSizeOfInstances(getOptionalLongValue(p_attr, "instances_size", Long.MIN_VALUE));

      ObjectStatisticsHandler parent = (ObjectStatisticsHandler)getParentHandler();
      parent.addTypeInfo(typeInfo);
    }
  }

  /**
   * Base for thread_list, thread_start and thread_stop: it holds a start and end window that
   * nested thread elements read through ThreadHandler. Long.MIN_VALUE marks an open start and
   * Long.MAX_VALUE an open end.
   */
  abstract static class AbstractThreadHandler extends JRAChildHandler
  {
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MAX_VALUE;

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if ("thread".equals(p_localName)) {
        return new ThreadHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }

    /**
     * Ignores the Long.MIN_VALUE sentinel and keeps the previous value; any other value is shifted
     * by the recording's relative nanos offset, e.g. 2,000 with an offset of 10,000 is stored as
     * 12,000.
     */
    public void setStartTime(long startTimeNanos)
    {
      if (startTimeNanos != Long.MIN_VALUE)
        this.startTime = startTimeNanos + getRecording().getJRockitInfo().getRelativeNanosOffset();
    }

    /**
     * Same as setStartTime, with Long.MAX_VALUE as the ignored sentinel.
     */
    public void setEndTime(long endTimeNanos)
    {
      if (endTimeNanos != Long.MAX_VALUE)
        this.endTime = endTimeNanos + getRecording().getJRockitInfo().getRelativeNanosOffset();
    }

    public long getStartTime()
    {
      return startTime;
    }

    public long getEndTime()
    {
      return endTime;
    }
  }

  private static class ThreadEndHandler extends JRAChildHandler
  {
    static final String TAG = "thread_end";

    /**
     * Sets the end of the thread found by the required platform_id; the end time is
     * getNanosSince1970 applied to the required time_ms.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      ThreadInfo threadInfo = getRecording().getThreadInfo();
      Integer platformID = new Integer(getIntValue(p_attr, "platform_id"));
      JRAThread t = threadInfo.getThread(platformID);

      // With no earlier thread for this id, a placeholder thread is created with a generated name,
      // registered, and put into the group with id 1 if that group exists; otherwise it is in no
      // group.
      if (t == null) {
        getRecording().getLogger().info(
            "Found thread_end tag without thread_start tag. See CR325557");
        t = new JRAThread();
        t.setPlatformId(platformID);
        t.setEndTime(getNanosSince1970(getRecording().getJRockitInfo(),
                                       getLongValue(p_attr, "time_ms")));
        t.setName(
            new StringBuffer("Unknown name, platform id = ").append(platformID).toString());
        threadInfo.addThread(t);
        JRAThreadGroup jtg = threadInfo.getThreadGroup(new Long(1));
        if (jtg != null) {
          jtg.addThread(t);
          getRecording().getLogger().info(
              new StringBuffer("Unknown thread with id = ").append(platformID).append(
                  " has been put in the system thread group.").toString());
        }
      }
      else {
        t.setEndTime(getNanosSince1970(getRecording().getJRockitInfo(),
                                       getLongValue(p_attr, "time_ms")));
        // The name attribute is only read and compared when assertions are enabled.
        assert t.getName().equals(getStringValue(p_attr, "name"));
      }
    }
  }

  /**
   * Turns a threaddump element into a print_threads DiagCmdInvocation whose result is the
   * URL-decoded element text.
   */
  private static class ThreadDumpHandler extends StringElementHandler
  {
    static final String TAG = "threaddump";

    /**
     * Created in handleAttributes and cleared once endElement has added it, so each invocation
     * belongs to one element.
     */
    protected DiagCmdInvocation invocation;

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      invocation = new DiagCmdInvocation();
      invocation.setCommand("print_threads");
      // time is made relative to the VM start only when it is not earlier, e.g. a time of 4,500
      // with a VM start of 1,000 gives 3,500; an earlier time is kept as read, and a missing time
      // stays Long.MIN_VALUE.
      long timeMillis = getOptionalLongValue(p_attr, "time", Long.MIN_VALUE);
      if (timeMillis != Long.MIN_VALUE) {
        Recording recording = ((JRAHandler)getTopHandler()).getRecording();
        long jvmStartMillis = recording.getJRockitInfo().getVmStartTime();
        if (jvmStartMillis <= timeMillis) {
          timeMillis -= jvmStartMillis;
        }
      }
      invocation.setInvocationTime(timeMillis);
    }

    public void endElement(String p_namespaceURI, String p_localName, String p_qName)
      throws SAXException
    {
      JRAHandler topHandler = (JRAHandler)getTopHandler();
      Recording recording = topHandler.getRecording();
      char[] buf = getBuffer();
      // With no buffered text the invocation is still added, only without a result.
      if (buf != null) {
        try {
          String result = URLDecoder.decode(new String(buf, 0, getLengthAndReset()),
                                            topHandler.getEncoding());
          invocation.setResult(result);
        }
        catch (UnsupportedEncodingException exception) {
          throw new SAXException("Unable to decode threaddump result: ", exception);
        }
      }
      recording.getDiagCmdInfo().addInvocation(invocation);
      invocation = null;
      super.endElement(p_namespaceURI, p_localName, p_qName);
    }
  }

  private static class ThreadGroupHandler extends JRAChildHandler
  {
    static final String TAG = "thread_group";

    /**
     * Both id and parent_id are required. Either group is created on demand, so a group can name a
     * parent whose own element comes later, and that later element fills in the same object.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      JRAThreadGroup tg = retrieveOrCreate(new Long(getLongValue(p_attr, "id")));
      JRAThreadGroup parent = retrieveOrCreate(new Long(getLongValue(p_attr, "parent_id")));

      tg.setName(getStringValue(p_attr, "name"));
      tg.setParent(parent);
    }

    /**
     * Returns null for id -1, which leaves a group with parent_id -1 without a parent; any other
     * id returns the registered group or a new empty one added to ThreadInfo.
     */
    private JRAThreadGroup retrieveOrCreate(Long id)
    {
      if (id.longValue() == -1) {
        return null;
      }
      else {
        ThreadInfo ti = getRecording().getThreadInfo();
        JRAThreadGroup tg = ti.getThreadGroup(id);
        if (tg == null) {
          tg = new JRAThreadGroup(id);
          ti.addThreadGroup(tg);
        }
        return tg;
      }
    }
  }

  private static class ThreadGroupsHandler extends JRAChildHandler
  {
    static final String TAG = "thread_groups";

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if (ThreadGroupHandler.TAG.equals(p_localName)) {
        return new ThreadGroupHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }
  }

  /**
   * Resolves one thread element to a JRAThread and merges it with the time window of the enclosing
   * AbstractThreadHandler; only that class creates this handler, so the parent cast holds.
   */
  private static class ThreadHandler extends JRAChildHandler
  {
    /**
     * The thread resolved in handleAttributes; setAllocation, called from a nested allocation
     * element, writes to it.
     */
    private JRAThread currentThread = null;

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      Integer platformID = new Integer(getIntValue(p_attr, "platform_id"));
      ThreadInfo threadInfo = getRecording().getThreadInfo();
      JRAThread t = threadInfo.getThread(platformID);
      AbstractThreadHandler parentHandler = (AbstractThreadHandler)getParentHandler();
      long startTime = parentHandler.getStartTime();

      // A reused platform id with a different start time denotes a new thread.
      if ((t == null) || (startTime != Long.MIN_VALUE && threadHasTimeSet(t) && (startTime != t.getStartTime()))) {
        t = new JRAThread();

        // thread_group_id, java_id, index and name are only read on this path; reusing a stored
        // thread reads none of them, and a missing group gets an empty holder.
        long tgID = getLongValue(p_attr, "thread_group_id");
        JRAThreadGroup tg = threadInfo.getThreadGroup(new Long(tgID));
        if (tg == null) {
          tg = new JRAThreadGroup(new Long(tgID));
          threadInfo.addThreadGroup(tg);
        }
        t.setThreadGroup(tg);
        t.setPlatformId(platformID);
        t.setJavaId(getLongValue(p_attr, "java_id"));
        t.setIndex(getIntValue(p_attr, "index"));
        t.setName(getStringValue(p_attr, "name"));
        threadInfo.addThread(t);
        tg.addThread(t);
      }
      // Keeps the earlier known start: the stored start wins when the window start is
      // Long.MIN_VALUE or the stored start is set and smaller, e.g. stored 100 against window 200
      // keeps 100, while an unset stored start against 200 takes 200.
      t.setStartTime((startTime == Long.MIN_VALUE || (t.getStartTime() != Long.MIN_VALUE && t.getStartTime() < startTime)) ? t.getStartTime() : startTime);
      // The end becomes the smaller of the window end and the stored end, so the open
      // Long.MAX_VALUE end of a thread_list never replaces a known end.
      t.setEndTime(Math.min(parentHandler.getEndTime(), t.getEndTime()));
      currentThread = t;
    }

    /**
     * A thread counts as timed unless its start is Long.MIN_VALUE and its end Long.MAX_VALUE at
     * the same time.
     */
    private boolean threadHasTimeSet(JRAThread t)
    {
      if ((t.getStartTime() == Long.MIN_VALUE) && (t.getEndTime() == Long.MAX_VALUE))
        return false;
      else
        return true;
    }

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
      throws UnrecognizedElementException
    {
      if ("allocation".equals(p_localName)) {
        return new AllocationHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }

    /**
     * The first value is stored as read, with Long.MIN_VALUE in the thread meaning none yet; any
     * later one is stored as its difference from the current value, e.g. 1,000 then 1,500 leaves
     * 500.
     */
    public void setAllocation(long allocationBytes)
    {
      currentThread.setAllocation(currentThread.getAllocation() == Long.MIN_VALUE ? allocationBytes : allocationBytes - currentThread.getAllocation());
    }
  }

  private static class ThreadListHandler extends AbstractThreadHandler
  {
    static final String TAG = "thread_list";

    /**
     * Passes both sentinels, which the setters ignore, so listed threads see an open window: per
     * ThreadHandler they keep their stored start and end.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      setStartTime(Long.MIN_VALUE);
      setEndTime(Long.MAX_VALUE);
    }
  }

  private static class ThreadStartHandler extends AbstractThreadHandler
  {
    static final String TAG = "thread_start";

    /**
     * Handles two layouts. With a platform_id attribute the element itself describes a thread,
     * which handleOldStyle builds and which is then registered in ThreadInfo and its group.
     * Without one, the required time_ns becomes the window start for nested thread elements.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      setStartTime(Long.MIN_VALUE);
      ThreadInfo threadInfo = getRecording().getThreadInfo();
      JRAThread t = null;
      // Attributes.getIndex returns -1 when the attribute is absent, so this picks the older
      // layout only when platform_id is on this element itself.
      if (p_attr.getIndex("platform_id") >= 0) {
        t = handleOldStyle(p_attr, threadInfo);
        threadInfo.addThread(t);
        if (t.getThreadGroup() != null)
          t.getThreadGroup().addThread(t);
      }
      else {
        setStartTime(getLongValue(p_attr, "time_ns"));
      }
    }

    /**
     * Always returns a new JRAThread, even when one with this platform id exists, so the caller's
     * addThread registers the newest one; the log level separates a duplicate start time (warning)
     * from an ordinary reuse of the id (finest).
     */
    private JRAThread handleOldStyle(Attributes p_attr, ThreadInfo threadInfo)
      throws MissingRequiredAttributeException
    {
      JRAThread t;
      Integer pID = new Integer(getIntValue(p_attr, "platform_id"));
      // Computed only to compare with the stored thread's start; the new thread's own start is set
      // further down.
      long startTime = getNanosSince1970(getRecording().getJRockitInfo(), getLongValue(p_attr, "time_ms"));
      t = threadInfo.getThread(pID);
      if (t != null) {
        if (t.getStartTime() == startTime) {
          getRecording().getLogger().warning(
              "Found two separate thread entries with the same platform_id and start time! Only the latest addition will count!");
        }
        else {
          getRecording().getLogger().finest(
              "Found more than one thread with the same thread ID. This is natural, as they are reused.");
        }
      }

      t = new JRAThread();
      long tgID = getLongValue(p_attr, "thread_group_id");
      JRAThreadGroup tg = threadInfo.getThreadGroup(new Long(tgID));
      // An undefined group gets an empty holder so the thread still has a group; a later
      // thread_group element fills in that same object through retrieveOrCreate.
      if (tg == null) {
        getRecording().getLogger().info(
            new StringBuffer("JRAThread with platform id ").append(pID).append(
                " has specified thread group ").append(tgID).append(
                ", but that thread group has not been defined yet! Adding empty holder for this thread group.")
                .toString());

        tg = new JRAThreadGroup(new Long(tgID));
        threadInfo.addThreadGroup(tg);
      }
      t.setThreadGroup(tg);
      t.setPlatformId(pID);
      t.setJavaId(getLongValue(p_attr, "java_id"));
      t.setName(getStringValue(p_attr, "name"));
      long millisSinceVMStart = getLongValue(p_attr, "time_ms");

      // A time_ms of 0 or less leaves the start unset, although the comparison above still used
      // the converted value.
      if (millisSinceVMStart > 0) {
        t.setStartTime(getNanosSince1970(getRecording().getJRockitInfo(),
                                         millisSinceVMStart));
      }

      return t;

    }
  }

  /**
   * Binds this handler to the top handler, through which getRecording reaches the Recording that
   * every nested handler fills.
   */
  public RecordingHandler(JRAHandler p_topHandler)
  {
    setTopHandler(p_topHandler);
  }

  /**
   * Maps each direct child of dump to a new handler by local name, one instance per element, and
   * sends unlisted names to the inherited createHandler. typeinfo, map, nativelock, process, cb,
   * thread and allocation are not matched here and are handled only inside their containers, while
   * producer is accepted both here and inside latencyproducers.
   */
  protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
    throws UnrecognizedElementException
  {
    ChildHandler ch;
    if (CodeBlocksHandler.TAG.equals(p_localName)) {
      ch = new CodeBlocksHandler();
    }
    else if (CodeMemoryHandler.TAG.equals(p_localName)) {
      ch = new CodeMemoryHandler();
    }
    else if (CommentHandler.TAG.equals(p_localName)) {
      ch = new CommentHandler();
    }
    else if (DataHandler.TAG.equals(p_localName)) {
      ch = new DataHandler();
    }
    else if (CpuSampleHandler.TAG.equals(p_localName)) {
      ch = new CpuSampleHandler();
    }
    else if ("gc".equals(p_localName)) {
      ch = new GcHandler();
    }
    else if (GcStrategyChangeHandler.TAG.equals(p_localName)) {
      ch = new GcStrategyChangeHandler();
    }
    else if (GcHeuristicChangeHandler.TAG.equals(p_localName)) {
      ch = new GcHeuristicChangeHandler();
    }
    else if (ObjectStatisticsEndHandler.TAG.equals(p_localName)) {
      ch = new ObjectStatisticsEndHandler();
    }
    else if (ObjectStatisticsStartHandler.TAG.equals(p_localName)) {
      ch = new ObjectStatisticsStartHandler();
    }
    else if (ProcessStartSnapshotHandler.TAG.equals(p_localName)) {
      ch = new ProcessStartSnapshotHandler();
    }
    else if (ProcessEndSnapshotHandler.TAG.equals(p_localName)) {
      ch = new ProcessEndSnapshotHandler();
    }
    else if (HeapHandler.TAG.equals(p_localName)) {
      ch = new HeapHandler();
    }
    else if (LockProfileHandler.TAG.equals(p_localName)) {
      ch = new LockProfileHandler();
    }
    else if (MemorySnapshotEndHandler.TAG.equals(p_localName)) {
      ch = new MemorySnapshotEndHandler();
    }
    else if (MemorySnapshotStartHandler.TAG.equals(p_localName)) {
      ch = new MemorySnapshotStartHandler();
    }
    else if (MethodMapHandler.TAG.equals(p_localName)) {
      ch = new MethodMapHandler();
    }
    else if (NativeLocksHandler.TAG.equals(p_localName)) {
      ch = new NativeLocksHandler();
    }
    else if (OptimizationHandler.TAG.equals(p_localName)) {
      ch = new OptimizationHandler();
    }
    else if (SampleHandler.TAG.equals(p_localName)) {
      ch = new SampleHandler();
    }
    else if (TraceHandler.TAG.equals(p_localName)) {
      ch = new TraceHandler();
    }
    else if (ThreadListHandler.TAG.equals(p_localName)) {
      ch = new ThreadListHandler();
    }
    else if (ThreadStartHandler.TAG.equals(p_localName)) {
      ch = new ThreadStartHandler();
    }
    else if (ThreadEndHandler.TAG.equals(p_localName)) {
      ch = new ThreadEndHandler();
    }
    else if (ThreadStopHandler.TAG.equals(p_localName)) {
      ch = new ThreadStopHandler();
    }
    else if (ThreadGroupHandler.TAG.equals(p_localName)) {
      ch = new ThreadGroupHandler();
    }
    else if (ThreadDumpHandler.TAG.equals(p_localName)) {
      ch = new ThreadDumpHandler();
    }
    else if (ThreadGroupsHandler.TAG.equals(p_localName)) {
      ch = new ThreadGroupsHandler();
    }
    else if (ProducerHandler.TAG.equals(p_localName)) {
      ch = new ProducerHandler();
    }
    else if (ProducersHandler.TAG.equals(p_localName)) {
      ch = new ProducersHandler();
    }
    else {
      ch = super.createHandler(p_namespaceURI, p_localName, p_qName);
    }
    return ch;
  }

  private static class ProducersHandler extends JRAChildHandler
  {
    /**
     * Container for producer elements; any other child goes to the inherited createHandler.
     */
    static final String TAG = "latencyproducers";

    protected ChildHandler createHandler(String p_namespaceURI, String p_localName, String p_qName)
    throws UnrecognizedElementException
    {
      if (ProducerHandler.TAG.equals(p_localName)) {
        return new ProducerHandler();
      }
      else {
        return super.createHandler(p_namespaceURI, p_localName, p_qName);
      }
    }
  }

  private static class ProducerHandler extends JRAChildHandler
  {
    static final String TAG = "producer";

    /**
     * id is parsed with ProducerFactory.getShortValue and zippath is required; the pair is
     * registered in ThreadInfo under that id.
     */
    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      Short id = new Short(ProducerFactory.getShortValue(p_attr, "id"));
      String path = getStringValue(p_attr, "zippath");
      getRecording().getThreadInfo().addProducer(id, path);
    }
    
  }

  /**
   * At the element's end, adds this sample's count to the method whose id getAndClearMethodId
   * returns, before the base class finishes the element.
   */
  private static class SampleHandler extends MethodIdHandler
  {
    static final String TAG = "sample";

    /**
     * Set from count in handleAttributes, defaulting to 1, and read in endElement.
     */
    int m_count;

    public void endElement(String p_namespaceURI, String p_localName, String p_qName)
      throws SAXException
    {
      getRecording().getMethodMapper().lookupMethod(getAndClearMethodId()).increaseSampleCount(m_count);
      super.endElement(p_namespaceURI, p_localName, p_qName);
    }

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      m_count = getOptionalIntValue(p_attr, "count", 1);
    }
  }

  /**
   * Sets only the window end, from the required time_ns shifted by the relative nanos offset; the
   * start stays Long.MIN_VALUE, so nested threads keep their stored start while their end is
   * capped.
   */
  private static class ThreadStopHandler extends AbstractThreadHandler
  {
    static final String TAG = "thread_stop";

    protected void handleAttributes(Attributes p_attr)
      throws SAXException
    {
      setEndTime(getLongValue(p_attr, "time_ns"));
    }
  }

  private static class TraceHandler extends AbstractTraceHandler
  {
    static final String TAG = "trace";

    public void endElement(String p_namespaceURI, String p_localName, String p_qName)
      throws SAXException
    {
      // The trace is added to the recording's trace handler before any sample counting, and an
      // empty trace adds no sample.
      CallTrace trace = getAndClearCallTrace(null);
      getRecording().getCallTraceHandler().addTrace(trace);
      // Pre-3.2 VMs did not have the leaf method in the beginning of the stack trace,
      // so skip this step for those.
      if (!getRecording().getJRockitInfo().getVersion().lessThan(Version.VERSION_3_2)) {
        if (trace.getMethodCount() > 0) {
          trace.getMethod(0).increaseSampleCount();
        }
      }
      super.endElement(p_namespaceURI, p_localName, p_qName);
    }

    /**
     * Gives the trace base class the recording's method mapper.
     */
    MethodMapper getMethodMapper()
    {
      return getRecording().getMethodMapper();
    }
  }

  /**
   * Multiplies the milliseconds by one million and adds the VM start timestamp in nanoseconds,
   * e.g. 2 ms with a start of 5,000,000,000 gives 5,002,000,000.
   */
  private static long getNanosSince1970(final JRockitInfo info, final long millisSinceVMStart)
  {
    return millisSinceVMStart * 1000 * 1000 + info.getVmStartTimeStampNanos();
  }

  /**
   * Reads the dump element's attributes into JRockitInfo and MemoryInfo, storing a MIN_VALUE
   * sentinel or null for each absent one, then collects the opt_ parameters. A Version is built
   * even when version is absent, from a null string.
   */
  protected void handleAttributes(Attributes p_attr)
    throws SAXException
  {
    Recording recording = getRecording();
    JRockitInfo jRockitInfo = recording.getJRockitInfo();
    MemoryInfo memoryInfo = recording.getMemoryInfo();

    jRockitInfo.setNumberOfCpus(getOptionalIntValue(p_attr, "cpu_count", Integer.MIN_VALUE));
    jRockitInfo.setGcSystemName(getOptionalStringValue(p_attr, "gc", null));
    jRockitInfo.setOperatingSystemName(getOptionalStringValue(p_attr, "os_name", null));
    jRockitInfo.setTotalPhysicalMemorySize(getOptionalLongValue(p_attr, "physical_mem_size", Long.MIN_VALUE));
    jRockitInfo.setRecordingTime(getOptionalIntValue(p_attr, "time", Integer.MIN_VALUE));
    jRockitInfo.setRecordingTimestamp(getOptionalStringValue(p_attr, "timestamp", null));
    jRockitInfo.setVersion(new Version(getOptionalStringValue(p_attr, "version", null)));
    jRockitInfo.setVmArguments(getOptionalStringValue(p_attr, "vm_arguments", null));
    jRockitInfo.setVmInfoName(getOptionalStringValue(p_attr, "vm_info", null));
    jRockitInfo.setJrockitVersion(getOptionalStringValue(p_attr, "vm_version", null));
    jRockitInfo.setUptimeString(getOptionalStringValue(p_attr, "uptimestring", null));
    jRockitInfo.setVmStartTime(getOptionalLongValue(p_attr, "vmstarttime", Long.MIN_VALUE));
    jRockitInfo.setVmStartNanos(getOptionalLongValue(p_attr, "vmstarttimenanos", Long.MIN_VALUE));
    jRockitInfo.setCurrentTime(getOptionalLongValue(p_attr, "currenttime", Long.MIN_VALUE));
    jRockitInfo.setCurrentTimeNanos(getOptionalLongValue(p_attr, "currenttimenanos", Long.MIN_VALUE));
    jRockitInfo.setUptime(getOptionalLongValue(p_attr, "uptime", Long.MIN_VALUE));

    memoryInfo.setGcPrio(getOptionalIntValue(p_attr, "gc_prio", Integer.MIN_VALUE));
    memoryInfo.setMaxHeapSize(getOptionalLongValue(p_attr, "max_heap", Long.MIN_VALUE));

    handleRecordingAttributes(p_attr);
  }

  /**
   * Turns each attribute whose qualified name starts with opt_ into a RecordingParameter named by
   * the rest of the name, e.g. opt_interval gives a parameter called interval, and adds it to the
   * recording info.
   */
  protected void handleRecordingAttributes(Attributes p_attr)
  {
    final String PARAMETER_ATTRIBUTE_PREFIX = "opt_";
    String attributeName;

    // Walk the attributes by index, looking at no more than a thousand,
    // and stop at the first index without a name.
    for (int n = 0; n < 1000; n++) {

      // The qualified name includes the "opt_" prefix.
      attributeName = p_attr.getQName(n);
      // getQName returns null for an index past the end of the list, which is what normally ends
      // the walk.
      if (attributeName == null || attributeName.length() == 0) {
        // All attributes have been examined.
        break;
      }

      if (attributeName.startsWith(PARAMETER_ATTRIBUTE_PREFIX)) {
        // Strip the prefix.
        String key = attributeName.substring(PARAMETER_ATTRIBUTE_PREFIX.length());
        assert (key != null);
        if (key != null) {
          // get the values.
          String valueString = getOptionalStringValue(p_attr, attributeName);
          // The data type comes from the datatype attribute of the dump element, not from each
          // parameter, so every opt_ value is converted with the same type.
          RecordingParameter.DataType dataType =
              RecordingParameter.getType(getOptionalStringValue(p_attr, "datatype"));
          Object value = dataType.createFromString(valueString);

          // add the parameter.
          RecordingParameter param = new RecordingParameter(key, dataType, value);
          getRecording().getRecordingInfo().addRecordingParameter(param);
        }
      }
    }
  }

  /**
   * Converts a type descriptor or slash-separated name into source form: leading '[' characters
   * count array dimensions, a lone letter maps to its primitive, and a class name is copied up to
   * ';' with '/' and '$' turned into '.'. One [] is then appended per dimension.
   */
  public static String unmangleClassName(String p_className)
  {
    StringBuffer bld = new StringBuffer();
    int top = p_className.length();
    int idx = 0;
    int dimensions = 0;
    char c = 0;

    // Count the number of array levels
    //
    while (idx < top && (c = p_className.charAt(idx++)) == '[') {
      ++dimensions;
    }

    if (idx == top) {
      // Just a primitive type or a single character.
      //
      switch (c) {
      case 'B':
        bld.append("byte");
        break;
      case 'C':
        bld.append("char");
        break;
      case 'D':
        bld.append("double");
        break;
      case 'F':
        bld.append("float");
        break;
      case 'I':
        bld.append("int");
        break;
      case 'J':
        bld.append("long");
        break;
      case 'S':
        bld.append("short");
        break;
      case 'Z':
        bld.append("boolean");
        break;
      default:
        bld.append(c);
      }
    }
    else {
      // After brackets the current character is the descriptor's L and is dropped, e.g.
      // [Ljava/lang/String; becomes java.lang.String[]; without brackets, java/util/Map$Entry
      // becomes java.util.Map.Entry.
      if (dimensions == 0) {
        // We got the first character of the fully qualified class name
        //
        bld.append(c);
      }
      // Get the fully qualified class name. Transform '/' or '$' to '.'
      for (;;) {
        if (idx >= top) {
          // We're ill formated. Just go with what got read
          break;
        }
        c = p_className.charAt(idx++);
        if (c == ';') {
          break;
        }
        if (c == '/' || c == '$') {
          c = '.';
        }
        bld.append(c);
      }
    }
    while (--dimensions >= 0) {
      bld.append("[]");
    }
    return bld.toString();
  }
}
