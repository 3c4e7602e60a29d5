/*
 * Catalogues every icon the card library plug-in ships, pairing an image-registry key with a file
 * path inside the plug-in bundle. CardLibraryPlugin walks values() when its image registry is
 * first built and registers each path under its key. It later turns a constant back into a
 * descriptor by looking up that same key. Adding an icon therefore takes a new constant here plus
 * the file at the named path, and nothing else has to be told about it.
 */
package com.alrolix.wizardsfamiliar.cardlibrary;

public enum CardLibraryImage
{
    /**
     * Each constant supplies two strings: the first is the lookup key in the plug-in's image
     * registry, and the second is the file location inside the bundle, which is passed unchanged
     * to imageDescriptorFromPlugin. Keys need to stay distinct, because a lookup has only the key
     * to find its image.
     */
    CARD_PLACEHOLDER("card.placeholder.image", "icons/card_placeholder.png"),
    CARD_LAND("card.land.image", "icons/card_land.png"),
    CARD_INSTANT("card.instant.image", "icons/card_instant.png"),
    CARD_SORCERY("card.sorcery.image", "icons/card_sorcery.png"),
    CARD_ARTIFACT("card.artifact.image", "icons/card_artifact.png"),
    CARD_ARTIFACT_CREATURE("card.artifact.creature.image", "icons/card_artifact_creature.png"),
    CARD_ARTIFACT_BLANK("card.artifact.blank.image", "icons/card_artifact_blank.png"),
    CARD_GOLD("card.gold.image", "icons/card_gold.png"),
    CARD_BLACK("card.black.image", "icons/card_black.png"),
    CARD_BLACK_CREATURE("card.black.creature.image", "icons/card_black_creature.png"),
    CARD_BLUE("card.blue.image", "icons/card_blue.png"),
    CARD_BLUE_CREATURE("card.blue.creature.image", "icons/card_blue_creature.png"),
    CARD_BLUE_CREATURE_FLYING("card.blue.creature.flying.image", "icons/card_blue_creature_flying.png"),
    CARD_GREEN("card.green.image", "icons/card_green.png"),
    CARD_GREEN_CREATURE("card.green.creature.image", "icons/card_green_creature.png"),
    CARD_GREEN_CREATURE_FLYING("card.creature.flying.image", "icons/card_green_creature_flying.png"),
    CARD_RED("card.red.image", "icons/card_red.png"),
    CARD_RED_CREATURE("card.red.creature.image", "icons/card_red_creature.png"),
    CARD_RED_CREATURE_FLYING("card.red.creature.flying.image", "icons/card_red_creature_flying.png"),
    CARD_WHITE("card.white.image", "icons/card_white.png"),
    CARD_WHITE_CREATURE("card.white.creature.image", "icons/card_white_creature.png"),
    CARD_WHITE_CREATURE_FLYING("card.white.creature.flying.image", "icons/card_white_creature_flying.png"),
    CARD_ENCHANTMENT("card.enchantment.image", "icons/card_enchantment.png"),
    CARD_LAND_CREATURE("card.land.creature.image", "icons/card_land_creature.png"),
    CARD_ISLAND("card.island.image", "icons/card_island.png"),
    CARD_MOUNTAIN("card.mountain.image", "icons/card_mountain.png"),
    CARD_SWAMP("card.swamp.image", "icons/card_swamp.png"),
    CARD_FOREST("card.forest.image", "icons/card_forest.png"),
    CARD_PLAINS("card.plains.image", "icons/card_plains.png"),
    CARD_SPECIAL_LAND("card.special.land.image", "icons/card_special_land.png"),
    /**
     * Mana symbols come first as single colours, then as two-colour pairs, then as the entries
     * whose path carries a 2 beside a colour.
     */
    MANA_BLACK("mana.black.image", "icons/mana_black.png"),
    MANA_BLUE("mana.blue.image", "icons/mana_blue.png"),
    MANA_GREEN("mana.green.image", "icons/mana_green.png"),
    MANA_RED("mana.red.image", "icons/mana_red.png"),
    MANA_WHITE("mana.white.image", "icons/mana_white.png"),
    MANA_BLACK_GREEN("mana.black.green.image", "icons/mana_black_green.png"),
    MANA_BLACK_RED("mana.black.red.image", "icons/mana_black_red.png"),
    MANA_BLUE_BLACK("mana.blue.black.image", "icons/mana_blue_black.png"),
    MANA_BLUE_GREEN("mana.blue.green.image", "icons/mana_blue_green.png"),
    MANA_BLUE_WHITE("mana.blue.white.image", "icons/mana_blue_white.png"),
    MANA_GREEN_RED("mana.green.red.image", "icons/mana_green_red.png"),
    MANA_GREEN_WHITE("mana.green.white.image", "icons/mana_green_white.png"),
    MANA_RED_BLUE("mana.red.blue.image", "icons/mana_red_blue.png"),
    MANA_RED_WHITE("mana.red.white.image", "icons/mana_red_white.png"),
    MANA_WHITE_BLACK("mana.white.black.image", "icons/mana_white_black.png"),
    MANA_2_WHITE("mana.2.white.image", "icons/mana_2_white.png"),
    MANA_2_BLUE("mana.2.blue.image", "icons/mana_2_blue.png"),
    MANA_2_GREEN("mana.2.green.image", "icons/mana_2_green.png"),
    MANA_2_RED("mana.2.red.image", "icons/mana_2_red.png"),
    MANA_2_BLACK("mana.2.black.image", "icons/mana_2_black.png"),
    /**
     * Generic cost symbols are X plus one constant for each value from 0 to 20, 22 in all, with
     * nothing above 20. For example, MANA_COLOURLESS_3 is stored in the registry under
     * mana.three.image and loads icons/mana_colourless_3.png.
     */
    MANA_COLOURLESS_X("mana.x.image", "icons/mana_colourless_x.png"),
    MANA_COLOURLESS_0("mana.zero.image", "icons/mana_colourless_0.png"),
    MANA_COLOURLESS_1("mana.one.image", "icons/mana_colourless_1.png"),
    MANA_COLOURLESS_2("mana.two.image", "icons/mana_colourless_2.png"),
    MANA_COLOURLESS_3("mana.three.image", "icons/mana_colourless_3.png"),
    MANA_COLOURLESS_4("mana.four.image", "icons/mana_colourless_4.png"),
    MANA_COLOURLESS_5("mana.five.image", "icons/mana_colourless_5.png"),
    MANA_COLOURLESS_6("mana.six.image", "icons/mana_colourless_6.png"),
    MANA_COLOURLESS_7("mana.seven.image", "icons/mana_colourless_7.png"),
    MANA_COLOURLESS_8("mana.eight.image", "icons/mana_colourless_8.png"),
    MANA_COLOURLESS_9("mana.nine.image", "icons/mana_colourless_9.png"),
    MANA_COLOURLESS_10("mana.ten.image", "icons/mana_colourless_10.png"),
    MANA_COLOURLESS_11("mana.eleven.image", "icons/mana_colourless_11.png"),
    MANA_COLOURLESS_12("mana.twelve.image", "icons/mana_colourless_12.png"),
    MANA_COLOURLESS_13("mana.thirteen.image", "icons/mana_colourless_13.png"),
    MANA_COLOURLESS_14("mana.fourteen.image", "icons/mana_colourless_14.png"),
    MANA_COLOURLESS_15("mana.fifteen.image", "icons/mana_colourless_15.png"),
    MANA_COLOURLESS_16("mana.sixteen.image", "icons/mana_colourless_16.png"),
    MANA_COLOURLESS_17("mana.seventeen.image", "icons/mana_colourless_17.png"),
    MANA_COLOURLESS_18("mana.eightteen.image", "icons/mana_colourless_18.png"),
    MANA_COLOURLESS_19("mana.nineteen.image", "icons/mana_colourless_19.png"),
    MANA_COLOURLESS_20("mana.twenty.image", "icons/mana_colourless_20.png"),
    /**
     * Rarity keys drop the .image suffix that the card and mana keys carry; only the key string
     * itself matters for the lookup.
     */
    RARITY_COMMON("rarity.common", "icons/rarity_common.png"),
    RARITY_UNCOMMON("rarity.uncommon", "icons/rarity_uncommon.png"),
    RARITY_RARE("rarity.rare", "icons/rarity_rare.png"),
    RARITY_MYTHIC_RARE("rarity.mythic_rare", "icons/rarity_mythic_rare.png"),
    RARITY_SPECIAL("rarity.special", "icons/rarity_special.png"),
    /**
     * Icons for commands and buttons; COMMAND_EDIT_CARD_FILTER is the one ConfigureFilterAction
     * shows.
     */
    COMMAND_BTN_PIN_IN("pin.view.in.image", "icons/pin_in.png"),
    COMMAND_BTN_PIN_OUT("pin.view.out.image", "icons/pin_out.png"),
    COMMAND_CREATE_INFO_VIEW("create.new.info.view", "icons/createnewcardview.png"),
    COMMAND_CREATE_LIBRARY_VIEW("create.new.library.view", "icons/createnewcardlibrary.png"),
    COMMAND_BTN_SEARCH("card.search", "icons/search.png"),
    COMMAND_EDIT_CARD_FILTER("edit.cardlibraray.set", "icons/editcardfilter.png"),
    COMMAND_DROP_DOWN_CHOICE("drop.down.choice.image", "icons/drop_down_button.png"),
    COMMAND_DROP_DOWN_CHOICE_DISABLED("drop.down.choice.disabled.image", "icons/drop_down_button_disabled.png")
    ;
    
    /**
     * The registry key is set once by the constructor and read by the plug-in both when
     * registering and when fetching a descriptor.
     */
    private String myID;
    /**
     * Relative to the root of the plug-in bundle and read when the registry is first filled.
     */
    private String myPath;
    
    /**
     * Runs once per constant at class load, and nothing in the enum changes either string
     * afterwards.
     */
    CardLibraryImage(String inID, String inPath)
    {
        myID = inID;
        myPath = inPath;
    }
    
    /**
     * This key, not the path, is what goes to ImageRegistry lookups;
     * CardLibraryPlugin.getImageDescriptor passes it.
     */
    public String getID()
    {
        return myID;
    }
    
    public String getPath()
    {
        return myPath;
    }
}
