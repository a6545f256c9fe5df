package com.lansatra.jra;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the GUI tests: a folder for the files a test writes, and no
 * dialog left showing after a test.
 */
public abstract class JraGuiTestCase {

	/**
	 * A fresh folder for every test, deleted after it.
	 */
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/**
	 * Runs after failed tests too, so a leftover modal dialog cannot block the next test on the
	 * shared window.
	 */
	@After
	public void closeDialogs() {
		JraGuiSupport.closeDialogs();
	}
}
