package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.lcommon.util.Pair;
import com.alrolix.wizardsfamiliar.dataaccess.clipboard.CardTransfer;
import com.alrolix.wizardsfamiliar.deck.editor.requests.CreateMultipleRequest;
import com.alrolix.wizardsfamiliar.deck.model.commands.CardFactory;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;

/**
 * <p>
 * Listener for GEF editing parts, to handle drops of a {@link CardTransfer} object.
 * </p>
 *
 */
public class CardTransferDropTargetListener extends AbstractTransferDropTargetListener {

	//==================================================
	// Data
	//==================================================

	private CardFactory myCardFactory;

	//==================================================
	// Constructor
	//==================================================

	/**
	 * <p>
	 * Constructor, makes a listener for card transfer drops.
	 * </p>
	 * @param viewer the viewer
	 */
	public CardTransferDropTargetListener(EditPartViewer viewer) {
		// Both constructors must call init so the factory exists before createTargetRequest or
		// handleDrop use it.
		super(viewer);
		init();
	}

	/**
	 * <p>
	 * Constructor, makes a listener for card transfer drops.
	 * </p>
	 * @param viewer 			the viewer
	 * @param xfer 				the transfer object
	 */
	public CardTransferDropTargetListener(EditPartViewer viewer,
			Transfer xfer) {
		super(viewer, xfer);
		init();
	}

	//==================================================
	// Protected Methods
	//==================================================

	protected Request createTargetRequest() {
		// The request shares the one factory, whose cards are only filled in at drop time by
		// handleDrop.
		CreateMultipleRequest request = new CreateMultipleRequest();
		request.setFactory(myCardFactory);
		return request;
	}

	/**
	 * The request location is refreshed on each drag event so the command is built for the current
	 * pointer position.
	 */
	protected void updateTargetRequest() {
		((CreateMultipleRequest)getTargetRequest())
			.setLocation(getDropLocation());
	}

	@Override
	protected void handleDragOver() {
		// Set before super so the drop is offered as a copy whatever operations the drag source
		// allows.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	@Override
	protected void handleDrop() {
		// Cards must be loaded into the factory before super.handleDrop builds and runs the
		// command. In the other order, the command would create the previous drop's cards.
		Pair[] pairs = CardTransfer.convertDataObject(getCurrentEvent().data);
		myCardFactory.setCards(pairs);
		super.handleDrop();
	}

	//==================================================
	// Private Methods
	//==================================================

	private void init() {
		myCardFactory = new CardFactory();
	}

}
