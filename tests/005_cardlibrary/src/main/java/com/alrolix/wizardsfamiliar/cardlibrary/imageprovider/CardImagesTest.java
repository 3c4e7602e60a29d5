/*
 * Checks which images the card image provider hands out. Without scans it returns this bundle's
 * registered descriptors and a background colour. Once a scan folder is set on the card image
 * preference page, files from that folder are used for card art and mana symbols. The scan test
 * writes two blank PNGs to a temporary folder, fills the page's text fields, presses OK, and then
 * asks both the provider and the card info view. After each test the scan preferences and the
 * views opened with secondary id 5 are reset, so one test's scans do not reach the other.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.imageprovider;

import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.find;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.page;
import static com.alrolix.wizardsfamiliar.cardlibrary.UiDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.cardlibrary.cardview.CardInfo;
import com.alrolix.wizardsfamiliar.cardlibrary.libraryview.CardLibrary;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;
import com.alrolix.wizardsfamiliar.dataaccess.ui.DataAccessUIPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Card images: the built-in ones of this bundle, and scans set up on the Card Images page winning over them. */
class CardImagesTest {

    /**
     * The preference page id, used both as the page to select and as the only page the dialog
     * lists.
     */
    private static final String PAGE = "com.alrolix.wizardsfamiliar.dataaccess.ui.preferences.CardImagePreferencePage";

    private ICardImageProvider provider;

    @BeforeEach
    void imageProvider() throws Exception {
        provider = DataAccessPlugin.getInstance().getCardImageProvider();
    }

    @AfterEach
    void noScans() {
        IPreferenceStore store = DataAccessUIPlugin.getInstance().getPreferenceStore();
        // Puts the scan folder and crop preferences back to their defaults, so the next test runs
        // without scans.
        for (String key : new String[] { "scannedImagePathPref", "scannedImageArtXOffset", "scannedImageArtDimension" })
            store.setToDefault(key);
        // The scan test opens its views with secondary id 5. Hiding them keeps them out of later
        // tests.
        for (var ref : page().getViewReferences())
            if ("5".equals(ref.getSecondaryId()))
                page().hideView(ref);
    }

    @Test
    void withoutScansEachCardGetsTheBuiltInArtManaRarityAndBackground() throws Exception {
        ICard forest = DataAccessPlugin.getInstance().getObjectFactory().getCardByName("Forest");
        // The first version is the one passed when asking for the art and rarity images.
        ICardVersion version = forest.getVersions().getAllVersions()[0];
        CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();
        // assertSame shows the provider returns the plugin's own registered descriptor, not an
        // equal copy.
        assertSame(plugin.getImageDescriptor(CardLibraryImage.CARD_FOREST), provider.provideCardImage(forest, version));
        assertSame(plugin.getImageDescriptor(CardLibraryImage.RARITY_COMMON), provider.provideRarityImage(version));
        assertSame(plugin.getImageDescriptor(CardLibraryImage.MANA_WHITE), provider.provideManaImage("W"));
        // Hybrid symbols such as "W/B" and generic costs such as "1" each map to an image of their
        // own.
        assertSame(plugin.getImageDescriptor(CardLibraryImage.MANA_WHITE_BLACK), provider.provideManaImage("W/B"));
        assertSame(plugin.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_1), provider.provideManaImage("1"));
        // The background comes as a colour descriptor. It is turned into a colour on the current
        // display so its RGB can be compared.
        assertEquals(new RGB(165, 130, 95), provider.provideCardBackgroundColour(forest).createColor(Display.getCurrent()).getRGB());
    }

    @Test
    void aScanFromTheFolderSetOnTheCardImagesPageIsShownCroppedInCardInfo() throws Exception {
        File folder = Files.createTempDirectory("scans").toFile();
        ImageLoader loader = new ImageLoader();
        // A blank 100x80 image with 24-bit direct colour, using the red, green and blue masks.
        // Only its width is checked later.
        loader.data = new ImageData[] { new ImageData(100, 80, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        // The file is named after the card, and the provider is expected to find the scan by that
        // name.
        loader.save(new File(folder, "Sky Warden.png").getPath(), SWT.IMAGE_PNG);
        loader.data = new ImageData[] { new ImageData(12, 12, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        // The scanned white mana symbol is 12 pixels wide, so its width tells it apart from the
        // built-in symbol.
        loader.save(new File(folder, "mana_white.png").getPath(), SWT.IMAGE_PNG);

        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), PAGE, new String[] { PAGE }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        List<Text> fields = new ArrayList<>();
        // ArrayList.add always returns true, so the predicate never matches and find collects
        // every text field it reaches.
        find(((PreferencePage) dialog.getSelectedPage()).getControl(), Text.class, t -> !fields.add(t));
        // The folder, then four numbers, in the order the fields are found. The last two, 40 and
        // 30, come back as the width and height of the cropped art in the final check.
        String[] values = { folder.getPath(), "10", "5", "40", "30" };
        for (int i = 0; i < values.length; i++)
            fields.get(i).setText(values[i]);
        // The dialog's OK is found by its button id and pressed, so the page applies the field
        // values before the provider is asked.
        press(find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())));

        ICard card = DataAccessPlugin.getInstance().getObjectFactory().getCardByName("Sky Warden");
        // getImageData(100) asks for the image at 100 percent zoom. A width of 100 means the scan
        // file was returned, not the built-in art.
        assertEquals(100, provider.provideCardImage(card, card.getVersions().getAllVersions()[0]).getImageData(100).width);
        assertEquals(12, provider.provideManaImage("W").getImageData(100).width, "mana symbols come from the scans too");

        // Both views open with secondary id 5, which the clean-up hides again. Selecting the card
        // in the library is what makes the info view show it.
        CardLibrary library = (CardLibrary) page().showView(CardLibrary.ID, "5", IWorkbenchPage.VIEW_ACTIVATE);
        CardInfo info = (CardInfo) page().showView(CardInfo.ID, "5", IWorkbenchPage.VIEW_VISIBLE);
        library.getSite().getSelectionProvider().setSelection(new StructuredSelection(card));
        // The info view's SWT composite comes from its e4 model part, so its labels can be
        // searched.
        Composite view = (Composite) info.getSite().getService(MPart.class).getWidget();
        // Only a label whose image is exactly 40x30, the size entered on the page, passes.
        assertNotNull(find(view, Label.class, l -> l.getImage() != null && l.getImage().getBounds().width == 40
                && l.getImage().getBounds().height == 30), "the art cropped to 40x30");
    }
}
