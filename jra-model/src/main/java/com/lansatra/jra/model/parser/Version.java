package com.lansatra.jra.model.parser;

import java.util.StringTokenizer;

/**
 * Class that represents a dump file version, made up of a major and a
 * minor number.
 */
public class Version implements Comparable {

	// Predefined versions possible to compare against
	public static final Version VERSION_NEG_1_0 = new Version(-1, 0);
	public static final Version VERSION_0_0 = new Version(0, 0);
	/**
	 * Marks an unparsable version string; it also equals a parsed "2147483647.2147483647".
	 */
	public static final Version VERSION_UNKNOWN = new Version(Integer.MAX_VALUE, Integer.MAX_VALUE);
	public static final Version VERSION_1_3 = new Version(1, 3);
	public static final Version VERSION_1_4 = new Version(1, 4);
	public static final Version VERSION_1_5 = new Version(1, 5);
	public static final Version VERSION_1_8 = new Version(1, 8);
	public static final Version VERSION_2_0 = new Version(2, 0);
	public static final Version VERSION_2_2 = new Version(2, 2);
	public static final Version VERSION_3_0 = new Version(3, 0);
	public static final Version VERSION_3_2 = new Version(3, 2);
	public static final Version VERSION_3_5 = new Version(3, 5);

	// When parsing strings as versions, any of these is a valid version separator
	public static final String SEPARATORS = ".,";
	// Using this as separator when producing strings representing versions
	public static final char DEFAULT_SEPARATOR = '.';

	// Our major version numer
	protected int m_major;

	// Our minor version numer
	protected int m_minor;

	// String representation of this object as passed in the constructor
	private String m_versionString;

	/**
	 * Constructs a version by parsing a string
	 */
	public Version(String versionString) {
		try {
			initializeFromString(versionString);
		} catch (Exception e) {
			// With assertions enabled this throws AssertionError, which is not an Exception, so
			// construction fails instead of falling back.
			assert (false) : "Malformed version string";
			// This is because we want to use UNKNOWN when we see a malformed
			// version  
			m_major = VERSION_UNKNOWN.getMajor();
			// Both fields are overwritten because a failure after the major part, as in "3.x", has
			// already set m_major.
			m_minor = VERSION_UNKNOWN.getMinor();
		}
	}

	private void initializeFromString(String versionString) throws Exception {
		m_versionString = versionString;
		
		// Either '.' or ',' splits, and empty tokens are skipped, so "1,5", "1.5" and "1..5" all
		// give 1.5.
		StringTokenizer st = new StringTokenizer(versionString, SEPARATORS);

		if (st.hasMoreElements()) {
			m_major = getNumber(st.nextToken());
		}

		// A missing minor stays 0, so "3" gives 3.0; tokens after the second are ignored, so
		// "1.5.7" gives 1.5.
		if (st.hasMoreElements()) {
			m_minor = getNumber(st.nextToken());
		}
	}
	
	public int getNumber(String number) throws Exception {
		return Integer.parseInt(number);
	}

	/**
	 * Create a new Version, with a given major and minor version number.
	 */
	private Version(int major, int minor) {
		m_major = major;
		m_minor = minor;
	}

	/**
	 * The major versionnumber
	 */
	public int getMajor() {
		return m_major;
	}

	/**
	 * The minor versionnumber
	 */
	public int getMinor() {
		return m_minor;
	}

	/**
	 * Determine if this version is strictly less than some other version.
	 */
	public boolean lessThan(Version version) {
		if (compareTo(version) < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determine if this version is strictly greater than some other version.
	 */
	public boolean greaterThan(Version version) {
		if (compareTo(version) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compare two versions for equality.
	 */
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}

		if (!(that instanceof Version)) {
			return false;
		}

		Version versionThat = (Version)that;

		if ((getMajor() == versionThat.getMajor())
			&& (getMinor() == versionThat.getMinor())) {
			return true;
		}

		return false;
	}

	/**
	 * Compare for natural ordering.
	 */
	public int compareTo(Object version) {

		Version otherVersion = (Version) version;

		if (otherVersion.getMajor() != getMajor()) {
			// Only the sign of the result matters; lessThan and greaterThan test it against zero.
			return getMajor() - otherVersion.getMajor();
		} else {
			return getMinor() - otherVersion.getMinor();
		}
	}
	
    /**
     * {@inheritDoc}
     */
	public String toString() {
		if (this.equals(VERSION_UNKNOWN)) {
			assert (false) : "Malformed version string";
			// Returns the text given to the constructor, so a malformed string is shown as
			// written.
			return m_versionString;
		} else {
			// Always prints '.', so a version parsed from "1,5" prints as "1.5".
			return (Integer.toString(getMajor()) + DEFAULT_SEPARATOR	+ Integer.toString(getMinor()));
		}
	}
}
