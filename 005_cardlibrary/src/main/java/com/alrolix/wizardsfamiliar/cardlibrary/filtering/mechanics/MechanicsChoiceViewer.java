package com.alrolix.wizardsfamiliar.cardlibrary.filtering.mechanics;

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
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IMechanic;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ISetSpecification;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.MechanicComparator;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This class lets the user select mechanics when filtering cards.  The selector 
 * includes a combo-box allowing selection of specific mechanics, a free-text
 * entry field, and a way to bring up a dialog allowing the user to build up a 
 * custom list of mechanics. 
 */
public class MechanicsChoiceViewer
{
  // ===========================  Constants  ===========================
  private static final String MECHANIC_LIST_SEPARATOR = ", ";
  /**
   * Either a comma or a semicolon splits typed text. The joined list uses ", ", so text written by
   * updateComboBoxSelection parses back. For example, "Flying, Trample" splits into "Flying" and "
   * Trample", and trimming drops the space.
   */
  private static final String TYPE_SPLIT_REGEX = "[,;]";
  
  // ===========================  Instance Variables  ===========================
  private ComboViewer myComboViewer;
  /**
   * Holds the mechanics the user picked. Empty means "All". After a text match it may instead hold
   * the "All" element itself.
   */
  private ElementStructuredSelection mySelectedMechanics;
  /**
   * This is set only by setContentProvider. It must be the provider's own instance, because
   * selections are compared to it by identity.
   */
  private AllListElement myAllElement;
  private MessageLabel myMessageLabel;
  private HintLabel myHintLabel;
  
  // ===========================  Constructors  ===========================
  public MechanicsChoiceViewer(Combo combo)
  {
    super();
    if(combo == null)
    {
      throw new IllegalArgumentException();
    }
    mySelectedMechanics = new ElementStructuredSelection();
    myComboViewer = new ComboViewer(combo);
    myComboViewer.addPostSelectionChangedListener(new SelectionChangedListener());
    
    // This is to pick up keyboard changes.
    getCombo().addModifyListener(new TextModifyListener());
  }

  
  // ===========================  Public Methods  ===========================
  // --------------------------  Set/Get  ------------------------------------
  /**
   *  The message label is the rectangular thing above the combo that normally has
   *  the explanation of the combo in it.
   */
  public MessageLabel getMessageLabel()
  {
    return myMessageLabel;
  }

  public void setMessageLabel(MessageLabel messageLabel)
  {
    myMessageLabel = messageLabel;
  }

  /**
   *  The Hint label is the long, narrow rectangular thing below the combo that 
   *  doesn't normally get text in it.  Unless there's an error in which case, it'd
   *  be displaying hint stuff. 
   */
  public HintLabel getHintLabel()
  {
    return myHintLabel;
  }

  public void setHintLabel(HintLabel hintLabel)
  {
    myHintLabel = hintLabel;
  }

  public Combo getCombo()
  {
    return myComboViewer.getCombo();
  }

  /**
   * This method doesn't automatically do a re-sync.  You'll probably want to
   * do that to get the content to show up properly. :-)
   * 
   * @param contentProv
   */
  public void setContentProvider(MechanicsChoiceProvider contentProv)
  {
    myComboViewer.setContentProvider(contentProv);
    // Take the provider's "All" element so that identity checks and the "All" selection use the
    // same object the list shows.
    myAllElement = contentProv.getAllElement();
  }

  public void setLabelProvider(MechanicsChoiceLabelProvider labelProv)
  {
    myComboViewer.setLabelProvider(labelProv);
  }

  public void setInput(IObjectFactory factory)
  {
    myComboViewer.setInput(factory);
  }

  public AbstractList<IMechanic> getSelectedMechanics()
  {
    Vector<IMechanic> v = new Vector<IMechanic>();
    // An "All" element at the front means no filter, so the result is empty, the same as an empty
    // selection. Entries that are not mechanics are dropped below.
    if(mySelectedMechanics.getFirstElement() instanceof AllListElement)
    {
      // Returning an empty vector rather than null in this case.
      return v;
    }
    Iterator iter = mySelectedMechanics.iterator();
    while(iter.hasNext())
    {
      Object element = (Object)iter.next();
      // Add in only the IMechanic elements.
      if(element instanceof IMechanic)
      {
        v.add((IMechanic)element);
      }
    }
    
    return v;
  }

  /**
   * Selects the mechanics of the given set specification.
   */
  public void setSelection(ISetSpecification setSpec) throws CoreException
  {
    // Clear, add to the selected elements, then do the update which displays it
    // properly or selects the "All" option.
    mySelectedMechanics.clear();
    AbstractList mechanics = setSpec.getMechanics();
    // The spec's mechanics are copied in, so later changes to its list are not seen here.
    mySelectedMechanics.addAll(mechanics);
    // Chooses the display from the count: "All", a single item, or a comma list.
    updateComboBoxSelection();
  }

  /**
   * Clears the selection and shows the "All" option.
   */
  public void selectAll() throws CoreException
  {
    // An empty selection is how "All" is represented.
    mySelectedMechanics.clear();
    updateComboBoxSelection();
  }

  // --------------------------  Utility Methods  --------------------------------
  /**
   * Make sure that everything selected is legal!
   * Returns true if it is OK or false if it isn't.
   */
  public boolean validate()
  {
    // First step:  try to just match the object selected in the viewer.
    // If that worked, we're all set. 
    IStructuredSelection selection = getComboBoxSelection();
    // A selection held by the viewer is accepted without reading the combo text at all.
    if(selection != null && selection.size() > 0)
    {
      // Bypass all error checking and hint stuff.
      clearError();
      return true;
    }

    // If the first step test didn't work, do a test based on the text
    // entered by the user having properly spelled names.  If that ends up
    // working, we're OK.
    String msg = null;
    String misspelledMechanicName = null;
    // Do it based on the text (in case of changed combo text)
    String text = getCombo().getText();
    
    IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
    String[] typeStrings = parseTypeIn(text);
    // Offset in the combo text where the unrecognised name starts, passed to the hints so a
    // replacement lands in place. For "Flying, Tramp" it is 0 before "Flying". It then becomes 6 +
    // 1 = 7, pointing at " Tramp" with its leading space. The + 1 is the one-character separator.
    int currentHintPos = 0;
    for(int i = 0; i < typeStrings.length; i++)
    {
      String ithString = typeStrings[i];
      // The untrimmed length is used, so spaces around a name count toward the offset.
      int inputLength = ithString.length();
      String mechanicName = ithString.trim();
      
      IMechanic mechanic = null;
      try
      {
        // A lookup failure is treated the same as an unknown name.
        mechanic = factory.getMechanicByName(mechanicName);
      }
      catch(CoreException ce)
      {
        // Fall through to an error
      }
      if(mechanic == null)
      {
        // Darn!  Couldn't find it.  Get a message and fire an error.
        msg = Messages.getFormattedString(
            "MechanicsChoiceViewer.ErrorMessage.MechanicNotRecognized", //$NON-NLS-1$
            mechanicName);
        misspelledMechanicName = mechanicName;
        // Checking stops at the first unknown name. Later names are not checked, and only this one
        // gets hints.
        break;
      }
      else
      {
        // Move up past this name and its separator.
        currentHintPos += inputLength + 1;
      }
    }
    
    // If there were no errors, we're good to go.  Clear any previous error
    // and indicate that everything is OK.
    if(msg == null)
    {
      clearError();
      return true;
    }
    else
    {
      // Problem!  Tell the user!
      setErrorMessage(msg, createMechanicHints(misspelledMechanicName, currentHintPos));
      return false;
    }    
  }

  /**
   * @param misspelledMechanicName - the mechanic with the error
   * @param currentPos - where the "cursor" is for replacement purposes
   * @return a vector of all the Mechanic hints
   */
  private Vector<IHint> createMechanicHints(String misspelledMechanicName, int currentPos)
  {
    Vector<IHint> result = new Vector<IHint>();
    // A null or empty name gets no hints, and the mechanic list is not read.
    if(misspelledMechanicName == null || misspelledMechanicName.length() == 0)
    {
      return result;
    }
    String proposedNameLower = misspelledMechanicName.toLowerCase();
    String proposedNamePartial2 = null;
    // A prefix exists only for names longer than it. A two-character name gets only the one-letter
    // fallback. A one-character name gets only whole-name matches.
    if(misspelledMechanicName.length() > 2)
    {
      proposedNamePartial2 = misspelledMechanicName.substring(0, 2).toLowerCase();
    }
    String proposedNamePartial1 = null;
    if(misspelledMechanicName.length() > 1)
    {
      proposedNamePartial1 = misspelledMechanicName.substring(0, 1).toLowerCase();
    }
    Vector<IHint> hintsStartMatch2 = new Vector<IHint>();
    Vector<IHint> hintsStartMatch1 = new Vector<IHint>();
    
    try
    {
      AbstractList mechanics = DataAccessPlugin.getInstance().getObjectFactory().getCardMechanics();
      Iterator iter = mechanics.iterator();
      while(iter.hasNext())
      {
        IMechanic mechanic = (IMechanic)iter.next();
        String mechanicNameLower = mechanic.getName().toLowerCase();
        // Matching ignores case. Each mechanic lands in at most one tier, the best one it meets.
        if(mechanicNameLower.startsWith(proposedNameLower))
        {
          // Best match: starts with the whole typed name.
          IHint mechanicHint = new ReplaceComboSubStringHint(getCombo(), 
                                                             misspelledMechanicName,
                                                             currentPos, 
                                                             mechanic.getName());
          result.add(mechanicHint);
        }
        else if(proposedNamePartial2 != null && mechanicNameLower.startsWith(proposedNamePartial2))
        {
          // Good match: first two letters agree.
          IHint mechanicHint = new ReplaceComboSubStringHint(getCombo(), 
                                                             misspelledMechanicName,
                                                             currentPos, 
                                                             mechanic.getName());
          hintsStartMatch2.add(mechanicHint);
        }
        else if(proposedNamePartial1 != null && mechanicNameLower.startsWith(proposedNamePartial1))
        {
          // Possible match.  Let the user think about it.
          IHint mechanicHint = new ReplaceComboSubStringHint(getCombo(), 
                                                             misspelledMechanicName,
                                                             currentPos, 
                                                             mechanic.getName());
          hintsStartMatch1.add(mechanicHint);
        }
      }
    }
    catch(CoreException ce)
    {
      // On failure, the hints gathered so far are still returned.
      CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
    }
    
    // And now, string together the matches in order.
    result.addAll(hintsStartMatch2);
    // The final order is whole-name matches, then two-letter matches, then one-letter matches.
    // Within a tier, mechanics keep the factory's order.
    result.addAll(hintsStartMatch1);
    return result;
  }
  
  /**
   * Helper method.  Make sure the error is set.
   */
  private void setErrorMessage(String msg, Vector<IHint> hints)
  {
    // Either label may be unset or already disposed. A missing label is skipped.
    if(myMessageLabel != null && myMessageLabel.isDisposed() == false)
    {
      myMessageLabel.setErrorMessage(msg);
    }
    
    if(myHintLabel != null && myHintLabel.isDisposed() == false)
    {
      myHintLabel.setHints(hints, msg, MessageLabelState.ERROR);
    }
  }

  /**
   * Helper method.  Make sure we clear errors.
   */
  private void clearError()
  {
    if(myMessageLabel != null && myMessageLabel.isDisposed() == false)
    {
      myMessageLabel.clearError();
    } 
    if(myHintLabel != null && myHintLabel.isDisposed() == false)
    {
      myHintLabel.clearHints();
    }
  }
  
  /**
   * Returns a List of Mechanic objects representing the recognized mechanics
   * in the typed in string.  Unrecognized names are skipped.  Returns null if
   * the lookup fails.
   * 
   * @param typedString - a mechanic or list of mechanics (separated by commas)
   * @return list of Mechanic objects corresponding to those names.
   */
  private AbstractList<IMechanic> getTypedInMechanics(String typedString)
  {
    IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
    Vector<IMechanic> mechanics = new Vector<IMechanic>();
    String[] mechanicNames = parseTypeIn(typedString);
    for(int i = 0; i < mechanicNames.length; i++)
    {
      String ithString = mechanicNames[i];
      String trimmedName = ithString.trim();
      try
      {
        // Names that are not found are skipped here. validate reports them separately.
        IMechanic oneMechanic = factory.getMechanicByName(trimmedName);
        // Add it to the vector only if it was found.
        if(oneMechanic != null)
        {
          mechanics.add(oneMechanic);
        }
      }
      catch(CoreException ce)
      {
        // something threw.  No go.
        CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
        // A lookup failure discards the names already found. The caller then leaves the selection
        // empty.
        return null;
      }
    }
    return mechanics;    
  }
  
  /**
   * Dissect the text input from the user into individual names.  Return an array of
   * matching names.
   *   
   * @param typeIn
   * @return
   */
  private String[] parseTypeIn(String typeIn)
  {
    // split with no limit drops trailing empty pieces but keeps leading ones. "A, B," gives two
    // names, while ",A" gives an empty first name.
    String[] mechanicNames = typeIn.split(TYPE_SPLIT_REGEX);
    return mechanicNames;
  }

  private IStructuredSelection getComboBoxSelection()
  {
    IStructuredSelection selection = (IStructuredSelection)(myComboViewer.getSelection());
    return selection;
  }

  /**
   * This method is called when the user requests to custom-negotiate a choice
   * of mechanics.
   * @throws CoreException 
   */
  private void displayCustomSelectionDialog() throws CoreException
  {
    // Create the dialog, populate it, display it to the user
    IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
    AbstractCollection mechanics = factory.getCardMechanics();
    // This sorted copy makes the dialog list mechanics in the same order as the combo.
    TreeSet sortMechanics = new TreeSet(new MechanicComparator());
    sortMechanics.addAll(mechanics);

    ListSelectionDialog mechanicsDialog = new ListSelectionDialog(
        myComboViewer.getCombo().getShell(),
        sortMechanics,
        new ArrayContentProvider(),
        new MechanicsChoiceLabelProvider(),
        Messages.getString("MechanicsChoiceViewer.DialogInstructions.SelectMechanics")); //$NON-NLS-1$
    mechanicsDialog.setTitle(Messages.getString("MechanicsChoiceViewer.DialogTitle.CustomMechanicsList")); //$NON-NLS-1$
    AbstractList currentlyInComboBox = (AbstractList)getSelectedMechanics();
    // An empty result means "All", so the dialog then opens with every mechanic ticked.
    if(currentlyInComboBox != null && currentlyInComboBox.size() > 0)
    {
      mechanicsDialog.setInitialSelections(currentlyInComboBox.toArray());
    }
    else
    {
      mechanicsDialog.setInitialSelections(mechanics.toArray());
    }

    int dialogValue = mechanicsDialog.open();
    if(dialogValue == Dialog.OK)
    {
      Object[] objects = mechanicsDialog.getResult();
      
      // Cull out anything that isn't a mechanic.
      Vector<IMechanic> mechanicSelections = new Vector<IMechanic>();
      for(int i = 0; i < objects.length; i++)
      {
        // This keeps the selection holding only mechanics.
        if(objects[i] instanceof IMechanic)
        {
          mechanicSelections.add((IMechanic)objects[i]);
        }
      }
      // Unticking everything leaves an empty selection, which displays as "All".
      mySelectedMechanics.clear();
      mySelectedMechanics.addAll(mechanicSelections);
      // Go through the update so that selecting all mechanics shows "All".
      updateComboBoxSelection();
    }
    else
    {
      // Cancelled: fall back to showing the current selection again.
      updateComboBoxSelection();
    }
  }

  /**
   * Put the currently selected mechanics into the combo box.
   */
  private void updateComboBoxSelection() throws CoreException
  {
    // If there are no selected mechanics, or all of them, it's an "ALL" so the
    // list says "Any"
    IObjectFactory factory = DataAccessPlugin.getInstance().getObjectFactory();
    // The full mechanic count is read from the factory on every update.
    int mechanicCount = factory.getCardMechanics().size();
    // Both an empty selection and a complete one count as "All". With 12 mechanics known, picking
    // all 12 shows "All".
    if(mySelectedMechanics.size() == 0 || mySelectedMechanics.size() == mechanicCount)
    {
      // Reset to the "All" option.
      IStructuredSelection ss = new StructuredSelection(myAllElement);
      myComboViewer.setSelection(ss);
    }
    else if(mySelectedMechanics.size() == 1)
    {
      // The selection *was* the mechanic.
      myComboViewer.setSelection(mySelectedMechanics);
    }
    else
    {
      // Several mechanics: show them as a text list.
      String selectedMechanicsString = createMechanicsListString(mySelectedMechanics);
      // Setting the text fires the modify listener. That listener parses this list back into the
      // selection and validates it.
      getCombo().setText(selectedMechanicsString);
    }
  }

  /**
   * Returns a neat, organized, readable list of mechanics
   * @param selection
   * @return
   */
  private String createMechanicsListString(IStructuredSelection selection)
  {
    // The separator is appended only when more elements remain, so "A, B" has no trailing ", ".
    StringBuffer mechanicListBuffer = new StringBuffer();
    Iterator iter = selection.iterator();
    while(iter.hasNext())
    {
      Object element = (Object)iter.next();
      if(element instanceof IMechanic)
      {
        IMechanic mechanic = (IMechanic)element;
        mechanicListBuffer.append(mechanic.getName());
        if(iter.hasNext())
        {
          mechanicListBuffer.append(MECHANIC_LIST_SEPARATOR);
        }
      }
    }
    return mechanicListBuffer.toString();
  }
  
 

  // ===========================  Inner Classes  ===========================
  // --------------------------  Selection Listener  --------------------------
  /**
   * This selection listener handles selection events from the mechanic combo box.
   * It redirects separator selections, runs the custom dialog when that option
   * is picked, and records the selected mechanic otherwise.
   *
   */
  private final class SelectionChangedListener implements ISelectionChangedListener
  {
    public void selectionChanged(SelectionChangedEvent event)
    {
      // Let's start at the beginning and work our way down!
      if(event.getSource() instanceof ComboViewer == false)
      {
        // Only a ComboViewer with structured selections is expected here.
        throw new IllegalArgumentException();
      }
      if(event.getSelection() instanceof IStructuredSelection == false)
      {
        throw new IllegalArgumentException();
      }
      
      ComboViewer combo = (ComboViewer)event.getSource();
      IStructuredSelection selection = (IStructuredSelection)event.getSelection();
      
      Object selectedListObject = selection.getFirstElement();
      if(selectedListObject instanceof ComboSeparatorElement)
      {
        ComboSeparatorElement selectedSepElement = (ComboSeparatorElement)selection.getFirstElement();
        // Landing on the separator selects its replacement instead, which the provider sets to
        // "All".
        combo.setSelection(new StructuredSelection(selectedSepElement.getSelectInstead()));
      }
      else if(selectedListObject instanceof CustomizedListElement)
      {
        try
        {
          // The dialog updates mySelectedMechanics itself. The "Custom" item is never stored.
          displayCustomSelectionDialog();
        }
        catch(CoreException ce)
        {
          CardLibraryPlugin.getInstance().getLog().log(ce.getStatus());
        }
      }
      else if(selectedListObject == myAllElement)
      {
        // This is the "All" option
        mySelectedMechanics.clear();
      }
      else if(selectedListObject != null)
      {
        // This is an actual mechanic
        mySelectedMechanics.clear();
        // Picking a single item replaces any earlier list.
        mySelectedMechanics.add(selectedListObject);
      }
    }  
  }
  
  //  --------------------------  Text Modify Listener  --------------------------
  /**
   * This handles the matching of *text* selections to specific elements
   * and validates the result, showing or clearing errors and hints.
   *
   */
  private final class TextModifyListener implements ModifyListener
  {

    public void modifyText(ModifyEvent e)
    {
      // First:  try to figure out if this can match to a particular element
      // choice.
      String text = getCombo().getText();
      // Empty text leaves the selection unchanged and shows no error.
      if(text == null || text.length() == 0)
      {
        return;
      }
      
      Object matchingElement = null;
      IStructuredContentProvider contentProvider = (IStructuredContentProvider)(myComboViewer.getContentProvider());
      ILabelProvider labelProvider = (ILabelProvider)myComboViewer.getLabelProvider();
      // The full element list is rebuilt, including a mechanic lookup, on every text change.
      Object[] elements = contentProvider.getElements(myComboViewer.getInput());
      for(int i = 0; i < elements.length; i++)
      {
        Object ithElement = elements[i];
        String ithElementText = labelProvider.getText(ithElement);

        // Matches the whole label, ignoring case. The first hit in list order wins.
        if(text.equalsIgnoreCase(ithElementText))
        {
          matchingElement = ithElement;
          break;
        }
      }
      if(matchingElement != null && (matchingElement instanceof IMechanic || matchingElement instanceof AllListElement))
      {
        mySelectedMechanics.clear();
        // Holding the "All" element itself is read as "All" by getSelectedMechanics.
        mySelectedMechanics.add(matchingElement);
      
        // We matched an element, so this should clear any error.
        clearError();
        return;
      }
      
      if(matchingElement instanceof CustomizedListElement)
      {
        // Typing the "Custom" label changes nothing. The dialog opens only from a list selection.
        return;        
      }
      
      // No single element matched, so treat the text as a list of mechanic names.
      mySelectedMechanics.clear();
      // Unknown typed names are left out here and flagged by validate below.
      AbstractList<IMechanic> mechanics = getTypedInMechanics(text);
      if(mechanics != null)
      {
        mySelectedMechanics.addAll(mechanics);
      }
      // Post an error or lack of an error if you can
      validate();
    }
  }

}
