/*
 * Holds the console's file locations and the preference keys with their default values.
 * CONSOLE_HOME_DIR is built from the user.home system property. DATA_BASEDIR is built from
 * CONSOLE_HOME_DIR, and DEFAULT_PERSISTENCE_PATH from DATA_BASEDIR. All three are fixed once when
 * the interface is initialised. Every key string shares the com.lansatra.console.preferences
 * prefix, and every default, even a number or a flag, is stored as text.
 */
package com.lansatra.console.util;

import java.io.File;

/**
 * Provides various strings and keys for preferences and config.
 *
 */
public interface PreferencesKeys {

	/** The console home directory below the user's home directory. */
	public static final String CONSOLE_HOME_DIR = System
			.getProperty("user.home")
			+ File.separator + "ManagementConsole" + File.separator;

	/** The directory containing all data for e.g. persistence. */
	public static final String DATA_BASEDIR = CONSOLE_HOME_DIR + "data"
			+ File.separator;

    /**
     * Each key here is only the name under which a setting is stored; the DEFAULT_ constants below
     * give the fallback text for most of them.
     */
    public static final String PROPERTY_SMTP_SERVER                    = "com.lansatra.console.preferences.smtpserver";
	public static final String PROPERTY_EMAIL                          = "com.lansatra.console.preferences.email";
    /**
     * The key text ends in expert_mode even though the constant is named for the modus operandi,
     * and its default below is the text administrator.
     */
    public static final String PROPERTY_MODUS_OPERANDI                 = "com.lansatra.console.preferences.expert_mode";
    public static final String PROPERTY_LOG_FILE                       = "com.lansatra.console.preferences.log_file";
    public static final String PROPERTY_PERSISTENCE_PATH               = "com.lansatra.console.preferences.persistence_path";
    public static final String PROPERTY_CPU_PERSISTENCE_ENABLED        = "com.lansatra.console.preferences.cpu_persistence_enabled";
    public static final String PROPERTY_GC_PERSISTENCE_ENABLED         = "com.lansatra.console.preferences.gc_persistence_enabled";
    public static final String PROPERTY_HEAP_PERSISTENCE_ENABLED       = "com.lansatra.console.preferences.heap_persistence_enabled";
    public static final String PROPERTY_SOCKET_TIMEOUT                 = "com.lansatra.console.preferences.socket_timeout";
    public static final String PROPERTY_RMP_REPLY_TIMEOUT              = "com.lansatra.console.preferences.rmp_reply_timeout";
    /**
     * The two JDP keys use a dotted jdp sub-path, where the other keys join their words with
     * underscores.
     */
    public final static String PROPERTY_JDP_PORT                       = "com.lansatra.console.preferences.jdp.port";
	public final static String PROPERTY_JDP_ADDRESS                    = "com.lansatra.console.preferences.jdp.address";
    //the update interval preference
    public final static String PROPERTY_UPDATE_INTERVAL                = "com.lansatra.console.preferences.updateinterval";
    
    public static final String DEFAULT_VALUE_SMTP_SERVER            =  "mail.example.com";
	public static final String DEFAULT_VALUE_EMAIL                  =  "email@example.com";
	public static final String DEFAULT_VALUE_MODUS_OPERANDI         =  "administrator";
    public static final String DEFAULT_VALUE_LOG_FILE               =  "default.log";
	/**
	 * Resolves to a path that ends in a separator, for example /home/u/ManagementConsole/data/
	 * when user.home is /home/u.
	 */
	public static final String DEFAULT_PERSISTENCE_PATH             =  PreferencesKeys.DATA_BASEDIR;
    /**
     * The three persistence flags default to the text false rather than a boolean value.
     */
    public static final String DEFAULT_CPU_PERSISTENCE_ENABLED      =  "false";
    public static final String DEFAULT_GC_PERSISTENCE_ENABLED       =  "false";
    public static final String DEFAULT_HEAP_PERSISTENCE_ENABLED     =  "false";
    /**
     * The timeout defaults are decimal strings, 15000 and 10000, so they must be turned into
     * numbers before they can be used.
     */
    public static final String DEFAULT_SOCKET_TIMEOUT               =  "15000";
    public static final String DEFAULT_RMP_REPLY_TIMEOUT            =  "10000";
}
