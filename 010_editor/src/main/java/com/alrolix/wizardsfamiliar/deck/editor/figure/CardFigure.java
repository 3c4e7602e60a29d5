package com.alrolix.wizardsfamiliar.deck.editor.figure;

import com.alrolix.lcommon.gef.figures.CompartmentFigure;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IEdition;
import com.alrolix.wizardsfamiliar.deck.model.CardSlot;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * A figure for displaying cards.
 **/
public class CardFigure extends Figure {

  /** The maximum number of editions to display in the editions list before limiting it **/
  private static final int EDITION_DISPLAY_LIMIT = 4;

  /** The label for the card count **/
  private Label myCardCountLabel;

  /** The label for the casting cost **/
  private Label myCastingCostLabel;

  /** The label for the name **/
  private Label myNameLabel;

  /** The label for the type **/
  private Label myTypeLabel;

  /** The label for power and toughness **/
  private Label myPowerToughnessLabel;

  /** The label for the editions list **/
  private Label myEditionsListLabel;

  /** The label for the first rarity **/
  private Label myFirstRarity;

  /** The text flow for the rules text **/
  private TextFlow myRulesTextFlow;


  /**
   * Construct a new CardFigure.
   * @param pCardSlot The card slot for this figure
   * @param pFontRegistry The font registry
   **/
  public CardFigure(CardSlot pCardSlot, FontRegistry pFontRegistry) {
    // Horizontal layout puts the count label beside the main compartment, top-aligned, 2 pixels
    // apart.
    ToolbarLayout layout = new ToolbarLayout(true);
    layout.setSpacing(2);
    layout.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
    setLayoutManager(layout);
    createCardStructure(pCardSlot, pFontRegistry);
    updateCardInfo(pCardSlot);
  }


  /**
   * Update this card figure's structure.
   * @param pCardSlot The card slot
   * @param pFontRegistry The font registry
   **/
  public void updateCardStructure(CardSlot pCardSlot, FontRegistry pFontRegistry) {
    // The new labels start empty, so callers must follow this with updateCardInfo.
    removeAll();
    createCardStructure(pCardSlot, pFontRegistry);
  }


  /**
   * Update the displayed information for this card figure.
   * @param pCardSlot The card slot for this figure
   */
  public void updateCardInfo(CardSlot pCardSlot) {
    // A label is null when createCardStructure skipped it (no card, or its mask bit is off), so
    // only built parts are filled.
    if (myCardCountLabel != null)
      myCardCountLabel.setText(pCardSlot.getCount() + " x ");

    if (myNameLabel != null) {
      String name = pCardSlot.getName();
      myNameLabel.setText(name + " ");
      
      if (pCardSlot.hasValidCard()) {
        myNameLabel.setForegroundColor(ColorConstants.listForeground);
      } else {
        // An unmatched name is shown in red on an opaque light gray background.
        myNameLabel.setBackgroundColor(ColorConstants.lightGray);
        myNameLabel.setForegroundColor(ColorConstants.red);
        myNameLabel.setOpaque(true);
      }
    }

    ICard card = pCardSlot.getCard();
    if (myCastingCostLabel != null) {
      String castingCostText = card != null ? card.getCastingCost() : "";
      myCastingCostLabel.setText(castingCostText);
    }
    if (myTypeLabel != null) {
      String typeText = card != null ? card.getType() : "";
      myTypeLabel.setText(typeText);
    }
    if (myPowerToughnessLabel != null) {
      String powerToughnessText = card != null ? card.getPowerToughnessString() : "";
      myPowerToughnessLabel.setText(powerToughnessText);
    }
    if (myEditionsListLabel != null) {
      StringBuffer abbrevsBuffer = new StringBuffer();
      StringBuffer namesBuffer = new StringBuffer();
      // The label shows at most 4 short names; the tooltip lists every full name. With 6 editions
      // the label reads "A, B, C, D, ..." and with 3 it reads "A, B, C".
      IEdition[] editions = card != null ? card.getVersions().getAllEditions() : null;
      
      if (editions != null && editions.length > 0) {
        for (int i = 0; i < editions.length; i++) {
          IEdition edition = editions[i];
          if (edition != null) {
            if (i < EDITION_DISPLAY_LIMIT) {
              abbrevsBuffer.append(edition.getShortName());
              if (i < EDITION_DISPLAY_LIMIT - 1 && i < editions.length - 1)
                abbrevsBuffer.append(", "); // Not the last one
              else if (i == EDITION_DISPLAY_LIMIT - 1 && editions.length > EDITION_DISPLAY_LIMIT)
                abbrevsBuffer.append(", ..."); // The last one and it's not the full list
            }
            namesBuffer.append(edition.getName());
            if (i < editions.length - 1) {
              namesBuffer.append(", ");
              // Breaks the tooltip after the 5th, 9th, 13th name and so on. With 10 editions the
              // lines hold 5, 4 and 1 names.
              if (i != 0 && i % EDITION_DISPLAY_LIMIT == 0)
                namesBuffer.append("\n");
            }
          }
        }
      }
      myEditionsListLabel.setText(abbrevsBuffer.toString());
      myEditionsListLabel.setToolTip(new Label(namesBuffer.toString()));
    }
    if (myFirstRarity != null) {
      String rarityText = "";
      ICardVersion[] allVersions = card != null ? card.getVersions().getAllVersions() : null;
      
      if (allVersions != null && allVersions.length > 0) {
        ICardVersion firstVersion = allVersions[0];
        // Only the first version's rarity is shown.
        rarityText = firstVersion.getRarity().getDisplayName();
      }
      myFirstRarity.setText(rarityText);
    }
    if (myRulesTextFlow != null) {
      String rulesText = card != null ? card.getRulesText() : "";
      if (rulesText == null) rulesText = "";
      // Splits on any two line-break characters in a row, so one CRLF counts as a break too. Empty
      // pieces are dropped and the rest joined with single newlines: "A\r\n\r\nB" becomes "A\nB".
      String[] paragraphs = rulesText.split("[\r\n\u0085\u2028\u2029]{2}");
      rulesText = "";
      for (int i = 0; i < paragraphs.length; i++) {
        if (paragraphs[i].length() != 0) {
          rulesText += paragraphs[i];
          if (i + 1 < paragraphs.length)
            rulesText += "\n";
        }
      }
      myRulesTextFlow.setText(rulesText);
    }
  }


  /**
   * Returns true if pPoint is inside this card's name figure, false otherwise.
   * @param pPoint The point to test
   * @return true if pPoint is inside this card's name figure, false otherwise
   **/
  public boolean nameHitTest(Point pPoint) {
    // pPoint is changed in place; callers that need the original must pass a copy.
    translateToRelativeToName(pPoint);
    
    if (myNameLabel != null && myNameLabel.containsPoint(pPoint))
      return true;
    else
      return false;
  }


  /**
   * Get my name label.
   * @return My name label
   **/
  public Label getNameLabel() {
    return myNameLabel;
  }


  /**
   * Get the info display mask from the parent view
   * @param pCardSlot The card slot
   * @return The info display mask
   */
  private int getInfoDisplayMask(CardSlot pCardSlot) {
    return pCardSlot.getParent().getCardInfoDisplayMask();
  }


  /**
   * Create this card's structure.
   * @param pCardSlot The card slot for this figure
   * @param pFontRegistry The font registry
   **/
  private void createCardStructure(CardSlot pCardSlot, FontRegistry pFontRegistry) {
    Font defaultFont = pFontRegistry.get("slots.default");
    Font detailFont = pFontRegistry.get("slots.default.detail");
    Color darkestColor = ColorConstants.black;
    // Raises brightness halfway toward full while keeping hue and saturation. Black, with
    // brightness 0, gives a gray at 0.5.
    float[] hsbVals = darkestColor.getRGB().getHSB();
    RGB lighterRGB = new RGB(hsbVals[0], hsbVals[1], hsbVals[2] + (1 - hsbVals[2]) / 2);
    ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
    String lighterKey = CardFigure.class.getName() + ".lighter";
    colorRegistry.put(lighterKey, lighterRGB);
    Color lighterColor = colorRegistry.get(lighterKey);
    ICard card = pCardSlot.getCard();

    myCardCountLabel = new Label();
    myCardCountLabel.setFont(defaultFont);
    add(myCardCountLabel);

    CompartmentFigure mainCompartment = new CompartmentFigure(PositionConstants.VERTICAL);
    add(mainCompartment);

    CompartmentFigure namesCompartment = new CompartmentFigure(PositionConstants.HORIZONTAL);
    namesCompartment.setAlignment(ToolbarLayout.ALIGN_CENTER);
    mainCompartment.add(namesCompartment);
    myNameLabel = new Label();
    myNameLabel.setFont(defaultFont);
    namesCompartment.add(myNameLabel);

    CompartmentFigure subinfoCompartment = new CompartmentFigure(PositionConstants.HORIZONTAL,
        false, 10);
    subinfoCompartment.setBorder(new MarginBorder(0, 10, 0, 0));
    subinfoCompartment.setFont(detailFont);
    subinfoCompartment.setForegroundColor(lighterColor);
    namesCompartment.add(subinfoCompartment);

    // Without a card only the count and name labels exist, and every detail field stays null.
    if (card == null)
      return;

    // Display mask bits: 1 casting cost, 2 type, 4 power/toughness, 8 editions, 0x10 rarity, 0x20 rules text
    if (card.getCastingCost() != null && (getInfoDisplayMask(pCardSlot) & 1) != 0) {
      myCastingCostLabel = new Label();
      subinfoCompartment.add(myCastingCostLabel);
    }

    if (card.getType() != null && (getInfoDisplayMask(pCardSlot) & 2) != 0) {
      myTypeLabel = new Label();
      subinfoCompartment.add(myTypeLabel);
    }

    if (card.getPowerToughnessString() != null && (getInfoDisplayMask(pCardSlot) & 4) != 0) {
      myPowerToughnessLabel = new Label();
      subinfoCompartment.add(myPowerToughnessLabel);
    }

    // 0x18 covers the editions bit (8) and the rarity bit (0x10), so versions are read only when
    // one of them is shown.
    if (card.getVersions() != null && (getInfoDisplayMask(pCardSlot) & 0x18) != 0) {
      IEdition[] editions = card.getVersions().getAllEditions();
      
      if (editions != null && editions.length > 0 && (getInfoDisplayMask(pCardSlot) & 8) != 0) {
        myEditionsListLabel = new Label();
        subinfoCompartment.add(myEditionsListLabel);
      }
      
      ICardVersion[] allVersions = card.getVersions().getAllVersions();
      
      if (allVersions != null && allVersions.length > 0 && (getInfoDisplayMask(pCardSlot) & 0x10) != 0) {
        myFirstRarity = new Label();
        subinfoCompartment.add(myFirstRarity);
      }
    }

    if (card.getRulesText() != null && (getInfoDisplayMask(pCardSlot) & 0x20) != 0) {
      FlowPage rulesPage = new FlowPage();
      // A width of 100 with height -1 makes the rules text wrap at 100 pixels and grow downward as
      // needed.
      rulesPage.setPreferredSize(100, -1);
      mainCompartment.add(rulesPage);
      myRulesTextFlow = new TextFlow();
      myRulesTextFlow.setFont(detailFont);
      myRulesTextFlow.setForegroundColor(lighterColor);
      ParagraphTextLayout layout = new ParagraphTextLayout(myRulesTextFlow, ParagraphTextLayout.WORD_WRAP_SOFT);
      myRulesTextFlow.setLayoutManager(layout);
      rulesPage.add(myRulesTextFlow);
    }
  }


  /**
   * Take pPoint and translate it to the relative location of the name field.
   * @param pPoint The point to translate
   **/
  private void translateToRelativeToName(Point pPoint) {
    // Without a name label the point is translated relative to this figure, and nameHitTest then
    // returns false.
    if (myNameLabel != null)
      myNameLabel.translateToRelative(pPoint);
    else
      translateToRelative(pPoint);
  }

}
