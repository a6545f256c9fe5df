/*
 * Adds name completion from the file list to the file chooser's name box, and changes how approve,
 * list selection and property changes are handled. The superclass gets its approve action and list
 * listener through two overridden factory methods. Each keeps the superclass version in a field
 * and returns a wrapper that calls it. While the approve wrapper runs it raises two flags: the
 * list wrapper drops events, and the property wrapper holds back file-selection-mode changes. The
 * inner completer is built with the name field and listens to its caret and keys, and the property
 * wrapper resets it whenever the directory or selected file changes.
 */
package workshop.core.plaf;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Caret;
import javax.swing.text.Position;

public class JbFileChooserUI extends MetalFileChooserUI
{
  /**
   * Localized description text read from the UI defaults for the chooser's locale in
   * installStrings; null until then.
   */
  protected String sFileDesc = null;

  /**
   * Superclass listener and action, captured when the superclass asks for them; the wrappers call
   * through them, so they must be set before any selection or approve event arrives.
   */
  private ListSelectionListener _superLSL;
  private Action _superAction;
  /**
   * Both are true only while an approve runs: _suppressModeChanges keeps the temporary mode switch
   * from reaching the parent property listener, and _hideSelectionChanges keeps list events from
   * the superclass listener.
   */
  private boolean _suppressModeChanges = false;
  private boolean _hideSelectionChanges = false;
  /**
   * Created with the name field in createFilenameTextfield; the property listener calls reset on
   * it, so it must exist before directory or selection changes arrive.
   */
  private AutoCompleter _autoCompleter = null;

  private Action _approve = new AbstractAction()
  {
    public void actionPerformed( ActionEvent e )
    {
      // Raised first so the mode switch and selection changes made below are not echoed back
      // through the wrappers.
      _hideSelectionChanges = _suppressModeChanges = true;
      JFileChooser fc = getFileChooser();
      String filename = getFileName();
      File dir = fc.getCurrentDirectory();

      File file = null;
      if( filename != null && filename.length() > 0 )
      {
        // A relative name is resolved against the current directory, e.g. "a.txt" in /home/u gives
        // /home/u/a.txt.
        file = new File( filename );
        if( !file.isAbsolute() )
          file = new File( dir, filename );
      }

      int oldMode = fc.getFileSelectionMode();
      // An action command of a single newline switches the chooser to files only for this approve;
      // the old mode is put back after the superclass action runs.
      if( e.getActionCommand().equals( "\n" ) )
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );

      // With directory selection on and an empty name, approving picks the current directory
      // itself. The chooser moves to the parent and the box gets the directory's name before the
      // superclass action runs, e.g. in /home/u the chooser goes to /home and the box shows u.
      if( fc.isDirectorySelectionEnabled() && 
          (filename == null || filename.length() == 0) )
      {
        File parent = dir.getParentFile();
        fc.setCurrentDirectory( parent );
        setFileName( dir.getName() );
        _superAction.actionPerformed( e );
      }
      else
        try
        {
          // On success the name box is cleared; a PatternSyntaxException from the superclass
          // action is swallowed and leaves the box as it was.
          _superAction.actionPerformed( e );
          setFileName( "" );
        }
        catch( PatternSyntaxException patex )
        {
          // ignore
        }

      if( oldMode != fc.getFileSelectionMode() )
        fc.setFileSelectionMode( oldMode );

      _hideSelectionChanges = _suppressModeChanges = false;
    }
  };

  private ListSelectionListener _lsl = new ListSelectionListener()
  {
    public void valueChanged( ListSelectionEvent e )
    {
      // Events are dropped entirely while an approve is running.
      if( !_hideSelectionChanges )
      {
          _superLSL.valueChanged( e );
          // Only once the selection settles is a selected directory pushed to the chooser as its
          // selected file; plain files are left to the superclass listener.
          if( !e.getValueIsAdjusting() )
          {
            JFileChooser chooser = getFileChooser();
            JList list = (JList) e.getSource();

            File file = (File) list.getSelectedValue();
            if( file != null && file.isDirectory() )
              chooser.setSelectedFile( file );
          }
       }
    }
  };

    public JbFileChooserUI(JFileChooser fileChooser) 
    {
        super(fileChooser);
    }


  public Action getApproveSelectionAction()
  {
      // The superclass action is captured here and only called from _approve, so this getter must
      // run before the action is used.
      _superAction = super.getApproveSelectionAction();
      return _approve;
  }

  public ListSelectionListener createListSelectionListener(JFileChooser fc)
  {
      // Captured the same way; _lsl calls it for every event it passes on.
      _superLSL = super.createListSelectionListener(fc);
      return _lsl;
  }

  public static ComponentUI createUI(JComponent fileChooserComponent) 
  {
    JbFileChooserUI fileChooserUI = null;

    // Any other component yields null.
    if (fileChooserComponent instanceof JFileChooser) 
      fileChooserUI = new JbFileChooserUI((JFileChooser) fileChooserComponent);

    return fileChooserUI;
  }

  protected void installStrings(JFileChooser fc) 
  {
    super.installStrings(fc);
    Locale l = fc.getLocale();
    sFileDesc = UIManager.getString("FileChooser.fileDescriptionText", l);
  }

	public void installComponents(JFileChooser fc) 
  {
		super.installComponents(fc);
    getFilenameTextfield();
	}

	protected JTextField createFilenameTextfield(JFileChooser fc) 
  {
    JTextField tf = super.createFilenameTextfield( fc );
    // Each new field gets its own completer, which replaces the previous one in _autoCompleter.
    _autoCompleter = new AutoCompleter( tf );
    tf.addCaretListener( _autoCompleter );
    tf.addKeyListener( _autoCompleter );
    return tf;
  }

  protected JPanel createList( JFileChooser fc ) 
  {
    JPanel panel = super.createList( fc );
    // Walks the scroll pane's children from last to first and stops each scroll bar from taking
    // keyboard focus; other children are left as they are.
    for( int i = _scrollPane.countComponents() - 1; i >= 0; --i )
    {
      Component bar = _scrollPane.getComponent(i);
      if( bar instanceof JScrollBar )
        bar.setFocusable( false );
    }
    return panel;
  }

  public PropertyChangeListener createPropertyChangeListener(JFileChooser fc) 
  {
      final PropertyChangeListener _parentPCL =
          super.createPropertyChangeListener( fc );

      return new PropertyChangeListener()
      {
          public void propertyChange(PropertyChangeEvent e)
          {
              String s = e.getPropertyName();

              // After the parent listener has handled a new directory, the name box and the
              // completer's state are cleared.
              if( s.equals( JFileChooser.DIRECTORY_CHANGED_PROPERTY ) )
              {
                  _parentPCL.propertyChange( e );
                  setFileName("");
                  _autoCompleter.reset( false );
              }
              else if( s == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY )
              {
                  _parentPCL.propertyChange( e );
                  File f = (File) e.getNewValue();
                  // A directory chosen as the selected file is scrolled into view in the list.
                  if( f != null && f.isDirectory() )
                      ensureFileIsVisible(getFileChooser(), f );
                  _autoCompleter.reset( false );
              }
              else if( s == JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY )
              {
                  // While an approve runs, mode changes are not passed on, so the parent listener
                  // never sees the temporary files-only switch or its undo.
                  if( _suppressModeChanges )
                      return;
                  _parentPCL.propertyChange( e );
              }
              else
                  _parentPCL.propertyChange( e );
          }
      };
  }

	// Returns the leading part of strA that matches strB, ignoring case
	static String initialMatch( String strA, String strB )
	{
		// A null first argument returns the second unchanged, so a caller can seed a running
		// common prefix with the first name. Example: initialMatch("Report", "repo.txt") matches
		// R/r, e, p and o, stops at r against '.', and returns "Repo" in strA's case.
		if( strA == null )
			return strB;
		assert( strB != null );
		int i, maxLen = Math.min( strA.length(), strB.length() );
		for( i = 0; i < maxLen; i++ )
		{
			char chA = strA.charAt( i );
			char chB = strB.charAt( i );
			if( Character.toUpperCase( chA ) != Character.toUpperCase( chB ) )
				break;
		}            
		return strA.substring( 0, i );
	}

  private class AutoCompleter
    implements CaretListener, KeyListener, Runnable
  {
    /**
     * _previousText is the full text last set by a completion, or null; _typedText is what the
     * user typed, in the user's own case; _pending folds caret events into one queued run;
     * _prevDot is the selection start at the end of the last run; _dirListIndex is the index of
     * the last match.
     */
    JTextField _textField;
    String _previousText;
    String _typedText;
    boolean _pending = false;
    int    _prevDot = 0;
    int _dirListIndex = -1;

    //Allows us to search the list of files for matching names
    public AutoCompleter( JTextField tf )
    {
      _textField = tf;
      reset( false );
    }

    public void keyPressed( KeyEvent e )
    {
      // Ignore the event if it has already been consumed
      if( e.isConsumed() )
        return;

      // Plain Up or Down step to the next or previous matching entry, but only when the selection
      // runs to the end of the text, as it does while a completion's tail is selected. The dot
      // then marks the end of the typed part. The key is consumed either way.
      if( e.getModifiers() == 0 &&
        ( e.getKeyCode() == KeyEvent.VK_DOWN || 
          e.getKeyCode() == KeyEvent.VK_UP ) )
      {
        String user = _textField.getText();
        Caret caret = _textField.getCaret();
        if( caret.getMark() == user.length() )
        {
          user = user.substring(0, caret.getDot());
          if( e.getKeyCode() == KeyEvent.VK_DOWN )
            findFileCompletion( user, 1, Position.Bias.Forward );
          else
            findFileCompletion( user, -1, Position.Bias.Backward );
        }
        e.consume();
      }
      else if( ( e.getModifiers() & KeyEvent.CTRL_MASK ) != 0 &&
        e.getKeyCode() == KeyEvent.VK_SPACE )
      {
        // Ctrl+Space extends the text to the part shared by all matching names, and is consumed
        // only when that case applies.
        String user = _textField.getText();
        Caret caret = _textField.getCaret();
        if( caret.getMark() == user.length() )
        {
          user = user.substring(0, caret.getDot());
          completeToDifference( user );
          e.consume();
        }
      }
    }

    /**
     * Example: if report.txt and then Report.doc match "rep", the shared part is "report." and the
     * box is set to it. If Readme and report match "re", the shared part "Re" equals the prefix
     * ignoring case, so the box is left alone.
     */
    private void completeToDifference( String prefix )
    {
      JList list = getFileList();
      ListModel model = list.getModel();
      int count = model.getSize();
      int match, last = -1;
      String inCommon = null;
      // Each match lies past the one before; the search stops at the end
      // of the list instead of wrapping round to the first match again.
      for( match = count > 0 ? list.getNextMatch( prefix, 0, Position.Bias.Forward ) : -1 ;
        match > last && match < count ;
        last = match, match = match + 1 < count ? list.getNextMatch( prefix, match + 1, Position.Bias.Forward ) : -1 )
      {
        //Check each name in the list that matches the prefix
        Object obj = model.getElementAt(match);
        // Entries that are not File objects are skipped.
        if( obj instanceof File )
        {
          //Keep the part that all matching names have in common, ignoring case
          String str = ((File)obj).getName();
          inCommon = initialMatch( inCommon, str );
        }
      }

      // If the matching names share more than the text that the user
      // typed in to the box, update the box with the shared part.
      if( inCommon == null || inCommon.length() == 0 )
      {
        // No match, or matches with nothing in common, leave the box unchanged.
        return;
      }
      else if( inCommon.compareToIgnoreCase( prefix ) != 0 )
        _textField.setText( inCommon );
    }

    public void keyReleased( KeyEvent e )
    {
      // Plain Up and Down are also consumed on release and, below, when typed, so the field never
      // acts on them.
      if( e.getModifiers() == 0 &&
        ( e.getKeyCode() == KeyEvent.VK_DOWN || 
          e.getKeyCode() == KeyEvent.VK_UP ) )
      {
        e.consume();
      }
    }

    public void keyTyped( KeyEvent e )
    {
      if( e.getModifiers() == 0 && 
        ( e.getKeyCode() == KeyEvent.VK_DOWN || 
          e.getKeyCode() == KeyEvent.VK_UP ) )
        e.consume();
    }

    public void caretUpdate( CaretEvent e )
    {
        // Caret events arriving before the queued run executes are folded into it, so the run sees
        // the field after all of them.
        if( _pending )
            return;

        _pending = true;
        SwingUtilities.invokeLater( this );
    }

    public void run()
    {
        try
        {
            Caret caret = _textField.getCaret();
            String user = _textField.getText();
            // Only complete when the caret is at the end of the text and nothing is selected
            if( caret.getDot() != 0 && caret.getMark() == caret.getDot() &&
                    caret.getDot() == user.length() )
            {
                // _typedText is rebuilt first so a revert restores the user's own case. Then a
                // shrinking caret whose text is still a prefix of the shown completion is left
                // alone, and a growing caret tries to complete; anything else reverts.
                trackOriginalText( user );

                // Don't add extra text if the user is deleting
                if( !((caret.getDot() <= _prevDot && _previousText != null &&
                        _previousText.length() >= user.length() &&
                        _previousText.substring(0, user.length()).equals(user)) ||
                      (caret.getDot() > _prevDot && doAutoComplete(user))) )
                {
                    // Could not complete text; revert text to what the user typed
                    revertToOriginalText();
                }
            }
            else if( _previousText != null && user.compareTo( _previousText ) != 0 )
                reset( true );

            // After a completion this is the typed length. Example: typed "rep", shown
            // "report.txt" with "ort.txt" selected; backspace leaves "rep" with the caret at 3,
            // equal to _prevDot and a prefix of _previousText, so nothing is added back.
            _prevDot = Math.min( caret.getDot(), caret.getMark() );
        }
        finally
        {
            // Cleared in finally so an exception does not block later caret events.
            _pending = false;
        }
    }

    public void reset( boolean setDirectory )
    {
        // Forgets the shown completion and typed text and restarts list stepping at index 0; with
        // setDirectory true it also clears the superclass's directory record.
        _previousText = null;
        _typedText = "";
        _dirListIndex = 0;
        if( setDirectory )
        {
            setDirectorySelected( false );
            setDirectory( null );
        }
    }

    private boolean doAutoComplete( String user )
    {
        // If there is a complete (and prior) completion available, just use it
        if( _previousText != null && _previousText.length() >= user.length() &&
                _previousText.substring(0, user.length()).equals(user) )
        {
            // A character that agrees with the completion already shown reuses it without a list
            // search; this test is case-sensitive.
            setCompletionText( user, _previousText );
            return true;
        }

        // Otherwise the search starts from the top of the list.
        return findFileCompletion( user, 0, Position.Bias.Forward );
    }

    protected boolean findFileCompletion( String prefix, int direction, Position.Bias bias )
    {
        JList list = getFileList();
        int count = list.getModel().getSize();

        int dli;
        // A fresh search, an empty list or a negative index starts at the top; Down and Up start
        // one past or one before the last match, wrapping. Example with 5 entries: Down after
        // index 4 starts at 0, and Up after index 0 starts at (0+5-1)%5 = 4.
        if( _dirListIndex < 0 || count == 0 )
            dli = 0;
        else if( direction == 0 )
            dli = 0;
        else if( direction == 1 )
            dli = (_dirListIndex + 1) % count;
        else
            dli = (_dirListIndex + count - 1) % count;

        // Dialogs other than open dialogs complete only to directories.
        _dirListIndex = getNextMatch( prefix, dli, bias,
                getFileChooser().getDialogType() != JFileChooser.OPEN_DIALOG );
        if( _dirListIndex >= 0 )
        {
            Object obj = (File) list.getModel().getElementAt( _dirListIndex );
            if( obj instanceof File )
            {
                File file = (File) obj;
                // The chooser's display name for the file is what fills the box.
                String full = getFileChooser().getName( file );
                if( full != null )
                {
                    setCompletionText( prefix, full );
                    boolean isDirectory = file.isDirectory();
                    // A matched directory is recorded with the superclass so later code knows a
                    // directory is picked.
                    setDirectorySelected( isDirectory );
                    setDirectory( isDirectory ? file : null );
                    return true;
                }
            }
        }

        // Reached when nothing matches, the entry is not a File or it has no name; the
        // superclass's directory record is cleared.
        setDirectorySelected( false );
        setDirectory( null );
        return false;
    }

    private boolean isDirectory( int listIndex )
    {
        JList list = getFileList();
        // Callers pass an index returned by JList.getNextMatch, so it lies inside the model.
        assert( listIndex >= 0 && listIndex < list.getModel().getSize() );
        Object obj = list.getModel().getElementAt( listIndex );
        if( obj instanceof File )
        {
            File file = (File) obj;
            return file.isDirectory();
        }
        // If the object is not a file, we return false since it needs to be one for completion
        return false;
    }

    /**
     * Searches from start in the bias direction. When directories only are wanted, each rejected
     * match is stepped past by one and the search repeats. A step that leaves the list restarts
     * once from the other end, and a start of 0 counts as already wrapped. An empty list or an
     * out-of-range start makes JList.getNextMatch throw, which gives -1.
     */
    private int getNextMatch( String prefix, int start, Position.Bias bias, boolean dirsOnly )
    {
        try
        {
            JList list = getFileList();

            int count = list.getModel().getSize();
            boolean looped = (start == 0);
            for( ;; )
            {
                start = list.getNextMatch( prefix, start, bias );
                if( start >= 0 )
                {
                    if( !dirsOnly || isDirectory( start ) )
                        return start;
                    start += (bias == Position.Bias.Forward) ? 1 : -1;
                }
                if( start >= 0 && start < count )
                    continue;
                if( looped )
                    return -1;
                looped = true;
                start = (bias == Position.Bias.Forward) ? 0 : count - 1;
            }
        }
        catch( IllegalArgumentException iae )
        {
            // JList.getNextMatch throws when the start index is out of range
        }

        return -1;
    }

    /**
     * Puts the full name in the box and selects the part past what the user typed: the dot goes to
     * the end, then moves back to the typed length, so the mark sits at the end. Example: user
     * "rep" and full "report.txt" leave the caret at 3 with "ort.txt" selected.
     */
    protected void setCompletionText( String user, String full )
    {
        assert( _typedText.compareToIgnoreCase( user ) == 0 );
        _textField.setText( full );
        Caret caret = _textField.getCaret();
        caret.setDot( full.length() );
        caret.moveDot( user.length() );

        // Read back from the field, so _previousText is exactly what is shown.
        _previousText = _textField.getText();
    }

    private void revertToOriginalText()
    {
        // Restores the typed text with the caret at its end and drops all completion state,
        // including the directory record.
        _textField.setText( _typedText );
        Caret caret = _textField.getCaret();
        caret.setDot( _typedText.length() );
        reset( true );
    }

    /**
     * Rebuilds _typedText one character at a time. Where the old typed text and the shown
     * completion overlap and the new character equals the completion's ignoring case, the user's
     * original character is kept; elsewhere the current one is taken. Example: typed "rep", shown
     * "Report.txt", now "Repo" gives "repo".
     */
    private void trackOriginalText( String user )
    {
        int typedLen = _typedText.length();
        int userLen = user.length();
        int prevLen = (_previousText == null) ? 0 : _previousText.length();

        assert( typedLen == 0 || 0 == _typedText.compareToIgnoreCase( _previousText.substring( 0, typedLen ) ) );

        String oldUser = _typedText;
        _typedText = "";
        for( int i = 0; i < userLen; i++ )
        {
            String userChar = user.substring( i, i+1 );
            if( i < typedLen && i < prevLen )
            {
                String prevChar = _previousText.substring(i, i+1);
                if( prevChar.compareToIgnoreCase( userChar ) != 0 )
                    _typedText += userChar;
                else
                    _typedText += oldUser.substring(i,i+1);
            }
            else
                _typedText += userChar;
        }
    }
  }
}
