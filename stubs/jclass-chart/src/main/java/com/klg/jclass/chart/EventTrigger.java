/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * A mouse action bound to modifiers. Kept only as a value: the replacement has no user customizing.
 */
public class EventTrigger {
	private int m_modifiers;
	private int m_action;

	public EventTrigger(int modifiers, int action) {
		m_modifiers = modifiers;
		m_action = action;
	}
}
