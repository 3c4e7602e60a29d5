package com.alrolix.wizardsfamiliar.cardlibrary.filtering.type;

import com.alrolix.lcommon.plugin.widgets.HintLabel;
import com.alrolix.lcommon.plugin.widgets.IHint;
import com.alrolix.lcommon.plugin.widgets.MessageLabel;
import com.alrolix.lcommon.plugin.widgets.MessageLabelState;
import com.alrolix.lcommon.plugin.widgets.ReplaceComboSubStringHint;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.Messages;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.AllListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ComboSeparatorElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.CustomizedListElement;
import com.alrolix.wizardsfamiliar.cardlibrary.filtering.elements.ElementStructuredSelection;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.IObjectFactory;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.BasicTypeComparator;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This component lets the user make choices about card types for filtering
 * the cards.  They are allowed to select any number of card types, either
 * from the combo box, from a selection dialog, or by typing a comma separated
 * list of type names directly into the combo box.
 */
public class TypeChoiceViewer
{
   /**
    * Separator placed between type names when several selected types are
    * shown as text in the combo box
    */
   private final static String TYPE_LIST_SEPARATOR = ", ";
   
   /**
    * Regular expression used to split the text in the combo box into card
    * types.
    */
   private final static String TYPE_SPLIT_REGEX = "[,;]";
   
   /**
    * For automatically informing the user about errors and other bits of 
    * information
    */
   private MessageLabel myMessageLabel;
   
   /**
    * For showing the user potential values in the combo box
    */
   private HintLabel myHintLabel;
   
   /**
    * All element used if the user wants to select all of the card types
    */
   private AllListElement myAllElement;
   
   /**
    * Viewer that the class controls
    */
   private ComboViewer myComboViewer;
   
   /**
    * Types currently selected by the user to be used in the filter
    * specification.  May hold the AllListElement instead of types, in which
    * case all types are meant.
    */
   private ElementStructuredSelection mySelectedTypes;
   
   /**
    * Created on the first add, so it stays null while nobody listens, and every use checks for
    * null first. Because it is a set, adding the same listener twice has no effect, and the order
    * of notification is unspecified.
    */
   private HashSet<ITypeSelectionChangeListener> myListeners;
   
   /**
    * Created on the first request and reused after that, so the same instance can later be passed
    * to removeTypeSelectionChangeListener.
    */
   private TypeSelectionChangeListener myTypeSelChangeListener;
   
   /**
    * Number of times a type selection change has been announced, used to
    * tell whether a combo update already notified the listeners.
    */
   private int myFireCount;
   
   /**
    * Create a viewer component for the card type list that allows the user
    * select which card types they want via a combo box.
    * @param combo used to let the user make card type selections
    */
   public TypeChoiceViewer(Combo combo)
   {
      // Neither the viewer nor getCombo can work without a combo, so the failure happens here
      // rather than later.
      if (null == combo)
      {
         throw new IllegalArgumentException();
      }
      
      mySelectedTypes = new ElementStructuredSelection();
      myComboViewer = new ComboViewer(combo);
      // Choosing an entry from the list is handled by this listener. Typed text is handled
      // separately by the modify listener below.
      myComboViewer.addPostSelectionChangedListener(new SelectionChangedListener());
      // The modify listener also runs when this class sets the combo text itself, which
      // updateComboBoxSelection does when several types are selected.
      getCombo().addModifyListener(new TextModifyListener());
   }
   
   /**
    * Get the message label used by the component, if there is one.
    * @return component that shows error messages to the user, null if none
    *    is set
    */
   public MessageLabel getMessageLabel()
   {
      return myMessageLabel;
   }

   /**
    * Set the component used to publish information about problems to the
    * user.
    * @param myMessageLabel - component used to show error messages
    */
   public void setMessageLabel(MessageLabel myMessageLabel)
   {
      this.myMessageLabel = myMessageLabel;
   }

   /**
    * Get the component that displays hints to the user that can be selected.
    * @return hint label containing recommended choices for the user.  Null
    *   means none is specified
    */
   public HintLabel getHintLabel()
   {
      return myHintLabel;
   }

   /**
    * Set the hint label in case the user would like to see potential choices.
    * @param myHintLabel hint label containing recommended choices for the user
    */
   public void setHintLabel(HintLabel myHintLabel)
   {
      this.myHintLabel = myHintLabel;
   }

   /**
    * The combo box associated with this component used to allow the user
    * to choose card types as the new filter criteria.
    * @return combo box viewing the card types the user can select
    */
   public Combo getCombo()
   {
      return myComboViewer.getCombo();
   }
   
   /**
    * Set the content provider for this component and keep the provider's
    * all element for selecting all types.
    * @param provider content provider for the viewer
    */
   public void setContentProvider(final TypeChoiceProvider provider)
   {
      myComboViewer.setContentProvider(provider);
      // myAllElement stays null until this is called. updateComboBoxSelection and the selection
      // listener both rely on it, so set the content provider before any selection is made.
      myAllElement = provider.getAllElement();
   }
   
   /**
    * Set the label provider for the viewer
    * @param provider label provider used
    */
   public void setLabelProvider(
         final TypeChoiceLabelProvider provider)
   {
      myComboViewer.setLabelProvider(provider);
   }
   
   /**
    * Set the object factory used as the viewer's input.
    * @param factory input object for the viewer
    */
   public void setInput(final IObjectFactory factory)
   {
      myComboViewer.setInput(factory);
   }
   
   /**
    * Get the types selected in the combo box if all types have not been 
    * selected.
    * @return types selected by the user directly, none if the all types element
    *    is selected or no types are selected.
    */
   public AbstractList<IBasicType> getSelectedTypes()
   {
      // A new vector is built on every call, so callers may change it. An empty result stands for
      // both the all element and an empty selection, and callers cannot tell the two apart.
      final Vector<IBasicType> typeSpecs = new Vector<IBasicType>();
      
      //The all element means there is no type restriction
      final Object selectedObject = mySelectedTypes.getFirstElement();
      if (selectedObject instanceof AllListElement)
      {
         return typeSpecs;
      }
      
      for (final Iterator it = mySelectedTypes.iterator(); it.hasNext(); /**/)
      {
         final Object obj = it.next();
         
         // Anything in the selection that is not a type is left out of the result.
         if (obj instanceof IBasicType)
         {
            typeSpecs.add((IBasicType) obj);
         }
      }
      
      return typeSpecs;
   }
   
   /**
    * Update the viewer with the types of the given set specification.
    * @param specification specification whose types are selected
    * @throws CoreException 
    */
   public void setSelection(final ISetSpecification specification)
      throws CoreException
   {
      // If the specification has no types, the selection stays empty, which the combo shows as the
      // all element.
      mySelectedTypes.clear();
      
      final AbstractList types = specification.getTypes();
      mySelectedTypes.addAll(types);
      
      final int fireCount = myFireCount;
      updateComboBoxSelection();
      
      if (fireCount == myFireCount)
      {
         fireTypeSelectionChange();
      }
   }
   
   /**
    * Update the viewer with the given types.
    * @param list types to select
    * @throws CoreException 
    */
   public void setSelection(final AbstractList<IBasicType> list)
      throws CoreException
   {
      mySelectedTypes.clear();
      
      mySelectedTypes.addAll(list);
      
      final int fireCount = myFireCount;
      updateComboBoxSelection();
      
      if (fireCount == myFireCount)
      {
         fireTypeSelectionChange();
      }
   }
   
   /**
    * Select all types and let other components and listeners know this fact
    * @throws CoreException
    */
   public void selectAll() throws CoreException
   {
      // An empty selection means all types: getSelectedTypes returns nothing and the combo shows
      // the all element.
      mySelectedTypes.clear();
      
      updateComboBoxSelection();
      
      fireTypeSelectionChange();
   }
   
   /**
    * Add a listener that is notified when a user selects a type.
    * @param listener informing about type selection changes
    * @return true if the listener is added, false if it was already present
    * @see removeTypeSelectionChangeListener
    */
   public boolean addTypeSelectionChangeListener(
         final ITypeSelectionChangeListener listener)
   {
      if (null == myListeners)
      {
         myListeners = new HashSet<ITypeSelectionChangeListener>();
      }
      
      return myListeners.add(listener);
   }
   
   /**
    * Removing a listener that is notified when a user selects a type.
    * @param listener informing about type selection changes
    * @return true if the listener is removed, false if it was not present
    * @see addTypeSelectionChangeListener
    */
   public boolean removeTypeSelectionChangeListener(
         final ITypeSelectionChangeListener listener)
   {
      if (null == myListeners)
      {
         return false;
      }
      
      return myListeners.remove(listener);
   }

   /**
    * Retrieve the internal listener that updates this viewer when a type
    * selection changes elsewhere.
    */
   public ITypeSelectionChangeListener getTypeSelectionListener()
   {
      if (null == myTypeSelChangeListener)
      {
         myTypeSelChangeListener = new TypeSelectionChangeListener();
      }
      
      return myTypeSelChangeListener;
   }

   /**
    * Validate the combo box value if the user typed it into the combo box.
    * @return true when the value is valid, false otherwise
    */
   public boolean validate()
   {
      // When an entry is selected in the combo, the value counts as valid without parsing the
      // text.
      final IStructuredSelection combSel = getComboBoxSelection();
      if (null != combSel && combSel.size() > 0)
      {
         clearError();
         return true;
      }
      
      String invalidString = null;
      String errorMessage = null;
      
      final String comboText = getCombo().getText();
      
      final IObjectFactory factory =
         DataAccessPlugin.getInstance().getObjectFactory(); 
      
      final String[] types = parseTypeIn(comboText);
      // This is the offset in the combo text where the current name starts. It counts each
      // untrimmed name plus one for the separator character. For "Creature;Lnd", after "Creature"
      // (8 characters) it is 9, the index where "Lnd" begins. Leading blanks are included, so for
      // "Creature, Lnd" it is also 9 and points at the space.
      int charCount = 0;
      for (int i = 0; i < types.length; i++)
      {
         final String typeText = types[i];
         final int strLen = typeText.length();
         final String trimmedText = typeText.trim();
         
         IBasicType basicType = null;
         try
         {
            basicType = factory.getBasicTypeByName(trimmedText);
         }
         catch (CoreException e)
         {
            //Treated as an unrecognized type
         }
         
         if (null == basicType)
         {
            // Only the first unrecognized name is reported. Validation stops here, so charCount
            // stays at that name's start.
            invalidString = trimmedText;
            errorMessage = Messages.getFormattedString(
               "TypeChoiceViewer.ErrorMessage.TypeNotRecognized",    //$NON-NLS-1$
               trimmedText);
            
            break;
         }
         
         charCount += (strLen + 1);
      }
      
      if (errorMessage == null)
      {
         clearError();
         return true;
      }
      
      //Has errorMessage so problem has occurred
      final Vector<IHint> hints = createTypeHints(invalidString, charCount);
      setErrorMessage(errorMessage, hints);
      
      return false;
   }

   /**
    * Create hints for a type name the user mis-typed or incompletely entered
    * into the combo box.  Types starting with the whole string come first,
    * then those matching the first two and then the first character.
    * @param missingStr string containing the information the user incorrectly
    *           entered into the combo box
    * @param charLoc location of the missing string in the combo box string
    * @return hints that replace the missing string with a type name
    */
   private Vector<IHint> createTypeHints(final String missingStr, 
                                         final int charLoc)
   {
      final Vector<IHint> hints = new Vector<IHint>();
      
      // Empty text gives no hints, because every type would match it.
      if (null == missingStr || 0 == missingStr.length())
      {
         return hints;
      }
      
      // Matching ignores case, but each hint inserts the type's own name and replaces the text
      // exactly as the user typed it.
      final String missingStrLow = missingStr.toLowerCase();
      
      String twoCharLow = null;
      // A prefix is only tried when it is shorter than the whole string. For "Lnd" the
      // two-character prefix is "ln" and the one-character prefix below is "l". A two-character
      // string gets only the one-character prefix, and a single character gets neither.
      if (missingStr.length() > 2)
      {
         final String twoChars = missingStr.substring(0, 2);
         twoCharLow = twoChars.toLowerCase();
      }
      
      String oneCharLow = null;
      if (missingStr.length() > 1)
      {
         final String oneChar = missingStr.substring(0, 1);
         oneCharLow = oneChar.toLowerCase();
      }
      

      final Vector<IHint> oneCharHints = new Vector<IHint>();
      final Vector<IHint> twoCharHints = new Vector<IHint>();
      try
      {
         final IObjectFactory factory =
            DataAccessPlugin.getInstance().getObjectFactory();
         
         final AbstractList<IBasicType> allTypes = 
            factory.getAllAvailableBasicTypes();
         
         for (final IBasicType basicType : allTypes)
         {
            final String typeName = basicType.getName().toLowerCase();
            
            // The else-if chain puts each type in at most one list, so no type is hinted twice.
            if (typeName.startsWith(missingStrLow))
            {
               hints.add(new ReplaceComboSubStringHint(
                        getCombo(), missingStr, charLoc, basicType.getName()));
            }
            else if (null != twoCharLow && typeName.startsWith(twoCharLow))
            {
               twoCharHints.add(new ReplaceComboSubStringHint(
                     getCombo(), missingStr, charLoc, basicType.getName()));
            }
            else if (null != oneCharLow && typeName.startsWith(oneCharLow))
            {
               oneCharHints.add(new ReplaceComboSubStringHint(
                     getCombo(), missingStr, charLoc, basicType.getName()));
            }
         }
      }
      catch (CoreException e)
      {
         // If the types cannot be read, the failure is logged and the error message is shown
         // without hints.
         final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
         plugin.getLog().log(e.getStatus());
      }
      
      // These are appended after the full matches, so the closest matches come first.
      hints.addAll(twoCharHints);
      hints.addAll(oneCharHints);
      
      return hints;
   }
   
   /**
    * Set the error message for a situation.  Information about the errors
    * is presented to the user.
    * @param errorMessage string describing the problem the user must correct 
    *           the information the user incorrectly entered into the combo box
    * @param hints indication to the user how the problem may be corrected
    */
   private void setErrorMessage(final String errorMessage, 
                                Vector<IHint> hints)
   {
      // Both labels are optional and may already be disposed; either case is skipped silently.
      if (myMessageLabel != null && ! myMessageLabel.isDisposed())
      {
         myMessageLabel.setErrorMessage(errorMessage);
      }

      if (myHintLabel != null && ! myHintLabel.isDisposed())
      {
         myHintLabel.setHints(hints,
                              errorMessage,
                              MessageLabelState.ERROR); 
      }
   }
   
   /**
    * Remove the error and any hints from when the user made an error the
    * last time. 
    */
   private void clearError()
   {
      if (myMessageLabel != null && ! myMessageLabel.isDisposed())
      {
         myMessageLabel.clearError();
      }

      if (myHintLabel != null && ! myHintLabel.isDisposed())
      {
         myHintLabel.clearHints();
      }
   }
   

   /**
    * Get the recognized types in the order they appear in the combo box.
    * @param comboText the combo box text the user entered
    * @return types named in the text, null if the lookup failed
    */
   private AbstractList<IBasicType> getTypedInTypes(final String comboText)
   {
      final IObjectFactory factory =
         DataAccessPlugin.getInstance().getObjectFactory(); 
      
      final Vector<IBasicType> basicTypes = new Vector<IBasicType>();
      
      // Names the factory does not know are dropped here; validate is what reports them to the
      // user.
      final String[] types = parseTypeIn(comboText);
      for (int i = 0; i < types.length; i++)
      {
         final String typeText = types[i];
         final String trimmedText = typeText.trim();
         
         IBasicType basicType;
         try
         {
            basicType = factory.getBasicTypeByName(trimmedText);
         }
         catch (CoreException e)
         {
            final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
            plugin.getLog().log(e.getStatus());
            // A lookup failure abandons the whole list, not just this name.
            return null;
         }
         
         if (basicType != null)
         {
            basicTypes.add(basicType);
         }
      }
      
      return basicTypes;
   }
   
   /**
    * Retrieve the card type strings from the text entered in the combo.
    * @param comboText source string containing the card types
    * @return array of strings each containing a single type and possibly
    *     white space
    */
   private String[] parseTypeIn(final String comboText)
   {
      // String.split drops trailing empty strings, so "Elf," yields one name. ",Elf" yields a
      // leading empty name, and empty text yields a single empty name.
      return comboText.split(TYPE_SPLIT_REGEX);
   }
   
   /**
    * Get the current selection of the combo box containing card types.
    * @return combo box selection for card types
    */
   private IStructuredSelection getComboBoxSelection()
   {
      return (IStructuredSelection) myComboViewer.getSelection();
   }
   
   /**
    * Launch a dialog that lets the user pick card types in a check box
    * list.  Accepting the dialog makes the checked types the selection;
    * cancelling leaves the selection unchanged.
    */
   private void displayCustomSelectionDialog() throws CoreException
   {
      final IObjectFactory factory =
                  DataAccessPlugin.getInstance().getObjectFactory();
      final AbstractCollection<IBasicType> basicTypes = 
                  factory.getAllAvailableBasicTypes();
      final TreeSet<IBasicType> sortedSet = 
                  new TreeSet<IBasicType>(new BasicTypeComparator());
      sortedSet.addAll(basicTypes);
      
      final ListSelectionDialog listSelectionDialog =
         new ListSelectionDialog(myComboViewer.getCombo().getShell(),
                                 sortedSet,
                                 new ArrayContentProvider(),
                                 new TypeChoiceLabelProvider(),
                                 Messages.getString("TypeChoiceViewer.DialogInstructions.SelectTypes")); //$NON-NLS-1$
      listSelectionDialog.setTitle(
                     Messages.getString("TypeChoiceViewer.DialogTitle.SelectTypes"));  //$NON-NLS-1$
      
      final AbstractList<IBasicType> selBasicTypes = getSelectedTypes();
      // When no specific types are chosen, every type starts checked, which matches the all
      // element shown in the combo.
      if (selBasicTypes != null && selBasicTypes.size() > 0)
      {
         listSelectionDialog.setInitialSelections(selBasicTypes.toArray());
      }
      else
      {
         listSelectionDialog.setInitialSelections(basicTypes.toArray());
      }
      
      final int result = listSelectionDialog.open();
      if (result == Window.OK)
      {
         final Object[] retSelArray = listSelectionDialog.getResult();
         
         final Vector<IBasicType> basicTypeSelection = new Vector<IBasicType>();
         for (int i = 0; i < retSelArray.length; i++)
         {
            // Only types are kept from the result. Checking none or checking every type both end
            // up shown as the all element.
            if (retSelArray[i] instanceof IBasicType)
            {
               basicTypeSelection.add((IBasicType) retSelArray[i]);
            }
         }
         
         mySelectedTypes.clear();
         mySelectedTypes.addAll(basicTypeSelection);
         updateComboBoxSelection();
         
         fireTypeSelectionChange();
      }
      else
      {
         //Restore the combo box to the unchanged selection, replacing the
         //customize entry the user picked
         updateComboBoxSelection();
      }
   }
   
   /**
    * Update the combo box to match the current selection the user's chosen
    * types in this viewer.
    * @throws CoreException 
    */
   private void updateComboBoxSelection() throws CoreException
   {
      //No types or every type selected are both shown as the all element
      final IObjectFactory factory =
         DataAccessPlugin.getInstance().getObjectFactory();
      
      // Only counts are compared, so a selection is shown as all when it holds as many entries as
      // there are types.
      final int typeCnt = factory.getAllAvailableBasicTypes().size();
      
      if (mySelectedTypes.size() == 0 || mySelectedTypes.size() == typeCnt)
      {
         myComboViewer.setSelection(new StructuredSelection(myAllElement));
      }
      else if (mySelectedTypes.size() == 1)
      {
         // A selection holding just the all element also takes this branch and selects that
         // element directly.
         myComboViewer.setSelection(mySelectedTypes);
      }
      else
      {
         //Comma separated list of types (otherwise only one selected)
         final String selectionText = createTypeListString(mySelectedTypes);
         // Setting the text runs TextModifyListener, which re-parses this text into
         // mySelectedTypes, validates it and notifies listeners. A caller that then fires its own
         // notification notifies listeners twice.
         getCombo().setText(selectionText);
      }
   }
   
   private void fireTypeSelectionChange()
   {
      myFireCount++;
      
      // No event is built when nobody is listening.
      if (myListeners == null || myListeners.size() == 0)
      {
         return;
      }
      
      //Listeners get their own copy of the selected types
      final HashSet<IBasicType> selectedTypes = new HashSet<IBasicType>();
      selectedTypes.addAll(getSelectedTypes());
      
      final TypeSelectionEvent event = new TypeSelectionEvent(this, selectedTypes);
      
      //Notify the listeners
      for (final ITypeSelectionChangeListener listener : myListeners)
      {
         // A listener must not add or remove listeners while it is being notified; the set's
         // iterator would throw ConcurrentModificationException.
         listener.typeSelectionChanged(event);
      }
   }
   
   private String createTypeListString(final IStructuredSelection selection)
   {
      // For the types Creature and Elf this yields "Creature, Elf". The comma matches
      // TYPE_SPLIT_REGEX and the blank is trimmed, so the text parses back to the same types.
      final StringBuffer text = new StringBuffer();
      
      for (final Iterator it = selection.iterator(); it.hasNext(); /* */)
      {
         final Object obj = it.next();
         if (! (obj instanceof IBasicType) )
         {
            continue;
         }
         final IBasicType basicType = (IBasicType) obj;
         
         text.append(basicType.getName());
         
         if (it.hasNext())
         {
            text.append(TYPE_LIST_SEPARATOR);
         }
      }
      
      return text.toString();
   }
   
   private final class SelectionChangedListener implements ISelectionChangedListener
   {
      public void selectionChanged(SelectionChangedEvent event)
      {
         // This listener is only registered on a ComboViewer, so any other source or selection
         // kind is rejected.
         if (! (event.getSource() instanceof ComboViewer))
         {
            throw new IllegalArgumentException();
         }
         if (! (event.getSelection() instanceof IStructuredSelection))
         {
            throw new IllegalArgumentException();
         }
         
         final ComboViewer comboViewer = (ComboViewer) event.getSource();
         final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
         
         // An empty selection, such as when typed text matches no entry, falls through every
         // branch and changes nothing; typed text is left to the modify listener.
         final Object selectionObj = selection.getFirstElement();
         if (selectionObj instanceof ComboSeparatorElement)
         {
            final ComboSeparatorElement sepElement =
               (ComboSeparatorElement) selection.getFirstElement();
            
            //The user selected a separator in the combo box, so select
            //its replacement element instead
            comboViewer.setSelection(
                  new StructuredSelection(sepElement.getSelectInstead()));
         }
         else if (selectionObj instanceof CustomizedListElement)
         {
            //Let the user pick the types in a dialog
            try
            {
               // The dialog either applies the checked types or restores the combo itself. Failing
               // to read the types is only logged.
               displayCustomSelectionDialog();
            }
            catch (CoreException e)
            {
               final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
               plugin.getLog().log(e.getStatus());
            }
         }
         else if (selectionObj == myAllElement)
         {
            // Clearing the selection is how all types are recorded.
            mySelectedTypes.clear();
            fireTypeSelectionChange();
         }
         else if (selectionObj != null)
         {
            //A single type was selected
            mySelectedTypes.clear();
            // The combo already shows this type, so only the stored selection and the listeners
            // need updating.
            mySelectedTypes.add(selectionObj);
            
            fireTypeSelectionChange();
         }
      }
   }

   private final class TextModifyListener implements ModifyListener
   {
      public void modifyText(ModifyEvent event)
      {
         final String text = getCombo().getText();
         
         // When the text is emptied, the previous selection is kept.
         if (text == null || text.length() == 0)
         {
            return;
         }
         
         Object foundEl = null;
         
         // These casts assume the providers set on the viewer implement these interfaces.
         final IStructuredContentProvider provider =
            (IStructuredContentProvider) myComboViewer.getContentProvider();
         final ILabelProvider labelProvider =
            (ILabelProvider) myComboViewer.getLabelProvider();

         //Look for an element whose label matches the text
         final Object[] allEls =
            provider.getElements(myComboViewer.getInput());
         for (int i = 0; i < allEls.length; i++)
         {
            final Object obj = allEls[i];

            final String labelText = labelProvider.getText(obj);
            // Labels are compared ignoring case and the first match wins, so "elf" selects an
            // "Elf" entry.
            if (text.equalsIgnoreCase(labelText))
            {
               foundEl = obj;
               break;
            }
         }
         
         if (foundEl != null && 
             (foundEl instanceof IBasicType || foundEl instanceof AllListElement) )
         {
            //Whether we have a type or Select All, it replaces the
            //previous selection
            mySelectedTypes.clear();
            mySelectedTypes.add(foundEl);
            
            // The text matched an element, so any error is cleared before listeners react.
            clearError();
            
            fireTypeSelectionChange();
         }
         else if (foundEl instanceof CustomizedListElement)
         {
            //Nothing to do for the customize entry
         }
         else
         {
            mySelectedTypes.clear();
            
            //Some value that is neither format; check if more types were 
            //entered, making them the selected ones the user wants
            final AbstractList<IBasicType> addTypes = getTypedInTypes(text);
            // A null result means the lookup failed. The selection then stays empty, which means
            // all types.
            if (addTypes != null)
            {
               mySelectedTypes.addAll(addTypes);
            }
            
            validate();
            
            fireTypeSelectionChange();
         }
      }
   }
   
   private final class TypeSelectionChangeListener implements ITypeSelectionChangeListener
   {
      public void typeSelectionChanged(TypeSelectionEvent event)
      {
         // Applies an announced selection to this viewer. Only the differences from the current
         // types are applied, and the combo is refreshed only when something changed. This method
         // does not call fireTypeSelectionChange itself.
         final AbstractList<IBasicType> selectedTypes = getSelectedTypes();
         final HashSet<IBasicType> initialTypeSet =
            new HashSet<IBasicType>(selectedTypes);
         
         final HashSet<IBasicType> changeTypeSet =
            event.getNewTypeSelection();
                  
         // Stays 0 if the type count cannot be read. In that case the first branch is taken only
         // for an empty incoming set while this viewer holds types.
         int allCnt = 0;
         try
         {
            allCnt =
               DataAccessPlugin.getInstance().getObjectFactory().getAllAvailableBasicTypes().size();
         }
         catch (CoreException e)
         {
            final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
            plugin.getLog().log(e.getStatus());
         }

         boolean updateCombo = false;
         
         // When this viewer already means all types, initialTypeSet is empty, so the else branch
         // adds every type instead. The counts then match and the combo still shows the all
         // element.
         if (changeTypeSet.size() == allCnt && initialTypeSet.size() != 0)
         {
            //Every type is now selected, so select the All element
            updateCombo = true;
            mySelectedTypes.clear();
            mySelectedTypes.add(myAllElement);
         }
         else
         {
            final Set<IBasicType> removeSet = new HashSet<IBasicType>();
            for (final IBasicType type : initialTypeSet)
            {
               if (! changeTypeSet.contains(type))
               {
                  updateCombo = true;
                  removeSet.add(type);
               }
            }
            
            for (final IBasicType type : removeSet)
            {
               mySelectedTypes.remove(type);
            }
            
            for (final IBasicType type : changeTypeSet)
            {
               if (! initialTypeSet.contains(type))
               {
                  updateCombo = true;
                  mySelectedTypes.add(type);
               }
            }
         }
         
         if (updateCombo)
         {
            try
            {
               updateComboBoxSelection();
            }
            catch (CoreException e)
            {
               final CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
               plugin.getLog().log(e.getStatus());
            }
         }
      }
   }
}
