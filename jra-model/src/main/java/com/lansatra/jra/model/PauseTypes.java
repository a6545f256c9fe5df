package com.lansatra.jra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The GC pause types and pause part types of a recording, collected as the
 * names are met. Every name is given one canonical type string, used as a map
 * key by the latency model. A part type is made unique across pause types by
 * prefixing the part name with its pause type ("pause type: part").
 */
public class PauseTypes {

    /**
     * Pause name to its canonical pause type.
     */
    private final Map m_pauseTypes = new HashMap();

    /**
     * Pause type to a map of part name to part type, in the order first met.
     */
    private final Map m_partTypes = new LinkedHashMap();

    PauseTypes() {
    }

    /**
     * @param name the name of a GC pause.
     * @return The canonical pause type of that name.
     */
    public String getGcPauseType(String name) {
        String type = (String) m_pauseTypes.get(name);
        if (type == null) {
            // The first name met is its own canonical type. Its part map is created at the same
            // time, so getPausePartType always finds one.
            type = name;
            m_pauseTypes.put(name, type);
            m_partTypes.put(type, new LinkedHashMap());
        }
        return type;
    }

    /**
     * @param pauseType a pause type from {@link #getGcPauseType(String)}.
     * @param part the name of a part of such a pause.
     * @return The canonical part type, unique across pause types.
     */
    public String getPausePartType(String pauseType, String part) {
        // Goes through getGcPauseType, so an unmet pause type is registered rather than giving a
        // null map. For example, "young" and "mark" give "young: mark".
        Map parts = (Map) m_partTypes.get(getGcPauseType(pauseType));
        String partType = (String) parts.get(part);
        if (partType == null) {
            partType = pauseType + ": " + part;
            parts.put(part, partType);
        }
        return partType;
    }

    /**
     * @return The pause types, in the order first met.
     */
    public Collection getGcPauseTypes() {
        // A read-only view that still reflects pause types added later.
        return Collections.unmodifiableCollection(m_partTypes.keySet());
    }

    /**
     * @param pauseType a pause type.
     * @return The part types of that pause type, in the order first met.
     */
    public Collection getPausePartTypes(String pauseType) {
        Map parts = (Map) m_partTypes.get(pauseType);
        if (parts == null) {
            // An unknown pause type gives an empty list and is not registered.
            return new ArrayList(0);
        }
        return Collections.unmodifiableCollection(parts.values());
    }
}
