package com.alrolix.wizardsfamiliar.dataaccess.ui.imageprovider;

import com.alrolix.lcommon.jfaceutil.preference.PointFieldEditor;
import com.alrolix.lcommon.util.file.FileHelper;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.CardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * This class provides the card images to the UI.
 */
public class ScannedImageProvider extends CardImageProvider implements ICardImageProvider {
	// The last specified image path.
	private String myLastImageDirString;
	
	// The image directory.
	private File myImageDir;
	
	// The last image file extension list.
	private String myLastFileExtensionList;
	
	// The set of file extensions to try to find first.  May be null.
	private String myFileExtensions[];
	
	// The last art position preference string.
	private String myLastArtOffsetXYStr;
	
	// The offset of a standard card art location.
	private Point myImageOffset;
	
	// The last art dimension preference string.
	private String myLastArtDimension;
	
	// The dimension of a standard card art location.
	private Point myImageDimension;
	
	// The mana symbols directory.
	private File myManaSymbolsDir;
	
	// The preference value that was used to resolve myManaSymbolsDir.
	private String myLastManaSymbolsDirString;
	
	// The expansion symbols directory.
	private File myExpansionSymbolsDir;
	
	// The preference value that was used to resolve myExpansionSymbolsDir.
	private String myLastExpansionSymbolsDirString;

	//************************************************************************
	// ICardImageProvider
	//************************************************************************
	/**
	 * @see ICardImageProvider
	 */
	public ImageDescriptor provideCardImage(ICard card, ICardVersion version) {
		// Each provide method returns null when nothing is found or the URL cannot be built, so
		// callers must handle a missing image.
		if (card == null) {
			return null;
		}
		
		File f = findCardImageFileFor(card, version);
		if ((f == null) || (!f.exists())) {
			return null;
		}
		
		ImageDescriptor result = null;
		try {
			URL url = FileHelper.createURL(f);
			result = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException x) {
			x.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * @see ICardImageProvider
	 */
	public Point getArtDimension(ICard card, ICardVersion version) {
		// The art size comes from one preference and is the same for every card and version.
		return getArtDimension();
	}
	
	/**
	 * @see ICardImageProvider
	 */
	public Point getArtOffset(ICard card, ICardVersion version) {
		// The art offset comes from one preference and is the same for every card and version.
		return getArtOffset();
	}
	
	/**
	 * @see ICardImageProvider
	 */
	public ImageDescriptor provideManaImage(String manaSymbolText) {
		// Mana text that is null, empty or not in the mapping in findManaFileFor yields no image.
		if ((manaSymbolText == null) || (manaSymbolText.length() == 0)) {
			return null;
		}
		
		File f = findManaFileFor(manaSymbolText);
		if ((f == null) || (!f.exists())) {
			return null;
		}
		
		ImageDescriptor result = null;
		try {
			URL url = FileHelper.createURL(f);
			result = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException x) {
			x.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * @see ICardImageProvider
	 */
	public ImageDescriptor provideRarityImage(ICardVersion version) {
		// The edition is needed to build the expansion symbol file names.
		if ((version == null) || (version.getEdition() == null)) {
			return null;
		}
		
		File f = findRarityFileFor(version);
		if ((f == null) || (!f.exists())) {
			return null;
		}
		
		ImageDescriptor result = null;
		try {
			URL url = FileHelper.createURL(f);
			result = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException x) {
			x.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * @see ICardImageProvider
	 */
	public boolean rarityImageIncludesEdition(ICardVersion version) {
		// True exactly when provideRarityImage would return an edition-specific symbol rather than
		// the generic rarity symbol.
		if ((version == null) || (version.getEdition() == null)) {
			return false;
		}
		if (findExpansionSymbolFileFor(version) != null) {
			return true;
		}
		return false;
	}
	
	//************************************************************************
	// Section: Help Methods
	//************************************************************************
	/**
	 * This method retrieves the image file that we believe to be mapped to this card/version
	 * combination.  
	 * @param card        The ICard to get an image for.
	 * @param version     The particular version of the card.
	 * @return 		A File object that is most likely to be an image for the card/version.
	 */
	private File findCardImageFileFor(ICard card, ICardVersion version) {
		// Retrieve the starting directory and extension list.
		File baseDir = getCardImageDirectory();
		String[] extensions = getFileExtensions();
		// A missing image directory or an empty extension list disables card image lookup
		// entirely.
		if ((baseDir == null) || (extensions == null)) {
			return null;
		}
		
		// If there is no version specified, use the original version.
		File ret = null;
		String editionCode = null;
		// With no version or no edition, no edition directory is searched.
		if ((version != null) && (version.getEdition() != null)) {
			editionCode = version.getEdition().getName();
		}
		
		int imageNumber = 0;
		if (version != null) {
			imageNumber = version.getOrdinal();
		}
		ret = findCardImageFileFor(baseDir, card.getName(), editionCode, imageNumber);
		// When the numbered image is missing, fall back to the unnumbered one, so a card with
		// several versions can share one image.
		if (ret == null) {
			ret = findCardImageFileFor(baseDir, card.getName(), editionCode, 0);
		}
		
		return ret;
	}
	
	/**
	 * This method retrieves the image file for this card/version combination.  This is done
	 * by cascading the search location.  
	 * @param baseDir			The base directory, where the set name directories are located.
	 * @param name			The name of the card.
	 * @param editionCode     The code for the edition the card is from.
	 * @param imageNumber	The relative version of the card.
	 * @return 		    A File object that is most likely to be an image for the card/version.
	 */
	private File findCardImageFileFor(File baseDir, String name, String editionCode, int imageNumber) {
		// If there is an version, append it as a suffix.
		if (imageNumber > 1) {
			String numberString = Integer.toString(imageNumber);
			name = name + numberString;
		}
		
		// Every location is tried with the name as given first, then with the
		// FileHelper.createFileName form.
		String name2 = FileHelper.createFileName(name, 2);
		
		String editionCode2 = null;
		if (editionCode != null) {
			editionCode2 = FileHelper.createFileName(editionCode, 2);
		}
		
		File ret = null;
		
		// Next, check the set directory and set code directory.
		if (editionCode != null) {
			ret = findFile(new File(baseDir, editionCode), name, getFileExtensions());
			if (ret != null) {
				return ret;
			}
			
			ret = findFile(new File(baseDir, editionCode), name2, getFileExtensions());
			if (ret != null) {
				return ret;
			}
			
			ret = findFile(new File(baseDir, editionCode2), name, getFileExtensions());
			if (ret != null) {
				return ret;
			}
			
			ret = findFile(new File(baseDir, editionCode2), name2, getFileExtensions());
			if (ret != null) {
				return ret;
			}
		}
		
		// Finally, check the base directory. 
		ret = findFile(baseDir, name, getFileExtensions());
		if (ret != null) {
			return ret;
		}

		ret = findFile(baseDir, name2, getFileExtensions());
		if (ret != null) {
			return ret;
		}

		return null;
	}
	
	/*
	 * This method looks in 'dir' to see if a file name + one of the extensions
	 * passed in the 'extensions' array exists.
	 * @param dir          The base directory to look in.
	 * @param baseFileName The base file name.
	 * @param extensions   The extensions to check, in priority order.
	 */
	private File findFile(File dir, String baseFileName, String[] extensions) {
		// An empty extension list returns null, so a blank extension preference finds no files at
		// all.
		if ((dir == null) || (baseFileName == null) || (extensions == null) || (extensions.length == 0)) {
			return null;
		}
		
		File ret = null;
		// Extensions are appended exactly as written, so each entry carries its own dot; ".jpg"
		// turns "Forest" into "Forest.jpg".
		for (int i = 0; i < extensions.length; i++) {
			File f = new File(dir, baseFileName + extensions[i]);
			if (f.exists()) {
				ret = f;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Maps mana text to symbol file base names; matching ignores case, so "b" and "B" give the
	 * same symbol.
	 */
	private File findManaFileFor(String manaSymbolText) {
		String baseSymbolFileName = null;
		
		// Map the mana text to symbol file names.
		String symbolName = null;
		String symbolName2 = null; // Alternate.
		if (manaSymbolText.compareToIgnoreCase("B") == 0) {
			symbolName =  "mana black";
		} else if (manaSymbolText.compareToIgnoreCase("U") == 0) {
			symbolName =  "mana blue";
		} else if (manaSymbolText.compareToIgnoreCase("G") == 0) {
			symbolName =  "mana green";
		} else if (manaSymbolText.compareToIgnoreCase("R") == 0) {
			symbolName =  "mana red";
		} else if (manaSymbolText.compareToIgnoreCase("W") == 0) {
			symbolName =  "mana white";
		} else if ((manaSymbolText.compareToIgnoreCase("B/G") == 0) || (manaSymbolText.compareToIgnoreCase("G/B") == 0)){
			symbolName =  "mana black green";
			symbolName2 =  "mana green black";
		} else if ((manaSymbolText.compareToIgnoreCase("U/B") == 0) || (manaSymbolText.compareToIgnoreCase("B/U") == 0)) {
			symbolName =  "mana blue black";
			symbolName2 =  "mana black blue";
		} else if ((manaSymbolText.compareToIgnoreCase("U/G") == 0) || (manaSymbolText.compareToIgnoreCase("G/U") == 0)){
			symbolName =  "mana blue green";
			symbolName2 =  "mana green blue";
		} else if ((manaSymbolText.compareToIgnoreCase("G/W") == 0) || (manaSymbolText.compareToIgnoreCase("W/G") == 0)) {
			symbolName =  "mana green white";
			symbolName2 =  "mana white green";
		} else if ((manaSymbolText.compareToIgnoreCase("R/W") == 0) || (manaSymbolText.compareToIgnoreCase("W/R") == 0)){
			symbolName =  "mana red white";
			symbolName2 =  "mana white red";
		} else if ((manaSymbolText.compareToIgnoreCase("B/R") == 0) || (manaSymbolText.compareToIgnoreCase("R/B") == 0)){
			symbolName =  "mana black red";
			symbolName2 =  "mana red black";
		} else if ((manaSymbolText.compareToIgnoreCase("U/W") == 0) || (manaSymbolText.compareToIgnoreCase("W/U") == 0)){
			symbolName =  "mana blue white";
			symbolName2 =  "mana white blue";
		} else if ((manaSymbolText.compareToIgnoreCase("G/R") == 0) || (manaSymbolText.compareToIgnoreCase("R/G") == 0)){
			symbolName =  "mana green red";
			symbolName2 =  "mana red green";
		} else if ((manaSymbolText.compareToIgnoreCase("R/U") == 0) || (manaSymbolText.compareToIgnoreCase("U/R") == 0)) {
			symbolName =  "mana red blue";
			symbolName2 =  "mana blue red";
		} else if ((manaSymbolText.compareToIgnoreCase("W/B") == 0) || (manaSymbolText.compareToIgnoreCase("B/W") == 0)) {
			symbolName =  "mana white black";
			symbolName2 =  "mana black white";
		} else if (manaSymbolText.compareToIgnoreCase("X") == 0) {
			symbolName =  "mana colourless x";
			symbolName2 =  "mana colorless x";
		} else if (manaSymbolText.compareToIgnoreCase("0") == 0) {
			symbolName =  "mana colourless 0";
			symbolName2 =  "mana colorless 0";
		} else if (manaSymbolText.compareToIgnoreCase("1") == 0) {
			symbolName =  "mana colourless 1";
			symbolName2 =  "mana colorless 1";
		} else if (manaSymbolText.compareToIgnoreCase("2") == 0) {
			symbolName =  "mana colourless 2";
			symbolName2 =  "mana colorless 2";
		} else if (manaSymbolText.compareToIgnoreCase("3") == 0) {
			symbolName =  "mana colourless 3";
			symbolName2 =  "mana colorless 3";
		} else if (manaSymbolText.compareToIgnoreCase("4") == 0) {
			symbolName =  "mana colourless 4";
			symbolName2 =  "mana colorless 4";
		} else if (manaSymbolText.compareToIgnoreCase("5") == 0) {
			symbolName =  "mana colourless 5";
			symbolName2 =  "mana colorless 5";
		} else if (manaSymbolText.compareToIgnoreCase("6") == 0) {
			symbolName =  "mana colourless 6";
			symbolName2 =  "mana colorless 6";
		} else if (manaSymbolText.compareToIgnoreCase("7") == 0) {
			symbolName =  "mana colourless 7";
			symbolName2 =  "mana colorless 7";
		} else if (manaSymbolText.compareToIgnoreCase("8") == 0) {
			symbolName =  "mana colourless 8";
			symbolName2 =  "mana colorless 8";
		} else if (manaSymbolText.compareToIgnoreCase("9") == 0) {
			symbolName =  "mana colourless 9";
			symbolName2 =  "mana colorless 9";
		} else if (manaSymbolText.compareToIgnoreCase("10") == 0) {
			symbolName =  "mana colourless 10";
			symbolName2 =  "mana colorless 10";
		} else if (manaSymbolText.compareToIgnoreCase("11") == 0) {
			symbolName =  "mana colourless 11";
			symbolName2 =  "mana colorless 11";
		} else if (manaSymbolText.compareToIgnoreCase("12") == 0) {
			symbolName =  "mana colourless 12";
			symbolName2 =  "mana colorless 12";
		} else if (manaSymbolText.compareToIgnoreCase("13") == 0) {
			symbolName =  "mana colourless 13";
			symbolName2 =  "mana colorless 13";
		} else if (manaSymbolText.compareToIgnoreCase("14") == 0) {
			symbolName =  "mana colourless 14";
			symbolName2 =  "mana colorless 14";
		} else if (manaSymbolText.compareToIgnoreCase("15") == 0) {
			symbolName =  "mana colourless 15";
			symbolName2 =  "mana colorless 15";
		} else if (manaSymbolText.compareToIgnoreCase("16") == 0) {
			symbolName =  "mana colourless 16";
			symbolName2 =  "mana colorless 16";
		} else if (manaSymbolText.compareToIgnoreCase("17") == 0) {
			symbolName =  "mana colourless 17";
			symbolName2 =  "mana colorless 17";
		} else if (manaSymbolText.compareToIgnoreCase("18") == 0) {
			symbolName =  "mana colourless 18";
			symbolName2 =  "mana colorless 18";
		} else if (manaSymbolText.compareToIgnoreCase("19") == 0) {
			symbolName =  "mana colourless 19";
			symbolName2 =  "mana colorless 19";
		} else if (manaSymbolText.compareToIgnoreCase("20") == 0) {
			symbolName =  "mana colourless 20";
			symbolName2 =  "mana colorless 20";
		}
			
		// Try to find the symbol file.
		File ret = null;
		
		// Each candidate name is tried in createFileName form 1 first, then form 2, and the
		// primary name is tried before the alternate.
		if ((symbolName != null) && (symbolName.length() > 0)) {
			baseSymbolFileName = symbolName;
			baseSymbolFileName = FileHelper.createFileName(baseSymbolFileName, 1);
			ret = findFile(getManaSymbolDirectory(), baseSymbolFileName, getFileExtensions());
			
			if (ret == null) {
				baseSymbolFileName = symbolName; 
				baseSymbolFileName = FileHelper.createFileName(baseSymbolFileName, 2);
				ret = findFile(getManaSymbolDirectory(), baseSymbolFileName, getFileExtensions());
			}
		}

		if ((ret == null) && (symbolName2 != null) && (symbolName2.length() > 0)) {
			baseSymbolFileName = symbolName2;
			baseSymbolFileName = FileHelper.createFileName(baseSymbolFileName, 1);
			ret = findFile(getManaSymbolDirectory(), baseSymbolFileName, getFileExtensions());
			
			if (ret == null) {
				baseSymbolFileName = symbolName2;
				baseSymbolFileName = FileHelper.createFileName(baseSymbolFileName, 2);
				ret = findFile(getManaSymbolDirectory(), baseSymbolFileName, getFileExtensions());
			}
		}
		
		return ret;		
	}
	
	/**
	 * An edition-specific symbol takes priority; only if none exists is the generic rarity symbol
	 * used.
	 */
	private File findRarityFileFor(ICardVersion version) {
		File ret = null;
		
		// First, look for an expansion symbol.
		ret = findExpansionSymbolFileFor(version);
		if (ret == null) {
			// Retrieve the rarity display text.
			ICardVersion.Rarity rarity = version.getRarity();
			// Land has no symbol of its own and uses the common symbol.
			if (rarity == ICardVersion.Rarity.LAND) {
				rarity = ICardVersion.Rarity.COMMON;
			}
			String raritySymbolName = rarity.getDisplayName();
			
			if ((raritySymbolName != null) && (raritySymbolName.length() > 0)) {
				// The generic rarity symbol is looked up in the expansion symbol directory, in
				// createFileName form 2 only.
				raritySymbolName = FileHelper.createFileName(raritySymbolName, 2);
				ret = findFile(getExpansionSymbolDirectory(), raritySymbolName, getFileExtensions());
			}
		}
		
		return ret;
	}
	
	private File findExpansionSymbolFileFor(ICardVersion version) {
		ICardVersion.Rarity rarity = version.getRarity();
		// Land uses the common letter code, matching findRarityFileFor.
		if (rarity == ICardVersion.Rarity.LAND) {
			rarity = ICardVersion.Rarity.COMMON;
		}
		
		String symbolName = null;
		String symbolName2 = null;
		String symbolName3 = null;
			
		String setName1 = null;
		String setName2 = null;
		String setName3 = null;
		String setName4 = null;
		
		// For edition name N, short name S and letter code L the candidates are tried in this
		// order: "exp sym N L", "N L", "exp sym S L", "S L".
		setName1 = version.getEdition().getName();
		setName2 = "exp sym " + setName1 + " " + rarity.getLetterCode();  
		setName1 = setName1 + " " + rarity.getLetterCode();
		setName3 = version.getEdition().getShortName();  
		setName4 = "exp sym " + setName3 + " " + rarity.getLetterCode();  
		setName3 = setName3 + " " + rarity.getLetterCode();

		symbolName = setName2;
		symbolName2 = setName1;
		symbolName3 = setName4;
		
		// Try to find the symbol file.
		File ret = null;
		if ((symbolName != null) && (symbolName.length() > 0)) {
			ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName, 1), getFileExtensions());
			if (ret == null) {
				ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName, 2), getFileExtensions());
			}
		}
		
		if ((ret == null) && (symbolName2 != null) && (symbolName2.length() > 0)) {
			ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName2, 1), getFileExtensions());
			if (ret == null) {
				ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName2, 2), getFileExtensions());
			}
		}
		
		if ((ret == null) && (symbolName3 != null) && (symbolName3.length() > 0)) {
			ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName3, 1), getFileExtensions());
			if (ret == null) {
				ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(symbolName3, 2), getFileExtensions());
			}
		}
		
		if ((ret == null) && (setName3 != null) && (setName3.length() > 0)) {
			ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(setName3, 1), getFileExtensions());
			if (ret == null) {
				ret = findFile(getExpansionSymbolDirectory(), FileHelper.createFileName(setName3, 2), getFileExtensions());
			}
		}

		return ret;
	}
	
	private File getManaSymbolDirectory() {
		// Directory preferences are re-read on every call, but the path is resolved again only
		// when the text changes.
		String path = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("manaSymbolsImagePathPref");
		
		// If this preference is unchanged and names no directory, the card image directory is used,
		// as its own preference currently says.
		if ((myLastManaSymbolsDirString != null) && (myLastManaSymbolsDirString.compareTo(path) == 0)) {
			if (myManaSymbolsDir != null) {
				return myManaSymbolsDir;
			}
			
			// Devolve to the card directory.
			return getCardImageDirectory();
		}
		
		// Redetermine the path.
		myLastManaSymbolsDirString = path;
		File f = new File(path);
		// Existence is checked only when the preference text changes, so a directory created later
		// is not noticed until the preference is edited.
		if (f.exists()) {
			myManaSymbolsDir = f;
		} else {
			// Devolve to the card directory.
			myManaSymbolsDir = null;
			return getCardImageDirectory();
		}
		return myManaSymbolsDir;
	}
	
	private File getExpansionSymbolDirectory() {
		String path = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("expansionSymbolsImagePathPref");
		
		if ((myLastExpansionSymbolsDirString != null) && (myLastExpansionSymbolsDirString.compareTo(path) == 0)) {
			if (myExpansionSymbolsDir != null) {
				return myExpansionSymbolsDir;
			}
			
			// Devolve to the card directory.
			return getCardImageDirectory();
		}
		
		// Redetermine the path.
		myLastExpansionSymbolsDirString = path;
		File f = new File(path);
		if (f.exists()) {
			myExpansionSymbolsDir = f;
		} else {
			// Devolve to the card directory.
			myExpansionSymbolsDir = null;
			return getCardImageDirectory();
		}
		return myExpansionSymbolsDir;
	}
	
	private File getCardImageDirectory() {
		String path = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("scannedImagePathPref");
		
		if ((myLastImageDirString != null) && (myLastImageDirString.compareTo(path) == 0)) {
			return myImageDir;
		}
		
		// Redetermine the path.
		myLastImageDirString = path;
		File f = new File(path);
		// A nonexistent path caches null, and card image lookup stays disabled until the
		// preference text changes.
		if (f.exists()) {
			myImageDir = f;
		} else {
			myImageDir = null;
		}
		return myImageDir;
	}
	
	private String[] getFileExtensions()  {
		String extList = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("scannedImageExtensionPref");
		
		// The parsed array is reused while the preference text is unchanged; callers must not
		// modify it.
		if ((myLastFileExtensionList != null) && (myLastFileExtensionList.compareTo(extList) == 0)) {
			return myFileExtensions;
		}
		
		myLastFileExtensionList = extList;
		
		// This is delimited by 'path separators' or semicolons (as in the default), ignore the newlines.
		StringTokenizer tokenizer = new StringTokenizer(extList, File.pathSeparator + ";\n\r");
		
		ArrayList extensions = new ArrayList();
		while (tokenizer.hasMoreElements()) {
			extensions.add(tokenizer.nextToken());
		}
		
		String[] extArray = (String[])extensions.toArray(new String[extensions.size()]);
		// An empty list is stored as null, which callers treat as "no extensions".
		if ((extArray != null) && (extArray.length > 0)) {
			myFileExtensions = extArray;
		} else {
			myFileExtensions = null;
		}
		return myFileExtensions;
	}
	
	/**
	 * The offset of a standard card art.
	 * @return The art offset.
	 */
	private Point getArtOffset() {
    	// This one preference holds both the x and y offsets, parsed together into a Point.
    	String artPos = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("scannedImageArtXOffset");
    	
		// Parsed only when the preference text changes; the same Point object is returned to every
		// caller until then.
		if ((myLastArtOffsetXYStr != null) && (myLastArtOffsetXYStr.compareTo(artPos) == 0)) {
			return myImageOffset;
		}
		
		// Redetermine the art position.
		myLastArtOffsetXYStr = artPos;
		myImageOffset = PointFieldEditor.parseString(myLastArtOffsetXYStr);
		return myImageOffset;
	}
	
	/**
	 * The dimension of a standard card art.
	 * @return The standard art dimension.
	 */
	private Point getArtDimension() {
    	String artDim = DataAccessUIPlugin.getInstance().getPluginPreferences().getString("scannedImageArtDimension");
		
		// Parsed only when the preference text changes; the same Point object is returned to every
		// caller until then.
		if ((myLastArtDimension != null) && (myLastArtDimension.compareTo(artDim) == 0)) {
			return myImageDimension;
		}
		
		// Redetermine the art size.
		myLastArtDimension = artDim;
		myImageDimension = PointFieldEditor.parseString(myLastArtDimension);
		return myImageDimension;
	}
}
