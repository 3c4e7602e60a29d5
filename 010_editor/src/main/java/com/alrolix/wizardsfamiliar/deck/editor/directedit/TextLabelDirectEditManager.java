package com.alrolix.wizardsfamiliar.deck.editor.directedit;

import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Text;

/**
 * My direct edit manager for editing names on card slots.
 **/
public class TextLabelDirectEditManager extends DirectEditManager {

  /** My font **/
  private Font myFont;

  /** The associated label **/
  private Label myLabel;

  /** My associated deck slot edit part **/
  private DeckSlotEditPart myDeckSlotEditPart;

  /** Whether we are in the process of committing an edit **/
  private boolean myIsCommitting = false;


  /**
   * Construct a new TextLabelDirectEditManager.
   * @param pDeckSlotEditPart The deck slot edit part
   * @param pLabel The label to edit
   */
  public TextLabelDirectEditManager(DeckSlotEditPart pDeckSlotEditPart,
      Label pLabel) {
    super(pDeckSlotEditPart, TextCellEditor.class, new LabelCellEditorLocator(pLabel));
    myLabel = pLabel;
    myDeckSlotEditPart = pDeckSlotEditPart;
  }


  /**
   * Initialize the cell editor.
   **/
  @Override
  protected void initCellEditor() {
    Text text = (Text)getCellEditor().getControl();
    getCellEditor().setValue(myDeckSlotEditPart.getEditText());
    // The editor font is the figure's font with its height passed through the label's coordinate
    // translation, so the text matches the label as drawn. For example, a height of 10 becomes 20
    // at double scale.
    myFont = getEditPart().getFigure().getFont();
    FontData data = myFont.getFontData()[0];
    Dimension fontSize = new Dimension(0, data.getHeight());
    myLabel.translateToAbsolute(fontSize);
    data.setHeight(fontSize.height);
    // This font is created here and disposed in bringDown; the figure's own font is only read,
    // never disposed.
    myFont = new Font(null, data);
    text.setFont(myFont);
    text.selectAll();
  }


  /**
   * Commit the edit.
   **/
  @Override
  protected void commit() {
    // Stops re-entry while a commit is under way, since hiding the control below may raise events
    // that call commit again.
    if (myIsCommitting)
      return;
    myIsCommitting = true;
    try {
      getCellEditor().getControl().setVisible(false);
      if (isDirty()) {
        CommandStack stack = getEditPart().getViewer().getEditDomain().getCommandStack();
        Command cmd = getEditPart().getCommand(getDirectEditRequest());
        // Changes go only through the command stack. A null or non-executable command is dropped,
        // and the editor still closes.
        if (cmd != null && cmd.canExecute())
          stack.execute(cmd);
      }
    } finally {
      // Runs even if the command throws, so the editor is always taken down and the flag reset.
      bringDown();
      myIsCommitting = false;
    }
  }



  @Override
  protected void bringDown() {
    super.bringDown();
    if (myFont != null)
      myFont.dispose();
  }
}
