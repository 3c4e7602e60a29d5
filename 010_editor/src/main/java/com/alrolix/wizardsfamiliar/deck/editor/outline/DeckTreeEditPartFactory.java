package com.alrolix.wizardsfamiliar.deck.editor.outline;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates the proper EditPart for represented objects in an
 * Outline view.  The model remains the same but the implementation
 * of the EditParts in an Outline view will differ greatly from the
 * main DeckEditor.
 */
public class DeckTreeEditPartFactory
    implements EditPartFactory
{

	public DeckTreeEditPartFactory()
    {
		super();
    }

	/*
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	public EditPart createEditPart(EditPart context, Object modelElement)
	{
		// get EditPart for model element
		EditPart part = getPartForElement(modelElement);
		// configure the EditPart
		part.setModel(modelElement);

		// return the part
		return part;
	}

	/**
	 * Maps an object to an EditPart.
	 *
	 * @throws RuntimeException
	 *             if no match was found (programming error)
	 */
	private EditPart getPartForElement(Object modelElement) {
		// The checks run in this order and the first matching type wins.
		if (modelElement instanceof Deck)
			return new DeckTreeEditPart();
		// Text and prompt slots share the generic slot part. Only card slots get their own part.
		if(modelElement instanceof TextSlot)
			return new DeckSlotTreeEditPart();
		if(modelElement instanceof TempPromptSlot)
			return new DeckSlotTreeEditPart();
		if(modelElement instanceof CardSlot)
			return new CardSlotTreeEditPart();

		// A null element matches no instanceof test, so it ends here and is reported by the name
		// null.
		throw new RuntimeException(
				"Can't create part for model element: "
						+ ((modelElement != null) ? modelElement.getClass().getName()
												: "null"));

	}

}
