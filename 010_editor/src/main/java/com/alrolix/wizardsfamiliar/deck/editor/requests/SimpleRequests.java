/*
 * Three request identifiers for the deck editor, none carrying data.
 */
package com.alrolix.wizardsfamiliar.deck.editor.requests;

public enum SimpleRequests
{
    REQ_INCREMENT_CARD_COUNT,
    REQ_DECRMENET_CARD_COUNT,
    REQ_CARD_NAME_SUGGESTION
}
