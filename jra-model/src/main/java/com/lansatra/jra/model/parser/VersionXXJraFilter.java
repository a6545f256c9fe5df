/*
 * Rewrites the SAX events of older dumps so the handlers downstream see the current element and
 * attribute names. The version comes from the dump element and is kept in m_version; each upgrade
 * method checks it with Version.lessThan to choose the renames to apply. m_inGc limits the data
 * and cachelist upgrades to elements inside gc. For dumps below 2.0, doubled "0x0x" prefixes are
 * cut from id attributes of map and optimization elements. They are also cut from the text of id
 * and sample elements, by routing one element's events through IDFixer.
 */
package com.lansatra.jra.model.parser;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

import se.tada.util.sax.AbstractHandler;
import se.tada.util.sax.MissingRequiredAttributeException;
import se.tada.util.sax.StringElementHandler;

/**
 * A filter to transforms old XX (1.x) dump files to look like newer dumps versions
 * that rest of the code understands.
 * <p>
 * This is done by mapping changed/obsolete attribute and element names.
 * <p>
 * The filter also strips doubled "0x0x" prefixes from ids in dumps
 * older than 2.0.
 */
public class VersionXXJraFilter extends XMLFilterImpl {

    /**
     * Starts at 0.0, so until the dump element is read every lessThan check is true and all
     * upgrades apply. A malformed version string becomes Version.VERSION_UNKNOWN (both numbers
     * Integer.MAX_VALUE), so then no upgrade applies.
     */
    private Version m_version = Version.VERSION_0_0;
    /**
     * Set on a gc start tag and cleared on the first gc end tag that follows.
     */
    private boolean m_inGc;
    
    /**
     * Used to wrap parent handler when parsing hex-values
     */
    private IDFixer m_idFixer;

    /**
     * Strips a doubled leading "0x" from hex values to fix ids.
     */
    final class IDFixer extends StringElementHandler {
        
        // Our parent content handler
        private ContentHandler m_parent;


        /**
         * The parent is the content handler that was active before the swap, and it is restored in
         * endElement.
         */
        IDFixer(ContentHandler parent) {
            m_parent = parent;
        }

        // Will only have to deal with endElement events.
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            // Restore the parent as content handler of the filter.
            VersionXXJraFilter.this.setContentHandler(m_parent);

            // Pass the buffered text on, dropping a doubled "0x" prefix.
            char[] cp = getBuffer();
            // A null buffer means no text was collected, so only the end tag is passed on.
            if (cp != null) {
                int len = getLengthAndReset();
                int start = 0;
                // Example: buffered "0x0x1A" has len 6, so start becomes 2 and len 4, and "0x1A"
                // is sent. A single "0x1A" fails the cp[3] check and passes unchanged.
                if (len >= 4 && cp[3] == 'x' && cp[2] == '0'
                        && cp[1] == 'x' && cp[0] == '0') {
                    len -= 2;
                    start += 2;
                }
                // len is a count from start, which is why both are moved by 2.
                VersionXXJraFilter.this.characters(cp, start, len);
            }

            // Sent through the filter, not straight to the parent, so the filter's own endElement
            // renaming still runs and then reaches the restored parent.
            VersionXXJraFilter.this.endElement(uri, localName, qName);
        }

        /**
         * Lets one IDFixer instance be reused for every id or sample element instead of allocating
         * one per element.
         */
        final void setParent(ContentHandler parent) {
            m_parent = parent;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void startDocument() throws SAXException {
        // Resets per-document state so a filter reused for another document does not keep the last
        // version or GC flag.
        m_version = Version.VERSION_0_0;
        m_inGc = false;
        super.startDocument();
    }

    /**
     * {@inheritDoc}
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {

        // Switching on the first character skips most elements with one comparison; only exact
        // names id, map, optimization, sample and trace set skip.
        boolean skip = false;
        switch (qName.charAt(0)) {
        case 'i': 
            skip = "id".equals(qName); break;
        case 'm': 
            skip = "map".equals(qName); break;
        case 'o': 
            skip = "optimization".equals(qName); break;
        case 's': 
            skip = "sample".equals(qName); break;
        case 't': 
            skip = "trace".equals(qName); break;
        }
        // Skipped elements never reach the rename chain below. At 2.0 or later they, and trace at
        // any version, pass through unchanged.
        if (skip) {
            // compareTo compares majors first and then minors as integers, so "1.10" counts as
            // greater than "1.8" yet still below 2.0.
            if (m_version.lessThan(Version.VERSION_2_0)) {
                if ("id".equals(qName) || "sample".equals(qName)) {

                    // id and sample elements are "char buffer tags" and
                    // so need to be handled extra specially
                    // This is done by temporary wrapping our current
                    // content handler in a IDFixer.
                    super.startElement(uri, localName, qName, attrs);
                    // Expect only an endElement event to follow, handle it
                    // and reset wrapping!
                    ContentHandler parent = getContentHandler();
                    // Created on first use and then only repointed at the current parent.
                    if (m_idFixer == null) {
                        m_idFixer = new IDFixer(parent);
                    } else {
                        m_idFixer.setParent(parent);
                    }
                    // From here on, the element's events go to IDFixer until its endElement puts
                    // the parent back; this assumes the element holds only text and no child
                    // elements.
                    setContentHandler(m_idFixer);
                    return;
                } else if ("optimization".equals(qName)
                        || "map".equals(qName)) {
                    // Only the id attribute is touched; all other attributes keep their values.
                    attrs = fixIDAttribute(attrs);
                }
            }
            super.startElement(uri, localName, qName, attrs);                    
            return;
        }

        if ("dump".equals(qName)) {
            // The default "-1.0" parses to Version(-1, 0), so a dump without a version attribute
            // matches VERSION_NEG_1_0 and fails. Either separator works, for example "1,4" gives
            // major 1, minor 4.
            m_version = new Version(AbstractHandler.getOptionalStringValue(attrs, 
                    "version", "-1.0"));
            if (Version.VERSION_NEG_1_0.equals(m_version)) {
                throw new MissingRequiredAttributeException("dump", "version", null);
            }
            // Runs after m_version is set, so the dump's own attributes are upgraded by its own
            // version.
            attrs = upgradeRecordingAttrs(attrs);
        } else if (m_inGc && "data".equals(qName)) {
            attrs = upgradeGcDataAttrs(attrs); 
        }
        else if ("gc".equals(qName)) {
            m_inGc = true;
            attrs = upgradeGcAttrs(attrs);
        }
        else if ("heap_analysis_start".equals(qName)) {
            // The end tag is renamed the same way in endElement, keeping start and end events
            // paired.
            qName = "object_statistics_start";
            localName = qName;
        }
        else if ("heap_analysis_end".equals(qName)) {
            qName = "object_statistics_end";
            localName = qName;
        }        
        else if ("threadinfo".equals(qName)) {
            // Renamed in endElement as well; its attributes use the thread-count renames.
            qName = "data"; 
            localName = qName;
            attrs = upgradeDataAttrs(attrs);
        }
        else if (m_inGc && "cachelist".equals(qName)) {
            attrs = upgradeCacheListAttrs(attrs);
        }
        else if ("lockprofile".equals(qName)) {
            attrs = upgradeLockProfileAttrs(attrs);
        }

        super.startElement(uri, localName, qName, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Any gc end tag met while inside gc ends the GC section, so nested gc elements are not
        // tracked.
        if (m_inGc && "gc".equals(qName)) {
            m_inGc = false;
        }
        else if ("heap_analysis_start".equals(qName)) {
            qName = "object_statistics_start";
            localName = qName;
        }
        else if ("heap_analysis_end".equals(qName)) {
            qName = "object_statistics_end";
            localName = qName;
        }
        else if ("threadinfo".equals(qName)) {
            qName = "data";
            localName = qName;
        }
        
        super.endElement(uri, localName, qName);
    }

    /**
     * Returns the caller's attributes unless id starts with "0x0x"; otherwise it returns a copy,
     * so the caller's object is left unchanged. Example: "0x0xFF" becomes "0xFF".
     */
    private static Attributes fixIDAttribute(Attributes attrs) {
        int attrIndex = attrs.getIndex("id");
        if (attrIndex < 0) {
            return attrs;
        }
        String value = attrs.getValue(attrIndex);
        if (value == null || !value.startsWith("0x0x")) {
            return attrs;
        }
        AttributesImpl newAttrs = new AttributesImpl(attrs);
        newAttrs.setValue(attrIndex, value.substring(2));
        return newAttrs;
    }

    /**
     * Below 3.0, threadsystem is renamed vm_info; below 1.3, maxheap is renamed max_heap. Example:
     * a 1.2 dump gets both renames, a 2.2 dump only the first. Values and order are kept because
     * only names change.
     */
    private Attributes upgradeRecordingAttrs(Attributes attrs) {
        AttributesImpl newAttrs = null;
        if (m_version.lessThan(Version.VERSION_3_0)) {
            // JRA-XML format change 2.2->3.0
            int vmInfoIndex = attrs.getIndex("threadsystem");
            if (vmInfoIndex >= 0) {
                if (newAttrs == null) {
                    newAttrs = new AttributesImpl(attrs);
                } 
                newAttrs.setLocalName(vmInfoIndex, "vm_info");
                newAttrs.setQName(vmInfoIndex, "vm_info");
            }
        }

        if (m_version.lessThan(Version.VERSION_1_8)) {
            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            }
        }
        if (m_version.lessThan(Version.VERSION_1_5)) {
            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            } 

        }
        // The copy is made even without a maxheap attribute, so the return is a new object for
        // every dump below 1.3.
        if (m_version.lessThan(Version.VERSION_1_3)) {
            int maxheapIndex = attrs.getIndex("maxheap"); 

            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            }
            if (maxheapIndex >= 0) {
                newAttrs.setLocalName(maxheapIndex, "max_heap");
                newAttrs.setQName(maxheapIndex, "max_heap");
            }
        }
        return (newAttrs == null) ? attrs: newAttrs;
    }

    /**
     * Below 1.3, pre_hu is renamed pre_heap_usage; otherwise the input attributes are returned as
     * they are.
     */
    private Attributes upgradeGcAttrs(Attributes attrs) {
        AttributesImpl newAttrs = null;
        if (m_version.lessThan(Version.VERSION_1_3)) {
            // attribute renamed
            int preHeapUsageIndex = attrs.getIndex("pre_hu");

            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            }
            if (preHeapUsageIndex >= 0) {
                newAttrs.setLocalName(preHeapUsageIndex, "pre_heap_usage");
                newAttrs.setQName(preHeapUsageIndex, "pre_heap_usage");
            }
        }
        return (newAttrs == null) ? attrs : newAttrs;
    }

    private Attributes upgradeCacheListAttrs(Attributes attrs) {
        return attrs;
    }

    /**
     * Below 1.3, the four thread start and end count attributes get their threads_ names; absent
     * ones are simply skipped.
     */
    private Attributes upgradeDataAttrs(Attributes attrs) {
        AttributesImpl newAttrs = null;
        if (m_version.lessThan(Version.VERSION_1_3)) {
            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            }
            int idx = attrs.getIndex("total_start_count");
            if (idx >= 0) {
                newAttrs.setLocalName(idx, "threads_total_start");
                newAttrs.setQName(idx, "threads_total_start");
            }
            idx = attrs.getIndex("total_end_count");
            if (idx >= 0) {
                newAttrs.setLocalName(idx, "threads_total_end");
                newAttrs.setQName(idx, "threads_total_end");
            }
            idx = attrs.getIndex("daemon_start_count");
            if (idx >= 0) {
                newAttrs.setLocalName(idx, "threads_daemon_start");
                newAttrs.setQName(idx, "threads_daemon_start");
            }
            idx = attrs.getIndex("daemon_end_count");
            if (idx >= 0) {
                newAttrs.setLocalName(idx, "threads_daemon_end");
                newAttrs.setQName(idx, "threads_daemon_end");
            }
        }
        return (newAttrs == null) ? attrs: newAttrs;
    }

    /**
     * Below 1.3, post_hu, ptime and heap_sz inside a gc data element are renamed to their long
     * names, each only when present.
     */
    private Attributes upgradeGcDataAttrs(Attributes attrs) {
        AttributesImpl newAttrs = null;
        if (m_version.lessThan(Version.VERSION_1_3)) {
            int postHeapUsageIndex = attrs.getIndex("post_hu");
            int pauseTimeIndex = attrs.getIndex("ptime");            
            int postHeapSize = attrs.getIndex("heap_sz");

            if (newAttrs == null) {
                newAttrs = new AttributesImpl(attrs);
            }
            if (postHeapUsageIndex >= 0) {
                newAttrs.setLocalName(postHeapUsageIndex, "post_heap_usage");
                newAttrs.setQName(postHeapUsageIndex, "post_heap_usage");
            }
            if (pauseTimeIndex >= 0) {
                newAttrs.setLocalName(pauseTimeIndex, "pause_time");
                newAttrs.setQName(pauseTimeIndex, "pause_time");
            }
            if (postHeapSize >= 0) {
                newAttrs.setLocalName(postHeapSize, "post_heap_size");
                newAttrs.setQName(postHeapSize, "post_heap_size");
            }
        }
        return (newAttrs == null) ? attrs : newAttrs;
    }
    
    /**
     * Below 3.5, thin_contented and fat_contented are renamed to the contended spellings; a copy
     * is made even when neither attribute is present.
     */
    private Attributes upgradeLockProfileAttrs(Attributes attrs) {
        AttributesImpl newAttrs = null;
        if (m_version.lessThan(Version.VERSION_3_5)) {
            newAttrs = new AttributesImpl(attrs);
            // attributes renamed
            int idx = attrs.getIndex("thin_contented");

            if (idx >= 0) {
                newAttrs.setLocalName(idx, "thin_contended");
                newAttrs.setQName(idx, "thin_contended");
            }
            idx = attrs.getIndex("fat_contented");
            if (idx >= 0) {
                newAttrs.setLocalName(idx, "fat_contended");
                newAttrs.setQName(idx, "fat_contended");
            }
        }
        return (newAttrs == null) ? attrs : newAttrs;
    }    
}
