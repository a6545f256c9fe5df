package com.lansatra.jra.model;

/**
 * One recording parameter: a key, the type of its value, and the value.
 */
public class RecordingParameter {

    /**
     * The type of a parameter value, which turns the string in the recording
     * into a value object.
     */
    public static class DataType {

        public static final DataType STRING = new DataType("string");

        public static final DataType INTEGER = new DataType("int");

        public static final DataType LONG = new DataType("long");

        public static final DataType DOUBLE = new DataType("double");

        public static final DataType BOOLEAN = new DataType("boolean");

        /**
         * getType searches only this array, and the first name that matches wins. A new type must
         * be added here as well.
         */
        private static final DataType[] TYPES = {STRING, INTEGER, LONG, DOUBLE, BOOLEAN};

        private final String m_name;

        private DataType(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        /**
         * Creates the value of this type from its string form.
         *
         * @param value the string form, may be null.
         * @return a String, Integer, Long, Double or Boolean ("1" or "true"
         *         is true), or null for null.
         * @exception NumberFormatException a number does not parse.
         */
        public Object createFromString(String value) {
            // Null is returned before any parsing for every type. A STRING value is returned
            // untrimmed.
            if (value == null || this == STRING) {
                return value;
            } else if (this == INTEGER) {
                // Trimmed, so " 42 " parses. Values outside the int range throw
                // NumberFormatException.
                return Integer.valueOf(value.trim());
            } else if (this == LONG) {
                return Long.valueOf(value.trim());
            } else if (this == DOUBLE) {
                // The comma becomes a dot, so "1,5" parses as 1.5. "1,234.5" becomes "1.234.5" and
                // throws NumberFormatException.
                return Double.valueOf(value.trim().replace(',', '.'));
            } else {
                // Never throws. Anything other than "1" or "true" in any case is false; for
                // example, "yes" gives false.
                return Boolean.valueOf("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
            }
        }

        public String toString() {
            return m_name;
        }
    }

    private final String m_key;

    private final DataType m_dataType;

    private final Object m_value;

    /**
     * The value is not checked against the data type.
     */
    public RecordingParameter(String key, DataType dataType, Object value) {
        m_key = key;
        m_dataType = dataType;
        m_value = value;
    }

    /**
     * Looks up a data type by name: string, int, long, double or boolean
     * (ignoring case).
     *
     * @param name the name, may be null.
     * @return the type; the string type for null or an unknown name.
     */
    public static DataType getType(String name) {
        // A null name skips the loop. Names are trimmed and case is ignored, so " LONG " finds
        // LONG.
        for (int i = 0; name != null && i < DataType.TYPES.length; i++) {
            if (DataType.TYPES[i].getName().equalsIgnoreCase(name.trim())) {
                return DataType.TYPES[i];
            }
        }
        return DataType.STRING;
    }

    /**
     * @return The key, without the <code>opt_</code> prefix.
     */
    public String getKey() {
        return m_key;
    }

    public Object getValue() {
        return m_value;
    }
}
