package com.lansatra.jra.application;

import com.lansatra.jra.resource.ResourceAnchor;
import com.lansatra.jra.util.ToolbarIcon;
import com.lansatra.jra.util.WaitCursorEventQueue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Base for operations shown in menus, popups and the tool bar. Each component is created on first
 * request and cached. A Swing component has only one parent, so the menu and the popup each need
 * their own item.
 */
public abstract class JraUIOperation extends AbstractAction {
    private final String m_name;
    private final char m_mnemonic;
    private final String m_description;
    private final String m_iconName;
    private final String m_actionCommand;
    private final KeyStroke m_shortcut;
    private JMenuItem m_menuItem;
    private JMenuItem m_popupMenuItem;
    private JButton m_button;
    
    /**
     * Constructor
     * @param name the name of the item
     * @param mnemonic the mnemonic of the item
     * @param description the description of the item
     * @param actionCommand the action this item performs
     * @param iconName the icon
     * @param shortcut the shortcut key
     */
    JraUIOperation(final String name, final char mnemonic, final String description, final String actionCommand, final String iconName, final KeyStroke shortcut)
    {
        m_name = name;
        m_mnemonic = mnemonic;
        m_description = description;
        m_actionCommand = actionCommand;
        m_iconName = iconName;
        m_shortcut = shortcut;

        // Every instance registers itself here, before the body of any subclass constructor has
        // run.
        AllUIOperations.addOperation(this);
    }
   
    /**
     * Getter, returns the button
     * @return button
     */
    public JButton getToolBarButton() {
        if (m_button == null){
            m_button = new JButton();

            m_button.setName(getName());

            // getIcon returns null only for a null icon name, so an operation without an icon name
            // shows the blank icon.
            Icon icon = getIcon(getIconName());
            // Fall back to a blank icon
            if(icon == null) {
                icon = getIcon("blank");
            }
            m_button.setIcon(icon);
            m_button.setHorizontalTextPosition(SwingConstants.CENTER);
            m_button.setVerticalTextPosition(SwingConstants.BOTTOM);
            m_button.setToolTipText (getName()) ;

            // Without an action command the button is not wired to this action, and clicking it
            // does nothing.
            if (getActionCommand() != null) {
                m_button.setActionCommand (getActionCommand());
                m_button.addActionListener (this) ;
            }
        }

        return m_button;
    }
    
    /**
     * Getter, returns the menu item
     * @return menu item
     */
    public JMenuItem getMenuItem(){
        if (m_menuItem == null){
            m_menuItem = new JMenuItem(getName());
            // Without an action command the item gets neither a listener nor an icon. The
            // accelerator and mnemonic are still set.
            if (getActionCommand() != null) {
                m_menuItem.setActionCommand (getActionCommand());
                m_menuItem.addActionListener (this);
                m_menuItem.setIcon(getMenuIcon());
            }
            if (getShortcut() != null){
                m_menuItem.setAccelerator(getShortcut());
            }
            m_menuItem.setMnemonic(m_mnemonic);
        }

        return m_menuItem;
    }
    
    /**
     * Getter, returns a popup menu item
     * @return a menu item
     */
    public JMenuItem getPopupMenuItem(){
        if (m_popupMenuItem == null){
            m_popupMenuItem = new JMenuItem(getName());
            if (getActionCommand() != null){
                m_popupMenuItem.setActionCommand(getActionCommand());
                m_popupMenuItem.addActionListener(this);
                m_popupMenuItem.setIcon(getMenuIcon());
            }
        }

        return m_popupMenuItem;
    }

    /**
     * Getter, returns the action command
     * @return action command
     */
    public String getActionCommand() {
        return m_actionCommand;
    }
    
    /**
     * Getter, returns the description
     * @return description
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * Getter, returns the icon name
     * @return icon name
     */
    public String getIconName() {
        return m_iconName;
    }

    /**
     * Getter, returns the name
     * @return name
     */
    public String getName() {
        return m_name;
    }
    
    /**
     * Getter, returns the shortcut key
     * @return shortcut
     */
    public KeyStroke getShortcut() {
        return m_shortcut;
    }

    /**
     * Helper to retrieve an icon 
     * @param iconName the icons name as in resources
     * @return Returns an icon
     */
    protected static Icon getIcon(final String iconName) {
        if(iconName == null)
            return null;
        
        // Get icon
        ImageIcon icon = new ImageIcon(ResourceAnchor.class.getResource(iconName));

        return new ToolbarIcon(icon.getImage());
    }
    
    protected Icon getMenuIcon(){
        return getIcon(getIconName());
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent e) 
    {
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // The wait cursor queue is pushed before the operation runs, so a long operation shows the
        // wait cursor.
        eventQueue.push(new WaitCursorEventQueue(500));
        
        // Dispatch goes by action command through AllUIOperations rather than calling doAction on
        // this instance.
        AllUIOperations.executeAction (e.getActionCommand()) ;
    }

    public abstract void doAction();

    /**
     * Meant to be redefined in extending classes
     * @param modOperandi the modus operandi
     */
    public void setModusOperandi(String modOperandi){
    }
}
