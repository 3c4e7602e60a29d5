/*
 * Replaces GEF's keyboard navigation in the deck editor with moves through the focused slot's
 * siblings in list order. keyPressed sends the arrow keys to navigateNextSlot, Page Up and Page
 * Down to navigateJumpSlot's screen-sized jumps, and Home and End to the first or last sibling.
 * Whenever these return false, the key falls through to the base handler. A page is measured by
 * probing the viewer near its top and bottom edges with findDeckSlotNear and comparing the indices
 * of the slots found.
 */
package com.alrolix.wizardsfamiliar.deck.editor;

import com.alrolix.wizardsfamiliar.deck.editor.parts.DeckSlotEditPart;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;

/**
 * <p>
 * Handles key events intended for navigation.
 * </p>
 *
 */
public class DeckEditorKeyHandler extends GraphicalViewerKeyHandler {

	//==================================================
	// Constructor
	//==================================================

	public DeckEditorKeyHandler(GraphicalViewer viewer) {
		super(viewer);
	}

	//==================================================
	// GraphicalViewerKeyHandler Implementation
	//==================================================

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Each case returns true only when focus moved; otherwise break reaches super.keyPressed,
		// so keys at the list ends still get GEF's default handling.
		switch(event.keyCode) {
			case SWT.ARROW_UP:
				if (navigateNextSlot(event, PositionConstants.NORTH)) {
					return true;
				}
				break;
			case SWT.ARROW_DOWN:
				if (navigateNextSlot(event, PositionConstants.SOUTH)) {
					return true;
				}
				break;
			case SWT.ARROW_LEFT:
				// In a mirrored, right-to-left control the left arrow maps to EAST and so moves to
				// the next slot.
				if (navigateNextSlot(event, (isMirrored()) ?
						PositionConstants.EAST : PositionConstants.WEST)) {
					return true;
				}
				break;
			case SWT.ARROW_RIGHT:
				if (navigateNextSlot(event, (isMirrored()) ?
						PositionConstants.WEST : PositionConstants.EAST)) {
					return true;
				}
				break;
			case SWT.PAGE_UP:
				if (navigateJumpSlot(event, PositionConstants.NORTH)) {
					return true;
				}
				break;
			case SWT.PAGE_DOWN:
				if (navigateJumpSlot(event, PositionConstants.SOUTH)) {
					return true;
				}
				break;
			// Home and End reuse the jump method, which treats WEST and EAST as the first and last
			// sibling.
			case SWT.HOME:
				if (navigateJumpSlot(event, PositionConstants.WEST)) {
					return true;
				}
				break;
			case SWT.END:
				if (navigateJumpSlot(event, PositionConstants.EAST)) {
					return true;
				}
				break;
		}
		return super.keyPressed(event);
	}

	//==================================================
	// Jumping
	//==================================================

	boolean navigateJumpSlot(KeyEvent event, int direction) {
		// Get the current focus
		GraphicalEditPart focusPart = getFocusEditPart();

		// Nothing to handle if no container
		if (focusPart.getParent() == null) {
			return false;
		}

		// Check that there are slots
		List containerChildren = focusPart.getParent().getChildren();
		if (containerChildren.isEmpty()) {
			return false;
		}

		// Grab the visible control size
		Point size = getViewer().getControl().getSize();

		EditPart destination = null;
		switch(direction) {
			case PositionConstants.NORTH:
			case PositionConstants.SOUTH:
				// The probes sit a few pixels inside the top and bottom edges of the visible
				// control, so they land on the first and last slots on screen.
				org.eclipse.draw2d.geometry.Point lookUpTop =
					new org.eclipse.draw2d.geometry.Point(5, 8);
				org.eclipse.draw2d.geometry.Point lookUpBottom =
					new org.eclipse.draw2d.geometry.Point(3, size.y - 3);
				DeckSlotEditPart top = findDeckSlotBelow(lookUpTop);
				DeckSlotEditPart bottom = findDeckSlotAbove(lookUpBottom);
				// A probe that found nothing, or found a part outside the focused container, gives
				// -1 here.
				int topIndex = containerChildren.indexOf(top);
				int bottomIndex = containerChildren.indexOf(bottom);

				// If we haven't found a top and bottom, bail
				if ((topIndex == -1) || (bottomIndex == -1)) {
					return false;
				}

				// Example: visible slots from index 4 to 10 give a jump of 6, so Page Up goes to
				// -2, clamped to 0, and Page Down goes to 16, clamped to 11 when there are 12
				// slots.
				int jumpAmount = bottomIndex - topIndex;

				int jumpToIndex = -1;
				if (direction == PositionConstants.NORTH)
					jumpToIndex = (topIndex - jumpAmount);
				else
					jumpToIndex = (bottomIndex + jumpAmount);

				// Bound this index at the beginning and end
				if (jumpToIndex < 0) {
					jumpToIndex = 0;
				}
				else if (jumpToIndex > containerChildren.size() - 1) {
					jumpToIndex = containerChildren.size() - 1;
				}
				destination = (EditPart)containerChildren.get(jumpToIndex);
				break;
			case PositionConstants.EAST:
				// The empty list was rejected above, so both end indices exist.
				destination = (EditPart)containerChildren.get(
						containerChildren.size() - 1);
				break;
			case PositionConstants.WEST:
				destination = (EditPart)containerChildren.get(0);
				break;
		}

		// Go to that element
		if (destination != null) {
			navigateTo(destination, event);
			return true;
		}
		return false;
	}

	private DeckSlotEditPart findDeckSlotAbove(
			org.eclipse.draw2d.geometry.Point point) {
		return findDeckSlotNear(point, true);
	}

	private DeckSlotEditPart findDeckSlotBelow(
			org.eclipse.draw2d.geometry.Point point) {
		return findDeckSlotNear(point, false);
	}

	private DeckSlotEditPart findDeckSlotNear(
			org.eclipse.draw2d.geometry.Point point, boolean searchUp) {
		// Scans a 10 by 10 block: for each rightward offset from 0 to 9 it tries vertical offsets
		// from 0 to 9, upward when searchUp is set and downward otherwise. It returns the first
		// DeckSlotEditPart hit, or null after 100 misses.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				org.eclipse.draw2d.geometry.Point nudge =
					new org.eclipse.draw2d.geometry.Point(point.x + i,
							(searchUp) ? point.y - j : point.y + j);
				Object part = getViewer().findObjectAt(nudge);
				if (part instanceof DeckSlotEditPart) {
					return (DeckSlotEditPart)part;
				}
			}
		}
		return null;
	}

	//==================================================
	// Next slot
	//==================================================

	boolean navigateNextSlot(KeyEvent event, int direction) {
		// Get the current focus
		GraphicalEditPart focusPart = getFocusEditPart();

		// Nothing to handle if no container
		if (focusPart.getParent() == null) {
			return false;
		}

		// Find the focused slot among its siblings
		List containerChildren = focusPart.getParent().getChildren();
		int index = containerChildren.indexOf(focusPart);
		if (index == -1) {
			return false;
		}

		int nextIndex = -1;
		switch(direction) {
			case PositionConstants.NORTH:
			case PositionConstants.WEST:
				// Up and left share a branch, as do down and right, so the slots are treated as
				// one sequence whatever their on-screen layout.
				nextIndex = index - 1;
				break;
			case PositionConstants.SOUTH:
			case PositionConstants.EAST:
				nextIndex = index + 1;
				break;
		}

		// If the next index is off the edge then there's nothing here
		if (nextIndex < 0 || nextIndex >= containerChildren.size()) {
			// At either end the method declines instead of wrapping around, which leaves the key
			// to the base handler.
			return false;
		}

		// Only edit parts can be navigated to
		Object nextObject = containerChildren.get(nextIndex);
		if (!(nextObject instanceof EditPart)) {
			return false;
		}

		// Go to that element
		navigateTo((EditPart)nextObject, event);
		return true;
	}

	//==================================================
	// Orientation checking
	//==================================================

	boolean isMirrored() {
		int style = getViewer().getControl().getStyle();
		// SWT sets the MIRRORED style bit on controls laid out right to left.
		if ((style & SWT.MIRRORED) != 0) {
			return true;
		}
		return false;
	}
}
