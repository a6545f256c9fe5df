/*
 * Turns a recording dump, read as XML through SAX, into model objects held by the stores reached
 * through the getInstance calls of MemoryInfo, JRockitInfo, CodeGenInfo, LockingInfo, MethodMapper
 * and CallTraceHandler. Each static parse call builds a fresh handler, so the element stack,
 * context flags and current-object fields start empty for every document. startElement pushes the
 * element name, runs a start method that sets a flag or creates the current object, and then
 * routes the attributes by those flags. characters appends text according to the top element, and
 * endElement checks the tag, hands the finished object to its store, clears state and pops.
 * endDocument then links method samples, traces and GC data together.
 */
package com.lansatra.jra.application;

import com.lansatra.jra.sample.CacheListSample;
import com.lansatra.jra.sample.CallTrace;
import com.lansatra.jra.sample.Codeblock;
import com.lansatra.jra.sample.GcReason;
import com.lansatra.jra.sample.GcSample;
import com.lansatra.jra.sample.GcStrategyChange;
import com.lansatra.jra.sample.HeapSnapshot;
import com.lansatra.jra.sample.HeapTypeInfo;
import com.lansatra.jra.sample.LockProfilingSample;
import com.lansatra.jra.sample.MemorySnapshot;
import com.lansatra.jra.sample.MethodSample;
import com.lansatra.jra.sample.OptimizationSample;
import com.lansatra.jra.util.Assertion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that parses a recording dump file and stores its contents.
 */
public class DumpReader extends DefaultHandler {

  /**
   * A context stack to keep track of where in the hierarchy the parser is.
   */
  private Stack m_contextStack = new Stack();
  
  /**
   * Indicates if the parser is done or not.
   */
  private boolean m_isDoneParsing = false;

  /**
   * Indicates if the parser is parsing inside a sample or not.
   */
  private boolean m_isInSample = false;

  /**
   * Indicates if the parser is parsing inside a trace or not.
   */
  private boolean m_isInTrace = false;

  /**
   * Indicates if the parser is parsing inside a GC or not.
   */
  private boolean m_isInGC = false;
  
  
  /**
   * Set by startGcReason and cleared by endGcReason. While it is true, attributes inside a gc go
   * to handleGcReasonAttribute instead of the GcSample or cachelist branches. It is read only from
   * handleGcSampleAttribute, so it takes effect only while m_isInGC is also set.
   */
  private boolean m_isInGcReason = false;

  
  /**
   * Indicates if the parser is parsing inside a heap element.
   */
  private boolean m_isInHeap = false;

  /**
   * Indicates if the parser is parsing inside an optimization element.
   */
  private boolean m_isInOptimization = false;

  /**
   * Indicates if the parser is parsing inside an lockprofiling element.
   */
  private boolean m_isInLockProfiling = false;

  /**
   * Indicates if the parser is parsing inside an mapping element.
   */
  private boolean m_isInMapping = false;

  /**
   * Indicates if the parser is parsing inside the 'start' part of an object
   * statistics analysis.
   */
  private boolean m_isInObjectStatisticsStart = false;

  /**
   * Indicates if the parser is parsing inside the 'end' part of an object
   * statistics analysis.
   */
  private boolean m_isInObjectStatisticsEnd = false;

  /**
   * Indicates if the parser is parsing inside the 'start' part of an memory
   * snapshot.
   */
  private boolean m_isInMemorySnapshotStart = false;

  /**
   * Indicates if the parser is parsing inside the 'end' part of an memory
   * snapshot.
   */
  private boolean m_isInMemorySnapshotEnd = false;

  /**
   * The current comment.
   */
  private String m_comment;

  /**
   * The current method ID being parsed.
   */
  private String m_currentMethodId;

  /**
   * Used to internally represent heap contents.
   */
  private String m_heapRepresentation;
  
  /**
   * The cachelist element currently being parsed.
   */
  private CacheListSample m_currentCacheListSample;

  /**
   * The call trace currently being parsed.
   */
  private CallTrace m_currentCallTrace;

  /**
   * The codeblock currently being parsed.
   */
  private Codeblock m_currentCodeblock;

  /**
   * The GC currently being parsed.
   */
  private GcSample m_currentGcSample;
  
  /**
   * The strategy change built by startGcStrategyChange. handleGcStrategyChangeAttribute fills it,
   * and endGcStrategyChange adds it to the MemoryInfo list and resets it to null, so it is null
   * between those elements.
   */
  private GcStrategyChange m_currentGcStrategyChange;
  /**
   * The reason built by startGcReason. endGcReason attaches it to the current GcSample, which is
   * non-null only while a gc element is open.
   */
  private GcReason m_currentGcReason;

  /**
   * The heap type info currently being parsed.
   */
  private HeapTypeInfo m_currentHeapTypeInfo;

  /**
   * The method sample currently being parsed.
   */
  private MethodSample m_currentMethodSample;

  /**
   * The lock profiling sample currently being parsed.
   */
  private LockProfilingSample m_currentLockProfilingSample;
  
  /**
   * The optimization sample currently being parsed.
   */
  private OptimizationSample m_currentOptimizationSample;

  /**
   * All the method ID samples (from the call trees) that have been read.
   */
  private ArrayList m_methodIdSamples = new ArrayList(3000);

  
  /**
   * Parses a dump file.
   * 
   * @param dumpFileName
   *          the name of the dump file to parse.
   * @throws SAXException
   *           if an error occurs when parsing the document.
   * @throws IOException
   *           if an error occurs when reading the file.
   * @throws ParserConfigurationException
   *           if an error occurs when parsing the document.
   */
  public static void parse(String dumpFileName) throws SAXException,
      IOException, ParserConfigurationException {
    
    // The path is used as given; a relative name resolves against the process working directory,
    // as java.io.File does.
    File dumpFile = new File(dumpFileName);
    
    // Delegates so the file and stream entry points share handler creation and parser setup.
    parse(dumpFile);
  }

  
  
  /**
   * Parses a dump file.
   * 
   * @param dumpFile
   *          the dump file to parse.
   * @throws SAXException
   *           if an error occurs when parsing the document.
   * @throws IOException
   *           if an error occurs when reading the file.
   * @throws ParserConfigurationException
   *           if an error occurs when parsing the document.
   */
  public static void parse(File dumpFile) throws SAXException, IOException,
      ParserConfigurationException {
    // A new handler per call keeps the element stack, flags and current-object fields of one
    // document out of the next; the parsed data survives only in the stores the handler writes to.
    DefaultHandler contentHandler = new DumpReader();

    // Built through createParserFactory so that external entities and external DTDs are turned off
    // where the parser supports it.
    SAXParserFactory factory = createParserFactory();

    SAXParser saxParser = factory.newSAXParser();

    // Drives startElement, characters, endElement and endDocument on the handler. Any SAXException
    // they throw, such as a mismatched end tag, stops the parse and propagates to the caller.
    saxParser.parse(dumpFile, contentHandler);
    
  }

  
  /**
   * Parses a dump file.
   * 
   * @param inStream
   *          the input stream from which to read the dumpfile to parse.
   * @throws SAXException
   *           if an error occurs when parsing the document.
   * @throws IOException
   *           if an error occurs when reading the file.
   * @throws ParserConfigurationException
   *           if an error occurs when parsing the document.
   */
  public static void parse(InputStream inStream ) throws SAXException, IOException,
      ParserConfigurationException {
    
    // Same per-call handler as the File overload, so state never carries over between streams.
    DefaultHandler contentHandler = new DumpReader();
    
    SAXParserFactory factory = createParserFactory();
    
    SAXParser saxParser = factory.newSAXParser();
    
    // Exceptions from the callbacks propagate unchanged. Whatever was already stored before the
    // failure stays in the shared stores, because objects are handed over as each element ends.
    saxParser.parse(inStream, contentHandler);
    
  }

  /**
   * Creates a parser factory that does not resolve external entities.
   * 
   * @return the parser factory.
   */
  private static SAXParserFactory createParserFactory() {
    // A fresh factory for each parse. Its defaults, not namespace-aware and not validating, stay
    // in effect apart from the features set below.
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // The three setFeature calls run in order inside one try, so if the first feature is rejected,
    // the later two are not attempted either.
    try {
      // Keeps general external entities from being expanded into the document text.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // Keeps external parameter entities, which appear only in DTDs, from being read.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // A parser-specific feature. Turning it off keeps a non-validating parser from loading the
      // external DTD named in a DOCTYPE.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception e) {
      // The parser does not support these features; keep its defaults.
    }
    // The factory is returned even when some features could not be set, so parsing still proceeds
    // on parsers that reject them.
    return factory;
  }
  
  
  /**
   * Handles parsed character data.
   * 
   * @param buf
   *          the buffer containing parsed data
   * @param start
   *          the start offset of the parsed data
   * @param length
   *          the length of the parsed data
   * @throws SAXException
   *           if character data is not allowed in the current element
   */
  public void characters(char[] buf, int start, int length)
      throws SAXException {
    // SAX can deliver one text node in several chunks, so each chunk is trimmed and then appended.
    // Whitespace at chunk edges is lost: for example, the chunks "ab " and " cd" give "abcd".
    String value = (new String(buf, start, length)).trim();

    // Happens for example when start tag is followed by end tag
    // without any value in between, or when white space is detected.
    if (value.equals("")) {
      // Whitespace-only text between elements is common in indented dumps. It must return here, or
      // it would reach the final else branch, which rejects it.
      return;
    }

    // Text belongs to the innermost open element, which is the top of the context stack.
    String currentElement = getCurrentElement();

    // Checked before the heap flag, so an id or sample element inside a heap still collects into
    // the method ID. This relies on startMethodId or startSample having set the ID to an empty
    // string first; string concatenation onto null would start with the text "null".
    if (currentElement.equals("id") || currentElement.equals("sample")) {
      m_currentMethodId = m_currentMethodId + value;
    } else if (isInHeap()) {
      // Text inside an open heap element, whatever the element's own name, is appended here.
      // endHeap then discards the accumulated value.
      m_heapRepresentation = m_heapRepresentation + value;
    } else if (currentElement.equals("comment")) {
      // Comment text keeps accumulating across chunks until endComment URL-decodes it.
      m_comment = m_comment + value;
    } else {
      // Text in any other element aborts the parse, so any new element that carries text needs its
      // own branch above.
      throw new SAXException("Unrecognized element:" + getCurrentElement() + " with value: " + value);
    }
  }

  
  
  /**
   * Adds a specified method to (an element in) a trace or a GC call tree.
   * 
   * @param methodID
   *          the ID of the method to add to the trace.
   */
  private void addMethodToTrace(String methodID) {
    // GC traces hold MethodSample objects, and startTrace begins their list with the GC call tree
    // root. Ordinary traces store the raw ID strings in the same methods list.
    if (isInGC()) {
      MethodSample sample = new MethodSample(methodID);
      getCurrentCallTrace().addMethod(sample);
    } else {
      // Ordinary traces keep plain ID strings. endTrace trims the list and hands the trace to
      // CallTraceHandler.
      getCurrentCallTrace().getMethods().add(methodID);
    }
  }

  
  /**
   * Adds the ID of the currently read method sample to the list of all the
   * method ID samples.
   * 
   * @param methodID
   *          the ID of the method that was sampled.
   */
  private void addMethodIdSample(String methodID) {
    // Duplicates are kept: each sample element adds one entry, so an ID sampled five times appears
    // five times. This list is what endDocument later passes to updateMethodsWithSampleCount.
    getMethodIdSamples().add(methodID);
  }

  
  
  /**
   * Notification that an element ends.
   * 
   * @param namespaceURI
   *          the Namespace URI, or the empty string if the element has no
   *          Namespace URI or if Namespace processing is not being performed
   * @param localName
   *          the local name (without prefix), or the empty string if
   *          Namespace processing is not being performed
   * @param qName
   *          the qualified name (with prefix), or the empty string if
   *          qualified names are not available
   * @throws SAXException
   *           if the end tag doesn't match the current start tag.
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    // With the factory left at its default namespace handling, the parser can report an empty
    // localName, so the qualified name is used instead.
    String elementName = localName;

    if ("".equals(elementName)) {
      elementName = qName;
    }
    
    // The stack top must equal the closing tag. Since startElement pushes every element, a
    // mismatch means the stack and the document have diverged, for example after setContext pushed
    // an extra name.
    if (!(getCurrentElement().equals(elementName))) {
      throw new SAXException("End tag (" + elementName
          + ") doesn't match start tag (" + getCurrentElement() + ")");
    }

    // Each branch finishes the object, or clears the flag, set by the matching branch in
    // startElement. Element names with no branch here are only popped.
    if (elementName.equals("id")) {
      endMethodId();
    } else if (elementName.equals("trace")) {
      endTrace();
    } else if (elementName.equals("sample")) {
      endSample();
    } else if (elementName.equals("cachelist")) {
      endCacheList();
    } else if (elementName.equals("gc")) {
      endGC();
    } else if (elementName.equals("gc_reason")) {
      endGcReason();
    } else if (elementName.equals("map")) {
      endMapping();
    } else if (elementName.equals("optimization")) {
      endOptimization();
    } else if (elementName.equals("lockprofile")) {
      endLockProfiling();
    } else if (elementName.equals("cb")) {
      endCodeblock();
    } else if (elementName.equals("comment")) {
      endComment();
    } else if (elementName.equals("gc_strategy_change")) {
      endGcStrategyChange();
    } else if (elementName.equals("typeinfo")) {
      endHeapTypeInfo();
    } else if (elementName.equals("heap_analysis_start")) {
      // heap_analysis_* and object_statistics_* share one pair of flags, so either spelling routes
      // typeinfo attributes and class maps the same way.
      setInObjectStatisticsStart(false);
    } else if (elementName.equals("heap_analysis_end")) {
      setInObjectStatisticsEnd(false);
    } else if (elementName.equals("object_statistics_start")) {
      setInObjectStatisticsStart(false);
    } else if (elementName.equals("object_statistics_end")) {
      setInObjectStatisticsEnd(false);
    } else if (elementName.equals("memory_snapshot_start")) {
      setInMemorySnapshotStart(false);
    } else if (elementName.equals("memory_snapshot_end")) {
      setInMemorySnapshotEnd(false);
    } else if (elementName.equals("heap")) {
      endHeap();
    }

    // Popped last so that the tag check above and the end handlers still see this element as
    // current.
    m_contextStack.pop();
  }

  /**
   * Only IDs inside a trace are added there; an id element elsewhere is read and then dropped. The
   * value is cleared afterwards, and the next id or sample resets it to an empty string before
   * collecting.
   */
  private void endMethodId() {
    if (isInTrace()) {
      addMethodToTrace(m_currentMethodId);
    }

    m_currentMethodId = null;
  }

  /**
   * Records the collected ID whether or not the sample sits in a trace. m_currentMethodId is left
   * set here and is replaced when the next id or sample starts.
   */
  private void endSample() {
    addMethodIdSample(m_currentMethodId);
    setInSample(false);
  }

  /**
   * The finished GcSample already carries any call trace, reason and cache lists nested in it,
   * because those elements close before their gc element does.
   */
  private void endGC() {
    MemoryInfo.getInstance().getGcSamples().add(getCurrentGcSample());
    setInGC(false);
    
    m_currentGcSample = null;
  }

  /**
   * Needs an open gc, since the reason is attached to the current GcSample.
   */
  private void endGcReason() {
    getCurrentGcSample().setGcReason(getCurrentGcReason());
    m_isInGcReason = false;
    m_currentGcReason = null;
  }



  /**
   * Strategy changes go to MemoryInfo's list in document order, independent of any GcSample.
   */
  private void endGcStrategyChange() {
    MemoryInfo.getInstance().getGcStrategyChanges().add(getCurrentGcStrategyChange());    
    
    m_currentGcStrategyChange = null;
  }
  

  /**
   * Cache lists are attached only to the current GcSample, so a cachelist element is expected
   * inside a gc. Its attributes are read in handleGcSampleAttribute by checking the current
   * element name.
   */
  private void endCacheList() {
    getCurrentGcSample().getCacheLists().add(getCurrentCacheListSample());
    
    m_currentCacheListSample = null;
  }

  /**
   * MethodMapper receives the optimization with the method ID taken from the element's id
   * attribute.
   */
  private void endOptimization() {
    MethodMapper.getInstance().addOptimization(getCurrentOptimizationSample());
    setInOptimization(false);
    
    m_currentOptimizationSample = null;    
  }

  /**
   * Stores the sample in LockingInfo's list. The flag is cleared so that attributes of later
   * elements go back to the general handlers.
   */
  private void endLockProfiling() {
    LockingInfo.getInstance().getLockProfilingSamples().add(getCurrentLockProfilingSample());
    setInLockProfiling(false);
    
    m_currentLockProfilingSample = null;
  }

  /**
   * trimToSize drops spare list capacity once the trace is complete, which keeps memory down when
   * many traces are stored.
   */
  private void endTrace() {
    setInTrace(false);
    m_currentCallTrace.getMethods().trimToSize();

    // Checked before the trace is cleared. A trace inside a gc becomes that sample's call trace
    // instead of being added to CallTraceHandler.
    if (isInGC()) {
      getCurrentGcSample().setCallTrace(getCurrentCallTrace());
    } else {
      CallTraceHandler.getInstance().addTrace(getCurrentCallTrace());
    }

    m_currentCallTrace = null;
  }

  /**
   * Notification that an element starts.
   * 
   * @param namespaceURI
   *          the Namespace URI, or the empty string if the element has no
   *          Namespace URI or if Namespace processing is not being performed
   * @param localName
   *          the local name (without prefix), or the empty string if
   *          Namespace processing is not being performed
   * @param qName
   *          the qualified name (with prefix), or the empty string if
   *          qualified names are not available
   * @param attrs
   *          the attributes attached to the element. If there are no
   *          attributes, it shall be an empty Attributes object.
   */
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attrs) {
    // Uses the same name choice as endElement, so the name pushed here and the name compared later
    // agree.
    String elementName = localName;
    if ("".equals(elementName)) {
      elementName = qName;
    }

    // Pushed before the start handlers and attributes run, so handleGcSampleAttribute and
    // characters see this element as current.
    m_contextStack.push(elementName);

    // Each start method sets a flag or creates a fresh current object before the attributes are
    // read, and handleAttribute depends on that order. For example, pause_time on a gc reaches the
    // new GcSample because startGC ran first.
    if (elementName.equals("id")) {
      startMethodId();
    } else if (elementName.equals("trace")) {
      startTrace();
    } else if (elementName.equals("sample")) {
      startSample();
    } else if (elementName.equals("cachelist")) {
      startCacheList();
    } else if (elementName.equals("gc")) {
      startGC();
    } else if (elementName.equals("gc_reason")) {
      startGcReason();
    } else if (elementName.equals("optimization")) {
      startOptimization();
    } else if (elementName.equals("lockprofile")) {
      startLockProfiling();
    } else if (elementName.equals("map")) {
      startMapping();
    } else if (elementName.equals("memory_snapshot_start")) {
      setInMemorySnapshotStart(true);
    } else if (elementName.equals("memory_snapshot_end")) {
      setInMemorySnapshotEnd(true);
    } else if (elementName.equals("cb")) {
      startCodeblock();
    } else if (elementName.equals("comment")) {
      startComment();
    } else if (elementName.equals("gc_strategy_change")) {
      startGcStrategyChange();
    } else if (elementName.equals("typeinfo")) {
      startHeapTypeInfo();
    } else if (elementName.equals("heap_analysis_start")) {
      setInObjectStatisticsStart(true);
    } else if (elementName.equals("heap_analysis_end")) {
      setInObjectStatisticsEnd(true);
    } else if (elementName.equals("object_statistics_start")) {
      setInObjectStatisticsStart(true);
    } else if (elementName.equals("object_statistics_end")) {
      setInObjectStatisticsEnd(true);
    } else if (elementName.equals("heap")) {
      startHeap();
    }

    // Handle any attributes
    if (attrs != null) {
      // Attributes are handled only after the flags for this element are set, so each attribute is
      // routed by the context this element opened.
      handleAttributes(attrs);
    }
  }
  
  
  /**
   * Paired with endGcReason; the reason object exists only while its element is open.
   */
  private void startGcReason() {
    m_isInGcReason = true;
    m_currentGcReason = new GcReason();
  }

  


  /**
   * Filled by handleHeapTypeInfoAttribute, which is reached only while an object statistics flag
   * is set.
   */
  private void startHeapTypeInfo() {
    m_currentHeapTypeInfo = new HeapTypeInfo();
  }

  /**
   * The finished entry is stored under its class name in the start or end map, depending on which
   * statistics section encloses it. A typeinfo outside both sections aborts the parse with a
   * RuntimeException rather than a SAXException.
   */
  private void endHeapTypeInfo() {
    if (isInObjectStatisticsStart()) {
      MemoryInfo.getInstance().getHeapTypeInfoAtStartMap().put(
          getCurrentHeapTypeInfo().getClassName(), getCurrentHeapTypeInfo());
    } else if (isInObjectStatisticsEnd()) {
      MemoryInfo.getInstance().getHeapTypeInfoAtEndMap().put(
          getCurrentHeapTypeInfo().getClassName(), getCurrentHeapTypeInfo());
    } else {
      throw new RuntimeException("Parsing error. Should be parsing a heap_analysis_start/end element...");
    }
    
    m_currentHeapTypeInfo = null;
  }

  /**
   * Attributes on the cachelist start tag fill it through handleGcSampleAttribute.
   */
  private void startCacheList() {
    m_currentCacheListSample = new CacheListSample();
  }

  private void startCodeblock() {
    m_currentCodeblock = new Codeblock();
  }

  /**
   * Starting from an empty string lets characters append the text chunk by chunk.
   */
  private void startComment() {
    m_comment = "";
  }
  
  /**
   * Codeblocks are kept in CodeGenInfo's list. Their size and remaining attributes were filled in
   * through handleAttribute's general branch.
   */
  private void endCodeblock() {
    CodeGenInfo.getInstance().getCodeblocks().add(getCurrentCodeblock());
    m_currentCodeblock = null;
  }


  private void endComment() {
    try {
      // URLDecoder turns '+' into a space and %XX escapes into ISO-8859-1 characters; for example,
      // "low+heap%21" becomes "low heap!". A malformed escape makes decode throw
      // IllegalArgumentException, which this catch does not handle.
      JRockitInfo.getInstance().setComment(URLDecoder.decode(m_comment, "ISO-8859-1"));
    } catch (UnsupportedEncodingException e) {
      // ISO-8859-1 is always supported; fall back to the raw comment.
      JRockitInfo.getInstance().setComment(m_comment);
    }

    // Cleared once the comment is stored; the next comment element resets it to an empty string.
    m_comment = null;
  }


  /**
   * The new MethodSample is filled by the id, mtd, opt and java attributes in handleAttribute's
   * general branch. The mapping flag is what lets the id attribute go to it.
   */
  private void startMapping() {
    setInMapping(true);
    m_currentMethodSample = new MethodSample();
  }

  private void endMapping() {
    setInMapping(false);
    
    // Only samples not marked native have their slashes turned into dots; for example,
    // "java/util/List.size" becomes "java.util.List.size". replaceAll takes a regex, but "/" has
    // no special meaning in one.
    if (!getCurrentMethodSample().isNative()) {
      String methodName = getCurrentMethodSample().getMethodName();
      methodName = methodName.replaceAll("/", "."); 
      getCurrentMethodSample().setMethodName(methodName);
    }
    
    // Registration happens for every map element, native or not.
    MethodMapper.getInstance().registerMethod(getCurrentMethodSample());
    m_currentMethodSample = null;
  }

  /**
   * The flag sends the id attribute to this sample rather than to a method mapping. The pre_size
   * and post_size handlers also assert that it is set.
   */
  private void startOptimization() {
    setInOptimization(true);
    m_currentOptimizationSample = new OptimizationSample();
  }

  /**
   * In handleAttribute, lock profiling attributes are routed here only when no GC, heap or object
   * statistics context is open.
   */
  private void startLockProfiling() {
    m_currentLockProfilingSample = new LockProfilingSample();
    setInLockProfiling(true);
  }

  /**
   * Starts an empty ID for characters to append to.
   */
  private void startMethodId() {
    m_currentMethodId = "";
  }

  private void startSample() {
    setInSample(true);
    // The ID text of a sample element collects into the same field that an id element uses.
    m_currentMethodId = "";
  }

  private void startTrace() {
    setInTrace(true);
    // A fresh trace is created for every trace element; the ids inside it are added through
    // addMethodToTrace.
    m_currentCallTrace = new CallTrace();

    if (isInGC()) {
      // GC call traces start at the shared GC call tree root.
      m_currentCallTrace.addMethod(MemoryInfo.getInstance().getGcCallTraceRoot());
    } 
  }

  private void startGC() {
    // From here until endGC, handleAttribute sends every attribute to handleGcSampleAttribute,
    // including the attributes of nested elements.
    setInGC(true);
    m_currentGcSample = new GcSample();
  }

  private void startHeap() {
    // The heap flag routes this element's attributes, and those of nested elements, to the
    // HeapSnapshot in MemoryInfo. The text buffer starts empty.
    m_isInHeap = true;
    m_heapRepresentation = "";
  }

  private void endHeap() {
    m_isInHeap = false;
    // The collected text is dropped here rather than stored anywhere.
    m_heapRepresentation = null;
  }
  
  private void startGcStrategyChange() {
    // Its fields are set by handleGcStrategyChangeAttribute, which is reached through the general
    // attribute branch.
    m_currentGcStrategyChange = new GcStrategyChange();
  }

  private void handleAttributes(Attributes attrs) {
    // Attributes are visited in the order the parser reports them. Each is processed on its own,
    // so when two attributes reach the same setter, the later one wins.
    for (int i = 0; i < attrs.getLength(); i++) {
      String attributeName = attrs.getLocalName(i);

      if ("".equals(attributeName)) {
        attributeName = attrs.getQName(i);
      }

      // getValue(String) looks up by qualified name. With namespaces off, that matches the name
      // chosen above.
      handleAttribute(attributeName, attrs.getValue(attributeName));
    }
  }

  private void handleAttribute(String attributeName, String attributeValue) {
    // Context flags are tested in a fixed order and the first match wins. Inside a gc, every
    // attribute goes to the GC handler, even within a nested heap or statistics element.
    if (isInGC()) {
      handleGcSampleAttribute(attributeName, attributeValue);
    } else if (isInHeap()) {
      handleHeapAttribute(attributeName, attributeValue);
    } else if (isInObjectStatisticsStart() || isInObjectStatisticsEnd()) {
      handleHeapTypeInfoAttribute(attributeName, attributeValue);
    } else if (isInLockProfiling()) {
      handleLockProfilingAttribute(attributeName, attributeValue);
    } else if (isInMemorySnapshotStart() || isInMemorySnapshotEnd()) {
      handleMemorySnapshotAttribute(attributeName, attributeValue);
    } else {
      // Attribute names are interpreted here only when no special context applies, and the same
      // name can mean different things. For example, timestamp here sets the recording timestamp,
      // while inside a memory snapshot it sets the snapshot time.
      if (attributeName.equals("id")) {
        // An id attribute outside an optimization must belong to a map element;
        // Assertion.assertTrue checks this before the current MethodSample is set.
        if (isInOptimization()) {
          getCurrentOptimizationSample().setMethodId(attributeValue);
        } else {
          Assertion.assertTrue(isInMapping());
          getCurrentMethodSample().setId(attributeValue);
        }
      } else if (attributeName.equals("mtd")) {
        // mtd and opt go straight to the current MethodSample without a flag check, so they assume
        // an open map element.
        getCurrentMethodSample().setMethodName(attributeValue);
      } else if (attributeName.equals("opt")) {
        // Only the value "1" is read as optimized.
        getCurrentMethodSample().setOptimized(attributeValue.equals("1"));
      } else if (attributeName.equals("java")) {
        Assertion.assertTrue(isInMapping());
        // java="0" marks the method native; any other value marks it non-native.
        getCurrentMethodSample().setNative(attributeValue.equals("0"));
      } else if (attributeName.equals("pre_size")) {
        Assertion.assertTrue(isInOptimization());
        // Sizes are parsed as long; a non-numeric value throws NumberFormatException out of the
        // parse.
        getCurrentOptimizationSample().setSizeBefore(
            Long.parseLong(attributeValue));
      } else if (attributeName.equals("post_size")) {
        Assertion.assertTrue(isInOptimization());
        getCurrentOptimizationSample().setSizeAfter(
            Long.parseLong(attributeValue));
      } else if (attributeName.equals("heap_start")) {
        // These _start and _end attributes write the memory snapshots directly when they occur
        // outside memory_snapshot elements. That way both layouts fill the same MemorySnapshot
        // objects.
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setCommittedHeapSize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("heap_usage_start")) {
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setUsedHeapSize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("virtual_mem_start")) {
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setVirtualMemorySize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("page_faults_start")) {
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setNumberOfPageFaults(Integer.parseInt(attributeValue));
      } else if (attributeName.equals("mem_usage_start")) {
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setRamMemorySize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("recording_start_time")) {
        MemoryInfo.getInstance().getMemorySnapshotAtStart().setTimestamp(Long.parseLong(attributeValue));
      } else if (attributeName.equals("heap_end")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setCommittedHeapSize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("heap_usage_end")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setUsedHeapSize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("virtual_mem_end")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setVirtualMemorySize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("page_faults_end")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setNumberOfPageFaults(Integer.parseInt(attributeValue));
      } else if (attributeName.equals("mem_usage_end")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setRamMemorySize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("recording_end_time")) {
        MemoryInfo.getInstance().getMemorySnapshotAtEnd().setTimestamp(Long.parseLong(attributeValue));
      } else if (attributeName.equals("total_exceptions")) {
        JRockitInfo.getInstance().setNumberOfTotalExceptionsThrown(Integer.parseInt(attributeValue));
      } else if (attributeName.equals("async_exceptions")) {
        JRockitInfo.getInstance().setNumberOfAsynchronousExceptionsThrown(Integer.parseInt(attributeValue));
      } else if (attributeName.equals("size")) {
        // size and remaining set the total and unused size on the current Codeblock, so they
        // presume an open cb element.
        getCurrentCodeblock().setSize(Long.parseLong(attributeValue));
      } else if (attributeName.equals("remaining")) {
        getCurrentCodeblock().setUnusedSize(Long.parseLong(attributeValue));
      } else {
        // Names not matched here fall through to the general handler, and from there to the
        // strategy change handler.
        handleGeneralAttribute(attributeName, attributeValue);
      }
    }
  }
  
  
  private void handleMemorySnapshotAttribute(String attributeName, String attributeValue) {
    MemorySnapshot snapshot;
    // The start snapshot is chosen when the start flag is set, otherwise the end snapshot. Unknown
    // names are ignored.
    if (isInMemorySnapshotStart()) {
      snapshot = MemoryInfo.getInstance().getMemorySnapshotAtStart();
    } else {
      snapshot = MemoryInfo.getInstance().getMemorySnapshotAtEnd();
    }
    
    if (attributeName.equals("timestamp")) {
      snapshot.setTimestamp(Long.parseLong(attributeValue));
    } else if (attributeName.equals("ram_usage")) {
      snapshot.setRamMemorySize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("virtual_mem_usage")) {
      snapshot.setVirtualMemorySize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("heap_size")) {
      snapshot.setCommittedHeapSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("heap_usage")) {
      snapshot.setUsedHeapSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("page_faults")) {
      snapshot.setNumberOfPageFaults(Integer.parseInt(attributeValue));
    }
  }

  private void handleLockProfilingAttribute(String attributeName,
      String attributeValue) {
    // Class names use slashes in the dump and are turned into dotted form; for example,
    // "java/lang/Object" becomes "java.lang.Object". Only the listed names are read, and others
    // are ignored.
    if (attributeName.equals("class")) {
      getCurrentLockProfilingSample().setClassName(
          attributeValue.replace('/', '.'));
    } else if (attributeName.equals("thin_uncontended")) {
      getCurrentLockProfilingSample().setNumberOfThinLocksUncontended(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("thin_contented")) {
      getCurrentLockProfilingSample().setNumberOfThinLocksContented(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("thin_recursive")) {
      getCurrentLockProfilingSample().setNumberOfRecursiveThinLocks(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("fat_uncontended")) {
      getCurrentLockProfilingSample().setNumberOfFatLocksUncontended(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("fat_contented")) {
      getCurrentLockProfilingSample().setNumberOfFatLocksContented(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("fat_recursive")) {
      getCurrentLockProfilingSample().setNumberOfRecursiveFatLocks(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("fat_contended_sleep")) {
      getCurrentLockProfilingSample()
          .setNumberOfFatLocksContendedAfterSleep(
              Integer.parseInt(attributeValue));
    } else if (attributeName.equals("reserve_bit_uncontended")) {
      getCurrentLockProfilingSample()
          .setNumberOfFatLocksReservationBitUncontended(
              Integer.parseInt(attributeValue));
    } else if (attributeName.equals("reserve_bit_contended")) {
      getCurrentLockProfilingSample()
          .setNumberOfFatLocksReservationBitContended(
              Integer.parseInt(attributeValue));
    }
  }

  private void handleHeapAttribute(String attributeName, String attributeValue) {
    // Every heap attribute writes the HeapSnapshot returned by MemoryInfo. Free block counts and
    // sizes are stored per category, keyed by the HeapSnapshot constants.
    if (attributeName.equals("post_heap_size")) {
      MemoryInfo.getInstance().getHeapSnapshot().setCommittedHeapSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("post_heap_usage")) {
      MemoryInfo.getInstance().getHeapSnapshot().setUsedHeapSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("used_non_fragmented")) {
      MemoryInfo.getInstance().getHeapSnapshot().setMemoryInLargeChunksSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("used_fragmented")) {
      MemoryInfo.getInstance().getHeapSnapshot().setMemoryInSmallChunksSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("dark_matter")) {     
      MemoryInfo.getInstance().getHeapSnapshot().setDarkMatterSize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("dark_matter_count")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfDarkMatterSegments(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("used_pinned")) {
      MemoryInfo.getInstance().getHeapSnapshot().setPinnedMemorySize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("pinned_count")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfPinnedObjectChunks(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("small_free_blocks")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS, Integer.parseInt(attributeValue));
    } else if (attributeName.equals("medium_free_blocks")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS, Integer.parseInt(attributeValue));
    } else if (attributeName.equals("large_free_blocks")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS, Integer.parseInt(attributeValue));
    } else if (attributeName.equals("xlarge_free_blocks")) {
      MemoryInfo.getInstance().getHeapSnapshot().setNumberOfFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS, Integer.parseInt(attributeValue));
    } else if (attributeName.equals("small_free_blocks_size")) {
      MemoryInfo.getInstance().getHeapSnapshot().setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS, Long.parseLong(attributeValue));
    } else if (attributeName.equals("medium_free_blocks_size")) {
      MemoryInfo.getInstance().getHeapSnapshot().setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS, Long.parseLong(attributeValue));
    } else if (attributeName.equals("large_free_blocks_size")) {
      MemoryInfo.getInstance().getHeapSnapshot().setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS, Long.parseLong(attributeValue));
    } else if (attributeName.equals("xlarge_free_blocks_size")) {
      MemoryInfo.getInstance().getHeapSnapshot().setFreeMemoryInFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS, Long.parseLong(attributeValue));
    } 
  }

  private void handleGeneralAttribute(String attributeName, String attributeValue) {
    // max_heap is kept as a string, as are cpu_count and the name attributes below.
    if (attributeName.equals("max_heap")) {
      MemoryInfo.getInstance().setMaxHeapSize(attributeValue);
    } else if (attributeName.equals("large_objects_alloced")) {
      MemoryInfo.getInstance().setNumberOfLargeObjectsAllocated(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("largest_object_alloced")) {
      MemoryInfo.getInstance().setLargestAllocatedObjectSize(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("bytes_alloced_large_objects")) {
      MemoryInfo.getInstance().setLargeObjectsAllocatedInBytes(
          Long.parseLong(attributeValue));
    } else if (attributeName.equals("bytes_alloced_pinned_small_objects")) {
      MemoryInfo.getInstance().setSmallPinnedObjectsAllocatedInBytes(
          Long.parseLong(attributeValue));
    } else if (attributeName.equals("tla_size")) {
      MemoryInfo.getInstance().setTlaSize(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("tlas_alloced")) {
      MemoryInfo.getInstance().setNumberOfTLAsAllocated(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("freelist_misses")) {
      MemoryInfo.getInstance().setNumberOfFreeListMisses(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("version")) {
      // Decimal commas are turned into points before parsing, so both "1,5" and "1.5" give 1.5.
      JRockitInfo.getInstance().setVersion(Double.parseDouble(attributeValue.replace(',', '.')));
    } else if (attributeName.equals("vm_version")) {
      JRockitInfo.getInstance().setJrockitVersion(attributeValue);
    } else if (attributeName.equals("timestamp")) {
      JRockitInfo.getInstance().setRecordingTimestamp(attributeValue);
    } else if (attributeName.equals("os_name")) {
      JRockitInfo.getInstance().setOperatingSystemName(attributeValue);
    } else if (attributeName.equals("time")) {
      JRockitInfo.getInstance().setRecordingTime(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("actual_recording_time")) {
      JRockitInfo.getInstance().setActualRecordingTime(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("threadsystem")) {
      // threadsystem and vm_info both set the VM info name, so whichever comes later in the
      // document wins.
      JRockitInfo.getInstance().setVmInfoName(attributeValue);
    } else if (attributeName.equals("vm_info")) {
      JRockitInfo.getInstance().setVmInfoName(attributeValue);
    } else if (attributeName.equals("gc")) {
      // Outside a gc element, an attribute named gc holds the GC system name.
      JRockitInfo.getInstance().setGcSystemName(attributeValue);
    } else if (attributeName.equals("gc_prio")) {
      MemoryInfo.getInstance().setGcPrio(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("cpu_count")) {
      JRockitInfo.getInstance().setNumberOfCpus(attributeValue);
    } else if (attributeName.equals("physical_mem_size")) {
      JRockitInfo.getInstance().setTotalPhysicalMemorySize(Long.parseLong(attributeValue));
    } else if (attributeName.equals("vm_arguments")) {
      JRockitInfo.getInstance().setVmArguments(attributeValue);
    } else if (attributeName.equals("optcount_start")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtStart().setNumberOfOptimizedMethods(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("optcount_end")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtEnd().setNumberOfOptimizedMethods(
          Integer.parseInt(attributeValue));
    } else if (attributeName.equals("opttime_start")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtStart().setTimeSpentOptimizing(Long.parseLong(attributeValue));
    } else if (attributeName.equals("opttime_end")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtEnd().setTimeSpentOptimizing(Long.parseLong(attributeValue));
    } else if (attributeName.equals("jitcount_start")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtStart().setNumberOfJits(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("jitcount_end")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtEnd().setNumberOfJits(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("jittime_start")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtStart().setTimeSpentJitting(Long.parseLong(attributeValue));
    } else if (attributeName.equals("jittime_end")) {
      CodeGenInfo.getInstance().getCodeGenSampleAtEnd().setTimeSpentJitting(Long.parseLong(attributeValue));
    } else if (attributeName.equals("threads_total_start")) {
      JRockitInfo.getInstance().setNumberOfTotalThreadsAtStart(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("threads_total_end")) {
      JRockitInfo.getInstance().setNumberOfTotalThreadsAtEnd(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("threads_daemon_start")) {
      JRockitInfo.getInstance().setNumberOfDaemonThreadsAtStart(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("threads_daemon_end")) {
      JRockitInfo.getInstance().setNumberOfDaemonThreadsAtEnd(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("threads_started_during")) {
      JRockitInfo.getInstance().setNumberOfThreadsStarted(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("context_switch_rate")) {
      JRockitInfo.getInstance().setContextSwitchRate(Double.parseDouble(attributeValue.replace(',', '.')));
    } else if (attributeName.equals("codeblock_count")) {
      JRockitInfo.getInstance().setNumberOfCodeBlocks(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("avg_codeblock_size")) {  
      JRockitInfo.getInstance().setAverageCodeBlockSize(Double.parseDouble(attributeValue.replace(',', '.')));
    } else if (attributeName.equals("cancelled_recording")) {
      // Only "1" marks the recording as cancelled.
      JRockitInfo.getInstance().setCancelledRecording(attributeValue.equals("1"));
    } else {
      // Anything still unmatched is tried as a GC strategy change attribute.
      handleGcStrategyChangeAttribute(attributeName, attributeValue); 
    }
  }
  
  
  private void handleGcSampleAttribute(String attributeName, String attributeValue) {
    // Repeats handleAttribute's own check that a gc element is open.
    Assertion.assertTrue(isInGC());
    
    // Inside a gc_reason, every attribute is treated as a reason attribute, whatever the current
    // element.
    if (isInGcReason()) {
      handleGcReasonAttribute(attributeName, attributeValue);
    } else {
      // cachelist has no flag of its own, so the current element name decides between the cache
      // list and the GC sample.
      if (getCurrentElement().equals("cachelist")) {
        if (attributeName.equals("low_limit")) {
          getCurrentCacheListSample().setLowLimit(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("high_limit")) {
          getCurrentCacheListSample().setHighLimit(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("element_count")) {
          getCurrentCacheListSample().setElementCount(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("cache_size")) {
          getCurrentCacheListSample().setCacheSize(Long.parseLong(attributeValue));
        }
      } else {
        // Every other element inside a gc, such as trace or id, lands here; names outside this
        // list are ignored.
        if (attributeName.equals("pause_time")) {
          getCurrentGcSample().setPauseTime(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("start_time")) {
          getCurrentGcSample().setStartTime(Long.parseLong(attributeValue));
        } else if (attributeName.equals("end_time")) {
          getCurrentGcSample().setEndTime(Long.parseLong(attributeValue));
        } else if (attributeName.equals("pre_heap_usage")) {
          getCurrentGcSample().setHeapUsageBefore(Long.parseLong(attributeValue));
        } else if (attributeName.equals("post_heap_usage")) {
          getCurrentGcSample().setHeapUsageAfter(Long.parseLong(attributeValue));
        } else if (attributeName.equals("post_heap_size")) {
          getCurrentGcSample().setCommittedHeapSize(Long.parseLong(attributeValue));
        } else if (attributeName.equals("gen")) {
          getCurrentGcSample().setGeneration(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("finalizer_queue_length")) {
          getCurrentGcSample().setFinalizerQueueLength(Long.parseLong(attributeValue));
        } else if (attributeName.equals("finalizer_queue_length_before")) {
          getCurrentGcSample().setFinalizerQueueLengthBefore(Long.parseLong(attributeValue));
        } else if (attributeName.equals("final_ref_count")) {
          getCurrentGcSample().setNumberOfFinalReferences(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("soft_ref_count")) {
          getCurrentGcSample().setNumberOfSoftReferences(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("weak_ref_count")) {
          getCurrentGcSample().setNumberOfWeakReferences(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("phantom_ref_count")) {
          getCurrentGcSample().setNumberOfPhantomReferences(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("mark_con")) {
          // Any value other than "1" sets false.
          getCurrentGcSample().setMarkPhaseConcurrent("1".equals(attributeValue));
        } else if (attributeName.equals("sweep_con")) {
          getCurrentGcSample().setSweepPhaseConcurrent("1".equals(attributeValue));
        } else if (attributeName.equals("freelist_misses")) {
          getCurrentGcSample().setFreeListMisses(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("mark_phase_time")) {
          getCurrentGcSample().setMarkPhaseTime(Long.parseLong(attributeValue));
        } else if (attributeName.equals("sweep_phase_time")) {
          getCurrentGcSample().setSweepPhaseTime(Long.parseLong(attributeValue));
        } else if (attributeName.equals("parts_compacted")) {
          getCurrentGcSample().setNumberOfCompactedParts(Integer.parseInt(attributeValue));
        } else if (attributeName.equals("actual_contraction")) {
          getCurrentGcSample().setActualContractionAmount(Long.parseLong(attributeValue));
        } else if (attributeName.equals("desired_contraction")) {
          getCurrentGcSample().setDesiredContractionAmount(Long.parseLong(attributeValue));
        } else if (attributeName.equals("pre_nursery_size")) {
          getCurrentGcSample().setNurserySizeBefore(Long.parseLong(attributeValue));
        } else if (attributeName.equals("post_nursery_size")) {
          getCurrentGcSample().setNurserySizeAfter(Long.parseLong(attributeValue));
        } else if (attributeName.equals("pre_nursery_usage")) {
          getCurrentGcSample().setNurseryUsageBefore(Long.parseLong(attributeValue));
        } else if (attributeName.equals("post_nursery_usage")) {
          getCurrentGcSample().setNurseryUsageAfter(Long.parseLong(attributeValue));
        } else if (attributeName.equals("nursery_start_addr")) {
          // Nursery addresses are kept as strings and are not parsed.
          getCurrentGcSample().setNurseryStartPosition(attributeValue);
        } else if (attributeName.equals("nursery_end_addr")) {
          getCurrentGcSample().setNurseryEndPosition(attributeValue);
        }
      }
    }
  }

  private void handleGcStrategyChangeAttribute(String attributeName, String attributeValue) {
    // Reached from handleGeneralAttribute for names it does not know. The current strategy change
    // is set only between the start and end of a gc_strategy_change.
    if (attributeName.equals("change_time")) {
      getCurrentGcStrategyChange().setChangeTime(Long.parseLong(attributeValue));
    } else if (attributeName.equals("strategy")) {
      getCurrentGcStrategyChange().setNewStrategy(attributeValue);
    } else if (attributeName.equals("multi_gen")) {
      getCurrentGcStrategyChange().setMultiGenerational(attributeValue.equals("1"));
    } else if (attributeName.equals("mark_con")) {
      getCurrentGcStrategyChange().setMarkPhaseConcurrent(attributeValue.equals("1"));
    } else if (attributeName.equals("sweep_con")) {
      getCurrentGcStrategyChange().setSweepPhaseConcurrent(attributeValue.equals("1"));
    } else if (attributeName.equals("needs_nursery")) {
      getCurrentGcStrategyChange().setNeedsNursery(attributeValue.equals("1"));
    } else if (attributeName.equals("low_mem_before_sweep")) {
      getCurrentGcStrategyChange().setLowOnMemoryBeforeSweep(attributeValue.equals("1"));
    } else if (attributeName.equals("heap_occupancy_trigger")) {
      // Uses the same decimal-comma handling as version and context_switch_rate.
      getCurrentGcStrategyChange().setHeapOccupancyTrigger(Double.parseDouble(attributeValue.replace(',', '.')));
    }    
  }
  
  private void handleGcReasonAttribute(String attributeName, String attributeValue) {
    // The boolean flags are "1" for true; only large_alloc_size carries a number.
    if (attributeName.equals("heap_full")) {
      getCurrentGcReason().setHeapTooFull(attributeValue.equals("1"));
    } else if (attributeName.equals("large_alloc_fail")) {
      getCurrentGcReason().setLargeAllocationFailure(attributeValue.equals("1"));
    } else if (attributeName.equals("other_reason")) {
      getCurrentGcReason().setOtherReason(attributeValue.equals("1"));
    } else if (attributeName.equals("promotion_fail")) {
      getCurrentGcReason().setPromotionFailure(attributeValue.equals("1"));
    } else if (attributeName.equals("system_gc")) {
      getCurrentGcReason().setSystemGcCall(attributeValue.equals("1"));
    } else if (attributeName.equals("tla_alloc_fail")) {
      getCurrentGcReason().setTlaAllocationFailure(attributeValue.equals("1"));
    } else if (attributeName.equals("wait_for_oc_completion")) {
      getCurrentGcReason().setWaitForOcCompletion(attributeValue.equals("1"));
    } else if (attributeName.equals("large_alloc_size")) {
      getCurrentGcReason().setLargeAllocationFailSize(Long.parseLong(attributeValue));
    }
  }
  
  

  private void handleHeapTypeInfoAttribute(String attributeName, String attributeValue) {
    // Attributes of both the statistics element and its typeinfo children come here. heap_usage
    // inside the start section sets the start usage; otherwise it sets the end usage.
    if (attributeName.equals("classname")) {
      // The class name becomes the map key in endHeapTypeInfo, so it is put into dotted form
      // first.
      getCurrentHeapTypeInfo().setClassName(attributeValue.replace('/', '.'));
    } else if (attributeName.equals("instance_count")) {
      getCurrentHeapTypeInfo().setNumberOfInstances(Integer.parseInt(attributeValue));
    } else if (attributeName.equals("instances_size")) {
      getCurrentHeapTypeInfo().setSizeOfInstances(Long.parseLong(attributeValue));
    } else if (attributeName.equals("heap_usage")) {
      if (isInObjectStatisticsStart()) {
        MemoryInfo.getInstance().setHeapUsageAtStart(Long.parseLong(attributeValue));
      } else {
        MemoryInfo.getInstance().setHeapUsageAtEnd(Long.parseLong(attributeValue));
      }
    }
  }

  public void endDocument() {
    // Runs once after the last element, so every map, trace and sample has been stored and the
    // cross-linking below sees all of them.
    m_isDoneParsing = true;
    // Releases the spare capacity of the 3000-element initial allocation once no more samples can
    // arrive.
    getMethodIdSamples().trimToSize();
    
    // Do final work for method mappings.
    CallTraceHandler.getInstance().updateMethodSamplesWithRelatives(MethodMapper.getInstance());   
    // Sample counts are applied after the trace relatives update, using the complete list of
    // sampled IDs with duplicates included.
    MethodMapper.getInstance().updateMethodsWithSampleCount(getMethodIdSamples());
    
    // Do final work for GC methods
    MemoryInfo.getInstance().updateMethodSamples();
  }
  

  /**
   * Returns the current element being parsed.
   * 
   * @return the name of the current element being parsed.
   */
  private String getCurrentElement() {
    // Stack.peek throws EmptyStackException when nothing is open; the element callbacks run only
    // after at least one push.
    return (String) m_contextStack.peek();
  }

  /**
   * Sets the context in which the parser is.
   * 
   * @param context
   *          the context in which the parser is.
   */
  public void setContext(String context) {
    // A name pushed here acts as the current element until it is popped. endElement pops it only
    // when a closing tag of the same name arrives while it is on top; any other closing tag fails
    // the match check.
    m_contextStack.push(context);
  }

  
  
  /**
   * Sets the state of if we're in a sample or not.
   * 
   * @param isInSample
   *          true if we're in a sample, false otherwise.
   */
  private void setInSample(boolean isInSample) {
    m_isInSample = isInSample;
  }
  
  
  
  /**
   * Returns whether we're in a trace or not.
   * 
   * @return true if we're in a trace, false otherwise.
   */
  private boolean isInTrace() {
    return m_isInTrace;
  }

  
  
  /**
   * Sets the state of if we're in a trace or not.
   * 
   * @param isInTrace
   *          true if we're in a trace, false otherwise.
   */
  private void setInTrace(boolean isInTrace) {
    m_isInTrace = isInTrace;
  }

  
  /**
   * Returns the list of method ID samples (from the call trees in the dump) that have been read.
   * 
   * @return the list of method ID samples (from the call trees in the dump).
   */
  public ArrayList getMethodIdSamples() {
    // Returns the live list, not a copy, so callers that change it change what endDocument passes
    // on.
    return m_methodIdSamples;
  }

  
  
  private CallTrace getCurrentCallTrace() {
    return m_currentCallTrace;
  }
  
  
  private GcSample getCurrentGcSample() {
    return m_currentGcSample;
  }

  
  private GcStrategyChange getCurrentGcStrategyChange() {
    return m_currentGcStrategyChange;
  }

  
  private GcReason getCurrentGcReason() {
    return m_currentGcReason;
  }
  
  
  private CacheListSample getCurrentCacheListSample() {
    return m_currentCacheListSample;
  }

  private OptimizationSample getCurrentOptimizationSample() {
    return m_currentOptimizationSample;
  }

  
  private LockProfilingSample getCurrentLockProfilingSample() {
    return m_currentLockProfilingSample;
  }


  private HeapTypeInfo getCurrentHeapTypeInfo() {
    return m_currentHeapTypeInfo;
  }

  
  
  private boolean isInGC() {
    return m_isInGC;
  }
  
  private boolean isInGcReason() {
    return m_isInGcReason;
  }


  private boolean isInHeap() {
    return m_isInHeap;
  }
  
  private void setInGC(boolean isInGC) {
    m_isInGC = isInGC;
  }

  private boolean isInOptimization() {
    return m_isInOptimization;
  }

  private void setInOptimization(boolean isInOptimization) {
    m_isInOptimization = isInOptimization;
  }

  private boolean isInMapping() {
    return m_isInMapping;
  }
 
  private void setInMapping(boolean isInMapping) {
    m_isInMapping = isInMapping;
  }

  private MethodSample getCurrentMethodSample() {
    return m_currentMethodSample;
  }

  private Codeblock getCurrentCodeblock() {
    return m_currentCodeblock;
  }

  private boolean isInObjectStatisticsEnd() {
    return m_isInObjectStatisticsEnd;
  }

  private void setInObjectStatisticsEnd(boolean isInHeapAnalysisEnd) {
    // The parameter name differs from the field, but this sets the single end flag shared by
    // heap_analysis_end and object_statistics_end.
    m_isInObjectStatisticsEnd = isInHeapAnalysisEnd;
  }

  private boolean isInObjectStatisticsStart() {
    return m_isInObjectStatisticsStart;
  }

  private void setInObjectStatisticsStart(boolean isInHeapAnalysisStart) {
    // Likewise sets the single start flag shared by heap_analysis_start and
    // object_statistics_start.
    m_isInObjectStatisticsStart = isInHeapAnalysisStart;
  }

  private boolean isInLockProfiling() {
    return m_isInLockProfiling;
  }

  private void setInLockProfiling(boolean isInLockProfiling) {
    m_isInLockProfiling = isInLockProfiling;
  }

  private boolean isInMemorySnapshotEnd() {
    return m_isInMemorySnapshotEnd;
  }

  private void setInMemorySnapshotEnd(boolean isInMemorySnapshotEnd) {
    m_isInMemorySnapshotEnd = isInMemorySnapshotEnd;
  }

  private boolean isInMemorySnapshotStart() {
    return m_isInMemorySnapshotStart;
  }

  private void setInMemorySnapshotStart(boolean isInMemorySnapshotStart) {
    m_isInMemorySnapshotStart = isInMemorySnapshotStart;
  }
}
