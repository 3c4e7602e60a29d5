package com.alrolix.wizardsfamiliar.deck.editor.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;

/**
 * A figure for displaying text.
 **/
public class TextFigure extends Label {

  /**
   * Construct a new TextFigure.
   * @param pText The text to display in the figure
   * @param pFontRegistry The font registry
   **/
  public TextFigure(String pText, FontRegistry pFontRegistry) {
    super(pText);
    // Uses the same "slots.default" font as the card name labels in CardFigure; the registry owns
    // the font.
    Font defaultFont = pFontRegistry.get("slots.default");
    setForegroundColor(ColorConstants.black);
    setFont(defaultFont);
  }

}
