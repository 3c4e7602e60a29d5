package com.alrolix.wizardsfamiliar.deck.editor.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;

/**
 * A figure for giving the user prompts.
 **/
public class PromptFigure extends Label {

  /**
   * Construct a new PromptFigure.
   * @param pText The text to display in the figure
   * @param pFontRegistry The font registry
   **/
  public PromptFigure(String pText, FontRegistry pFontRegistry) {
    super(pText);
    // The font is looked up by key in the shared registry, which owns it, so this figure never
    // disposes it.
    Font defaultFont = pFontRegistry.get("slots.prompt");
    setForegroundColor(ColorConstants.buttonDarkest);
    setFont(defaultFont);
  }

}
