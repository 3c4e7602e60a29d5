package com.alrolix.wizardsfamiliar.deck.editor.parts;

import com.alrolix.wizardsfamiliar.deck.model.CardSlot;
import com.alrolix.wizardsfamiliar.deck.model.Deck;
import com.alrolix.wizardsfamiliar.deck.model.TempPromptSlot;
import com.alrolix.wizardsfamiliar.deck.model.TextSlot;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates the EditParts for the deck model elements. See {@link EditPart}
 */
public class DeckEditPartFactory
    implements EditPartFactory
{

	public DeckEditPartFactory()
    {
		// The factory holds no state, so one instance can serve every request.
		super();
    }

	/*
	 * Creates the EditPart for the model element and sets the element as its model.
	 */
	public EditPart createEditPart(EditPart context, Object modelElement) {
		// get EditPart for model element
		EditPart part = getPartForElement(modelElement);
		// associate the model element with its EditPart
		part.setModel(modelElement);

		// return the updated part
		return part;
	}

	/**
	 * Maps an object to an EditPart.  The meat of this class.
	 * @throws RuntimeException if no match was found (programming error)
	 */
	private EditPart getPartForElement(Object modelElement) {
		// Part stays null when no type matches, including for a null element.
		EditPart part = null;
		if (modelElement instanceof Deck)
			part = new DeckEditPart();
		else
			if (modelElement instanceof CardSlot)
				part = new CardSlotEditPart();
			else
				if (modelElement instanceof TextSlot)
					part = new TextSlotEditPart();
				else
					if (modelElement instanceof TempPromptSlot)
						part = new PromptSlotEditPart();

		if (part != null)
			return part;

		// A null element is reported by the name null rather than failing on getClass.
		throw new RuntimeException(
				"Do not know how to make an edit part for model element: "
						+ ((modelElement != null) ? modelElement.getClass().getName()
												: "null"));
	}
}
