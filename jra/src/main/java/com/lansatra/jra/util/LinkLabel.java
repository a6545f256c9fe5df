/*
 * A label that shows underlined text, switches between a normal and a hover colour as the mouse
 * enters and leaves, and passes its URL to BrowserControl when clicked. The inner mouse listener
 * drives the two protected hooks, and the constructor calls the exit hook once to set the initial
 * look.
 */
package com.lansatra.jra.util;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A label that opens its URL in a browser when clicked.
 */
public class LinkLabel extends JLabel
{
  /**
   * The plain label text is kept here because the displayed text is replaced by an HTML-wrapped
   * copy.
   */
  private String m_originalText;
  private String m_url;


  private Color m_hoverColor = Color.blue;
  private Color m_textColor = new Color(111, 111, 255);

  private class MouseTracker extends MouseAdapter
  {
    @Override
    public void mouseClicked(MouseEvent event)
    {
      if (event.getSource() == LinkLabel.this)
      {
        try
        {
          BrowserControl.displayURL(m_url);
        }
        catch (IOException e)
        {
          // If the URL cannot be opened, the error is shown in a message dialog over this label
          // instead of being thrown on.
          JOptionPane.showMessageDialog(LinkLabel.this,"The url " + m_url + " could now be opened du to the following error: " + e.getMessage());
        }
      }
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
      onMouseEntered();
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
      onMouseExited();
    }
  }


  public LinkLabel(String label, String url)
  {
    m_originalText = label;
    setText(label);
    m_url = url;
    onMouseExited();
    addMouseListener( new MouseTracker());
  }

  public Color getTextColor()
  {
    return m_textColor;
  }

  /**
   * A new colour only shows after the next mouse exit, because only the hooks call setForeground.
   */
  public void setTextColor(Color color)
  {
    m_textColor = color;
  }

  public Color getHoverColor()
  {
    return m_hoverColor;
  }

  /**
   * Sets the hover color.
   *
   * @param color The hover color to set.
   */
  public void setHoverColor(Color color)
  {
    m_hoverColor = color;
  }

  protected void onMouseEntered()
  {
    setForeground(getHoverColor());
    setText("<html><u>" + m_originalText + "</u></html>");
  }

  protected void onMouseExited()
  {
    setForeground(getTextColor());
    setText("<html><u>" + m_originalText + "</u></html>");
  }
}
