package com.alrolix.wizardsfamiliar.deck.editor.directedit;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * My cell editor locator for use with direct editing.
 **/
public class LabelCellEditorLocator implements CellEditorLocator {

  /** My associated label **/
  private Label myLabel;


  /**
   * Construct a new LabelCellEditorLocator.
   * @param pLabel The label to use to locate my cell editor
   */
  public LabelCellEditorLocator(Label pLabel) {
    myLabel = pLabel;
  }


  /**
   * Relocate a cell editor.
   * @param pEditor The cell editor to relocate.
   **/
  public void relocate(CellEditor pEditor) {
    Text text = (Text)pEditor.getControl();
    Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // Work on a copy so the translation to absolute coordinates below changes only this rectangle.
    Rectangle rect = myLabel.getTextBounds().getCopy();
    myLabel.translateToAbsolute(rect);
    // With one character or none, the width comes from the font height plus 20, so an empty editor
    // still has room to type.
    if (text.getCharCount() > 1)
      text.setBounds(rect.x - 3, rect.y, pref.x + 1, pref.y + 1);
    else
      text.setBounds(rect.x - 3, rect.y, pref.y + 20, pref.y + 1);
  }
  
  
  
}
