/*
 * Picks the default colours and images that the card library shows for a card. A background colour
 * comes from the card's colour, and colourless cards are split into land and non-land. A card
 * picture is chosen from the basic type name, the card name, the colour and whether the rules text
 * mentions flying. Mana symbol images come from cost text, and rarity icons from a card version's
 * rarity. Images are looked up through the CardLibraryPlugin singleton by CardLibraryImage
 * constant, and colours through one CardInfoColourRegistry per provider. The methods share no
 * other state and need no call order.
 */
package com.alrolix.wizardsfamiliar.cardlibrary.imageprovider;

import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryImage;
import com.alrolix.wizardsfamiliar.cardlibrary.CardLibraryPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.DataAccessPlugin;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.CardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.cardimages.ICardImageProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.IBasicType;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICardVersion;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Provides a set of default images upon request.
 */
public class DefaultImageProvider extends CardImageProvider implements
		ICardImageProvider {

	/**
	 * Created once in the constructor and read only by provideCardBackgroundColour, which looks
	 * colours up by string keys of the form "card.info.<name>.background".
	 */
	private CardInfoColourRegistry myColourRegistry;

	/**
	 * Builds the colour registry up front, so every background lookup on this provider reuses the
	 * same registry instance.
	 */
	public DefaultImageProvider() {
		super();

		// Create the card info colour registry.
		myColourRegistry = new CardInfoColourRegistry();
	}

	/**
	 * Starts from the unknown background, which is returned for a null card and for any colour the
	 * switch below has no case for. Otherwise each colour maps to its own registry key, and
	 * colourless cards are split again by basic type.
	 */
	@Override
	public ColorDescriptor provideCardBackgroundColour(ICard card) {

		// Set the default colour.
		ColorDescriptor colour = myColourRegistry
				.getColorDescriptor("card.info.unknown.background");

		if (card == null) {
			return colour;
		}

		// Get the land type.
		IBasicType landType = null;
		// The land type is fetched by name on every call. If the lookup throws, the error is
		// logged with code 1 and landType stays null, so the NONE case below sees no match and
		// colourless cards fall back to the artifact background.
		try {
			landType = DataAccessPlugin.getInstance().getObjectFactory()
					.getBasicTypeByName("Land");
		} catch (CoreException e) {
			CardLibraryPlugin.getInstance().getLog()
					.log(new Status(IStatus.ERROR, CardLibraryPlugin.getID(), 1, "Unable to find land type", e));
		}

		// Get the card colour.
		ICard.Colour c = card.getColour();

		switch (c) {
		case GOLD: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.gold.background");
			break;
		}
		case BLACK: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.black.background");
			break;
		}
		case BLUE: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.blue.background");
			break;
		}
		case GREEN: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.green.background");
			break;
		}
		case RED: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.red.background");
			break;
		}
		case WHITE: {
			colour = myColourRegistry
					.getColorDescriptor("card.info.white.background");
			break;
		}
		// Colourless cards are told apart by comparing the card's basic type object with the
		// looked-up land type using equals. With a null landType, equals(null) is false, so the
		// artifact background is chosen.
		case NONE: {

			// If we have land basic type, we'll use the land background colour.
			if (card.getBasicType().equals(landType)) {
				colour = myColourRegistry
						.getColorDescriptor("card.info.land.background");
			} else {
				colour = myColourRegistry
						.getColorDescriptor("card.info.artifact.background");
			}

			break;
		}
		}

		return colour;
	}

	/**
	 * Starts from the placeholder image, which is returned unchanged for a null card. The result
	 * is then chosen by the basic type name in this order: land names, the creature group,
	 * artifact creature, and single named types. Any other type name falls back to an image chosen
	 * by colour alone.
	 */
	@Override
	public ImageDescriptor provideCardImage(ICard card, ICardVersion version) {

		// Get the CardLibraryPlugin instance.
		CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();

		// Set the default image.
		ImageDescriptor descriptor = plugin
				.getImageDescriptor(CardLibraryImage.CARD_PLACEHOLDER);

		if (card == null) {
			return descriptor;
		}

		// Get the basic type and card colour.
		IBasicType type = card.getBasicType();
		// The colour is read before branching because both the creature switch and the final
		// fallback switch use it. Type names must match a whole name, ignoring case. For example,
		// "Legendary Creature" matches no branch and ends in the colour fallback, so a red one
		// gets CARD_RED.
		ICard.Colour c = card.getColour();

		// Get the mechanic defaults.
		if ("Land".compareToIgnoreCase(type.getName()) == 0) {
			
			// Initialise the name.
			String name = card.getName();

			// Basic lands are matched by name; any other land gets the
			// special land image.
			if (name != null && (name.compareToIgnoreCase("Forest") == 0
					|| name.compareToIgnoreCase("Snow-Covered Forest") == 0)) {
				// Names are compared ignoring case, so "forest", "Forest" and "Snow-Covered
				// Forest" all give the forest image. The same pattern holds for the four other
				// basic land names below.
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_FOREST);
			} else if (name != null && (name.compareToIgnoreCase("Plains") == 0
					|| name.compareToIgnoreCase("Snow-Covered Plains") == 0)) {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_PLAINS);
			} else if (name != null && (name.compareToIgnoreCase("Mountain") == 0
					|| name.compareToIgnoreCase("Snow-Covered Mountain") == 0)) {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_MOUNTAIN);
			} else if (name != null && (name.compareToIgnoreCase("Island") == 0
					|| name.compareToIgnoreCase("Snow-Covered Island") == 0)) {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_ISLAND);
			} else if (name != null && (name.compareToIgnoreCase("Swamp") == 0
					|| name.compareToIgnoreCase("Snow-Covered Swamp") == 0)) {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_SWAMP);
			} else {
				// Reached for a land whose name is null or is none of the ten basic and
				// snow-covered names. For example, a land named "Tundra" gets the special land
				// image.
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_SPECIAL_LAND);
			}
		} else if ("Creature".compareToIgnoreCase(type.getName()) == 0
				|| "Enchantment Creature".compareToIgnoreCase(type.getName()) == 0
				|| "Land Creature".compareToIgnoreCase(type.getName()) == 0) {

			// The flying check lowercases the rules text and searches for the substring "flying".
			// The Reach check uses the original text and matches case. So "Flying" sets the flag,
			// "Flying, Reach" clears it, and "Flying, reach" still counts as flying.
			boolean flying = false;

			// Determine if we have flying by looking for "flying" in the rules
			// text.
			if (card.getRulesText() != null
					&& card.getRulesText().toLowerCase().contains("flying")) {

				// Make sure we don't have the keyword Reach. If we do, we won't
				// use the flying graphic.
				if (!card.getRulesText().contains("Reach")) {
					flying = true;
				}
			}

			// Determine the correct resource.
			switch (c) {
			case RED: {
				if (flying) {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_RED_CREATURE_FLYING);
				} else {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_RED_CREATURE);
				}
				break;
			}
			case WHITE: {
				if (flying) {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_WHITE_CREATURE_FLYING);
				} else {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_WHITE_CREATURE);
				}
				break;
			}
			case BLUE: {
				if (flying) {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_BLUE_CREATURE_FLYING);
				} else {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_BLUE_CREATURE);
				}
				break;
			}
			case GREEN: {
				if (flying) {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_GREEN_CREATURE_FLYING);
				} else {
					descriptor = plugin
							.getImageDescriptor(CardLibraryImage.CARD_GREEN_CREATURE);
				}
				break;
			}
			// Black creatures get one image whether or not flying was detected. Gold and
			// colourless creatures below also ignore the flag.
			case BLACK: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_BLACK_CREATURE);
				break;
			}
			// A gold creature shares CARD_GOLD with gold cards of unmatched types in the fallback
			// switch.
			case GOLD: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_GOLD);
				break;
			}
			// A colourless card in the creature group, such as a colourless "Land Creature", gets
			// the land creature image.
			case NONE: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_LAND_CREATURE);
				break;
			}

			}
		} else if ("Artifact Creature".compareToIgnoreCase(type.getName()) == 0) {
			// "Artifact Creature" is tested after the creature group and does not match it, so it
			// always gets its own image whatever its colour.
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.CARD_ARTIFACT_CREATURE);
		} else if ("Artifact".compareToIgnoreCase(type.getName()) == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.CARD_ARTIFACT);
		} else if ("Enchantment".compareToIgnoreCase(type.getName()) == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.CARD_ENCHANTMENT);
		} else if ("Instant".compareToIgnoreCase(type.getName()) == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.CARD_INSTANT);
		} else if ("Sorcery".compareToIgnoreCase(type.getName()) == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.CARD_SORCERY);
		} else {
			// This fallback covers type names not listed above. Each colour has a plain card
			// image, and colourless cards get the blank artifact image. A colour with no case here
			// keeps the placeholder.
			switch (c) {
			case RED: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_RED);
				break;
			}
			case WHITE: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_WHITE);
				break;
			}
			case BLUE: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_BLUE);
				break;
			}
			case GREEN: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_GREEN);
				break;
			}
			case BLACK: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_BLACK);
				break;
			}
			case GOLD: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_GOLD);
				break;
			}
			case NONE: {
				descriptor = plugin
						.getImageDescriptor(CardLibraryImage.CARD_ARTIFACT_BLANK);
				break;
			}

			}
		}

		return descriptor;
	}

	/**
	 * costText must be non-null, because every test calls compareToIgnoreCase on it. Matching is
	 * case-insensitive against the whole text without braces, so "b" gives the black symbol.
	 * Unrecognised text such as "{B}", "21" or "P" leaves the descriptor null, and that null is
	 * what the caller gets.
	 */
	@Override
	public ImageDescriptor provideManaImage(String costText) {

		// Initialise the descriptor.
		ImageDescriptor descriptor = null;

		// Get the CardLibraryPlugin instance.
		CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();

		// Resolve the text to a descriptor.
		if (costText.compareToIgnoreCase("B") == 0) {
			descriptor = plugin.getImageDescriptor(CardLibraryImage.MANA_BLACK);
		} else if (costText.compareToIgnoreCase("U") == 0) {
			descriptor = plugin.getImageDescriptor(CardLibraryImage.MANA_BLUE);
		} else if (costText.compareToIgnoreCase("G") == 0) {
			descriptor = plugin.getImageDescriptor(CardLibraryImage.MANA_GREEN);
		} else if (costText.compareToIgnoreCase("R") == 0) {
			descriptor = plugin.getImageDescriptor(CardLibraryImage.MANA_RED);
		} else if (costText.compareToIgnoreCase("W") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_WHITE);
		} else if (costText.compareToIgnoreCase("B/G") == 0
				|| costText.compareToIgnoreCase("G/B") == 0) {
			// Two-colour hybrid costs are accepted in either order. For example, "B/G" and "G/B"
			// both give the black-green symbol.
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_BLACK_GREEN);
		} else if (costText.compareToIgnoreCase("U/B") == 0
				|| costText.compareToIgnoreCase("B/U") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_BLUE_BLACK);
		} else if (costText.compareToIgnoreCase("U/G") == 0
				|| costText.compareToIgnoreCase("G/U") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_BLUE_GREEN);
		} else if (costText.compareToIgnoreCase("G/W") == 0
				|| costText.compareToIgnoreCase("W/G") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_GREEN_WHITE);
		} else if (costText.compareToIgnoreCase("R/W") == 0
				|| costText.compareToIgnoreCase("W/R") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_RED_WHITE);
		} else if (costText.compareToIgnoreCase("B/R") == 0
				|| costText.compareToIgnoreCase("R/B") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_BLACK_RED);
		} else if (costText.compareToIgnoreCase("U/W") == 0
				|| costText.compareToIgnoreCase("W/U") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_BLUE_WHITE);
		} else if (costText.compareToIgnoreCase("G/R") == 0
				|| costText.compareToIgnoreCase("R/G") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_GREEN_RED);
		} else if (costText.compareToIgnoreCase("R/U") == 0
				|| costText.compareToIgnoreCase("U/R") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_RED_BLUE);
		} else if (costText.compareToIgnoreCase("W/B") == 0
				|| costText.compareToIgnoreCase("B/W") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_WHITE_BLACK);
		} else if (costText.compareToIgnoreCase("2/W") == 0) {
			// Hybrids of two generic mana and a colour match only with the 2 written first. "2/W"
			// resolves, while "W/2" returns null.
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_2_WHITE);
		} else if (costText.compareToIgnoreCase("2/U") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_2_BLUE);
		} else if (costText.compareToIgnoreCase("2/G") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_2_GREEN);
		} else if (costText.compareToIgnoreCase("2/R") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_2_RED);
		} else if (costText.compareToIgnoreCase("2/B") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_2_BLACK);
		} else if (costText.compareToIgnoreCase("X") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_X);
		} else if (costText.compareToIgnoreCase("0") == 0) {
			// Generic costs are matched as exact strings from "0" to "20". "00", "07" or "21"
			// match none of them and return null.
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_0);
		} else if (costText.compareToIgnoreCase("1") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_1);
		} else if (costText.compareToIgnoreCase("2") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_2);
		} else if (costText.compareToIgnoreCase("3") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_3);
		} else if (costText.compareToIgnoreCase("4") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_4);
		} else if (costText.compareToIgnoreCase("5") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_5);
		} else if (costText.compareToIgnoreCase("6") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_6);
		} else if (costText.compareToIgnoreCase("7") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_7);
		} else if (costText.compareToIgnoreCase("8") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_8);
		} else if (costText.compareToIgnoreCase("9") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_9);
		} else if (costText.compareToIgnoreCase("10") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_10);
		} else if (costText.compareToIgnoreCase("11") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_11);
		} else if (costText.compareToIgnoreCase("12") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_12);
		} else if (costText.compareToIgnoreCase("13") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_13);
		} else if (costText.compareToIgnoreCase("14") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_14);
		} else if (costText.compareToIgnoreCase("15") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_15);
		} else if (costText.compareToIgnoreCase("16") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_16);
		} else if (costText.compareToIgnoreCase("17") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_17);
		} else if (costText.compareToIgnoreCase("18") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_18);
		} else if (costText.compareToIgnoreCase("19") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_19);
		} else if (costText.compareToIgnoreCase("20") == 0) {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.MANA_COLOURLESS_20);
		}

		// This may be null when no case matched, so callers must handle a missing mana image.
		return descriptor;
	}

	/**
	 * version must be non-null, because its rarity is read before anything else. Each rarity maps
	 * to one icon, and a rarity the switch does not list returns null.
	 */
	@Override
	public ImageDescriptor provideRarityImage(ICardVersion version) {

		// Initialise the descriptor.
		ImageDescriptor descriptor = null;

		// Get the rarity.
		ICardVersion.Rarity rarity = version.getRarity();

		// Get the CardLibraryPlugin instance.
		CardLibraryPlugin plugin = CardLibraryPlugin.getInstance();

		switch (rarity) {
		// LAND rarity has no icon of its own and reuses the common rarity image.
		case LAND: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_COMMON);
			break;
		}
		case COMMON: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_COMMON);
			break;
		}
		case UNCOMMON: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_UNCOMMON);
			break;
		}
		case RARE: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_RARE);
			break;
		}
		case MYTHIC_RARE: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_MYTHIC_RARE);
			break;
		}
		case SPECIAL: {
			descriptor = plugin
					.getImageDescriptor(CardLibraryImage.RARITY_SPECIAL);
			break;
		}
		}

		// The result is null only when the rarity matched no case above.
		return descriptor;
	}

}
