/*
 * Exposes an ICard to the Eclipse properties view as a read-only set of nine properties.
 * Descriptors are built once, on first request, from the CardProperties constants, which also
 * serve as the property IDs. getPropertyValue maps each constant back to an ICard getter. The set
 * and reset calls do nothing and isPropertySet answers false, so the view cannot change the card.
 */
package com.alrolix.wizardsfamiliar.dataaccess.setspecification.internal;

import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * READ-ONLY property source for Wizards custom Card objects
 */
public class CardPropertySource implements IPropertySource {
	// Internal data
	private PropertyDescriptor[] myPropertyDescriptors;
	/**
	 * Values are read from the card on each call, not copied at construction.
	 */
	private ICard myCard;
	
	public CardPropertySource(ICard card) {
		super();
		myCard = card;
	}
	
    public Object getEditableValue () { return this; }

    public IPropertyDescriptor[] getPropertyDescriptors (){
        // Built only once; later calls return the same array.
        if(myPropertyDescriptors == null) {
            PropertyDescriptor 
            nameDescriptor  
            	= createDescriptorFromPropertyEnum(CardProperties.NAME),
			colourDescriptor 
				= createDescriptorFromPropertyEnum(CardProperties.COLOUR), 
			typeDescriptor 
				= createDescriptorFromPropertyEnum(CardProperties.TYPE), 
			castingCostDescriptor  
				= createDescriptorFromPropertyEnum(CardProperties.CASTINGCOST),
			convertedManaCostDescriptor  
				= createDescriptorFromPropertyEnum(CardProperties.CONVERTED_MANA_COST),
			coloursInCastingCostDescriptor 
				= createDescriptorFromPropertyEnum(CardProperties.COLOURS_IN_CASTING_COST), 
			powerDescriptor 
				= createDescriptorFromPropertyEnum(CardProperties.POWER), 
			toughnessDescriptor  
				= createDescriptorFromPropertyEnum(CardProperties.TOUGHNESS),
			rulesTextDescriptor  
				= createDescriptorFromPropertyEnum(CardProperties.RULES_TEXT);
            
            // Array order is the order in which the descriptors are handed to the view.
            myPropertyDescriptors = new PropertyDescriptor[] {
                nameDescriptor, 
                colourDescriptor, 
                typeDescriptor,
                castingCostDescriptor,
                convertedManaCostDescriptor,
                coloursInCastingCostDescriptor,
                powerDescriptor,
                toughnessDescriptor,
                rulesTextDescriptor
            };
        }        
        return myPropertyDescriptors;
    }

    public Object getPropertyValue (Object id) {
    	// sanity check
    	if ( !(id instanceof CardProperties) ) { return null; }
    	
    	// Build the requested value
    	CardProperties key = (CardProperties)id;
    	// Left null when the card's getter returns null, and getPropertyValue then reports no
    	// value.
    	Object val = null;
        switch (key) {
	     case NAME :
	    	 val = myCard.getName();
	    	 break;
	     case COLOUR :
	    	 ICard.Colour colour = myCard.getColour();
	    	 // A missing colour and NONE both yield null, so no value is shown; other colours show
	    	 // their display name.
	    	 if (colour == null || colour == ICard.Colour.NONE) { val = null; }
	    	 else { val = colour.getDisplayName(); }
	    	 break;
	     case TYPE :
	    	 val = myCard.getType();
	    	 break;
	     case CASTINGCOST :
	    	 val = myCard.getCastingCost();
	    	 break;
	     case CONVERTED_MANA_COST :
	    	 // The int results are boxed to Integer here.
	    	 val = myCard.getConvertedManaCost();
	    	 break;
	     case COLOURS_IN_CASTING_COST :
	    	 val = myCard.getColoursInCastingCost();
	    	 break;
	     case POWER :
	    	 // Power and toughness may be null Integers, which pass through unchanged.
	    	 val = myCard.getPower();
	    	 break;
	     case TOUGHNESS :
	    	 val = myCard.getToughness();
	    	 break;
	     case RULES_TEXT :
	    	 val = myCard.getRulesText();
	    	 break;
	     default :
	    	 break;
	    }
        
        return val;
    }

    /**
     * Always false; together with the two no-ops below, this keeps the source read-only.
     */
    public boolean isPropertySet (Object id) { return false; }
    public void resetPropertyValue (Object id) { return; }
    public void setPropertyValue (Object id, Object value) { return; }
    
    private PropertyDescriptor createDescriptorFromPropertyEnum (  CardProperties key
    															) {
        // The enum constant is the descriptor ID, which getPropertyValue later receives back as
        // its id argument.
        PropertyDescriptor descriptor 
        = new PropertyDescriptor(key, key.getName());        
        descriptor.setCategory(key.getCategory());
        descriptor.setDescription(key.getDescription());
        
        // Advanced properties are only shown in the expert view
        if (key.isAdvanced() ) {
        	// The flag array holds only the expert ID; no other filter is applied.
        	descriptor.setFilterFlags(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT });
        }
        
        return descriptor;                
    }
}// end CardPropertySource class
