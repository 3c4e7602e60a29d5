/*
 * Derives sort keys, converted mana costs and colour counts from casting cost strings, and
 * rebuilds derived tables and indexes inside the database that calls these static methods. The
 * three public cost methods treat a cost holding "//" as two halves and keep the larger result of
 * the two. Each half goes through analyseCastingCost, which fills an eight-slot int array that the
 * private helpers read back by the INDEX_ constants. createGeneratedTables and buildIndexes first
 * drop their objects, ignoring only the "does not exist" SQL state, and then recreate them in an
 * order that the foreign keys between the tables require.
 */
package com.alrolix.wizardsfamiliar.dbloader.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds no instance state; every member is static, and each cost method allocates its own working
 * array, so calls share nothing between them.
 */
public class Functions {

    /**
     * Starting value for strings built up one character at a time, such as the sort key and the
     * digit runs.
     */
    private static final String EMPTY_STR = "";
    /**
     * Marks a cost with two halves; the substring after it starts two characters later, which is
     * the length of this separator.
     */
    private static final String SPLIT_SEPARATOR = "//";
    
    // Positions in the values array filled by analyseCastingCost.
    private static final int INDEX_XMANA_COUNT = 7;
    private static final int INDEX_MONOFLEXMANA_COUNT = 6;
    private static final int INDEX_TWOFLEXMANA_COUNT = 5;
    private static final int INDEX_THREEFLEXMANA_COUNT = 4;
    private static final int INDEX_FOURFLEXMANA_COUNT = 3;
    private static final int INDEX_COLOURLESSMANA_COUNT = 2;
    private static final int INDEX_COLOURED_MANA_CONT = 1;
    private static final int INDEX_COLOUR_COUNT = 0;
    
    
    /**
     * The three generated tables are dropped and created from these strings in
     * createGeneratedTables.
     */
    public static final String DROP_CARD_EDITION_TABLE_SQL = "drop table card_edition";
    public static final String CREATE_CARD_EDITION_TABLE_SQL = "create table card_edition "
            + "(id INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT card_edition_pk PRIMARY KEY, "
            + "card_id INT, "
            + "edition_id INT, "
            + "CONSTRAINT ce_card_fk FOREIGN KEY (card_id) REFERENCES card, "
            + "CONSTRAINT ce_edition_fk FOREIGN KEY (edition_id) REFERENCES edition)";
    /**
     * Keeps one row per distinct card and edition pair that is linked through card_version, so a
     * card printed several times in one edition gives a single row.
     */
    public static final String LOAD_CARD_EDITION_TABLE_SQL = "insert into card_edition (card_id, edition_id) "
            + "select distinct (c.card_id), e.edition_id "
            + "from card as c, edition as e, card_version as cv "
            + "where c.card_id = cv.card_id AND cv.edition_id = e.edition_id";
    
    
    
    public static final String DROP_BASIC_TYPE_TABLE_SQL = "drop table basic_type";
    public static final String CREATE_BASIC_TYPE_TABLE_SQL = "create table basic_type "
                    + "(name VARCHAR (256) NOT NULL CONSTRAINT basic_type_pk PRIMARY KEY)";
    /**
     * Fills the table with each distinct basic_type value in card; the primary key would reject a
     * repeated name.
     */
    public static final String LOAD_BASIC_TYPE_TABLE_SQL = "insert into basic_type (name) "
                    + "select distinct (c.basic_type) "
                    + "from card as c";
    
    
    
    public static final String DROP_SUB_TYPE_TABLE_SQL = "drop table sub_type";
    /**
     * Has no primary key; the load query's distinct clause is what keeps each sub type and basic
     * type pair to one row.
     */
    public static final String CREATE_SUB_TYPE_TABLE_SQL = "create table sub_type ("
                    + "basic_type_name VARCHAR (256) NOT NULL, "
                    + "sub_type VARCHAR (256) NOT NULL, "
                    + "CONSTRAINT basic_type_fk FOREIGN KEY (basic_type_name) REFERENCES basic_type"
                    + ")";
    /**
     * The join on basic_type means a sub type is stored once for each basic type it appears with,
     * and cards with a null sub_type are left out.
     */
    public static final String LOAD_SUB_TYPE_TABLE_SQL = "insert into sub_type (sub_type, basic_type_name) "
                    + "select distinct (c.sub_type), b.name "
                    + "from  card as c, basic_type as b "
                    + "where c.basic_type = b.name AND c.sub_type is not null";
    
    
    
    /**
     * Each index has a drop and a create string; buildIndexes drops all nine before creating any
     * of them.
     */
    public static final String DROP_RELEASE_DATE_INDEX = "drop index index_edition_release_date";
    public static final String CREATE_RELEASE_DATE_INDEX = "create index index_edition_release_date on edition (release_date)";
    
    
    public static final String DROP_SORT_COLOUR_INDEX = "drop index index_card_sort_colour";
    public static final String CREATE_SORT_COLOUR_INDEX = "create index index_card_sort_colour on card (sort_colour DESC)";
    
    
    public static final String DROP_BASIC_TYPE_INDEX = "drop index index_card_basic_type";
    public static final String CREATE_BASIC_TYPE_INDEX = "create index index_card_basic_type on card (basic_type DESC)";
    
    
    public static final String DROP_SUB_TYPE_INDEX = "drop index index_card_sub_type";
    public static final String CREATE_SUB_TYPE_INDEX = "create index index_card_sub_type on card (sub_type DESC)";
    
    
    public static final String DROP_IS_LEGEND_INDEX = "drop index index_card_is_legend";
    public static final String CREATE_IS_LEGEND_INDEX = "create index index_card_is_legend on card (is_legend DESC)";
    
    
    public static final String DROP_SORT_CASTING_INDEX = "drop index index_card_sort_casting_cost";
    public static final String CREATE_SORT_CASTING_INDEX = "create index index_card_sort_casting_cost on card (sort_casting_cost DESC)";
    
    
    public static final String DROP_POWER_INDEX = "drop index index_card_power";
    public static final String CREATE_POWER_INDEX = "create index index_card_power on card (power DESC)";
    
    
    public static final String DROP_TOUGHNESS_INDEX = "drop index index_card_toughness";
    public static final String CREATE_TOUGHNESS_INDEX = "create index index_card_toughness on card (toughness DESC)";
    
    
    public static final String DROP_CARD_RARITY_INDEX = "drop index index_card_version_rarity";
    public static final String CREATE_CARD_RARITY_INDEX = "create index index_card_version_rarity on card_version (rarity DESC)";
    
    
    /**
     * SQL states checked by dropTableIfExists and dropIndexIfExists; any other state from a drop
     * is passed on to the caller.
     */
    public static final String TABLE_DOES_NOT_EXIST_SQL_ERROR = "42Y55";
    public static final String INDEX_DOES_NOT_EXIST_SQL_ERROR = "42X65";
    
    
    /**
     * Returns nine characters, each 'A' plus a count capped at 25, with the total cost first, so
     * plain string order sorts by total cost and then by the finer counts. For example, "2WW"
     * gives total 4, coloured 2, colourless 2 and one colour, which is "ECAAACAAB".
     */
    public static String createCastingCostSort (String castingCost) {
        
        // A null cost sorts as all zero counts, the string "AAAAAAAAA", which comes before any
        // cost with a count above zero.
        if (castingCost == null) {
            return createSortString (0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        
        String sortableCastingCost = EMPTY_STR;
        // Only the first "//" splits the cost; any later separator stays in the right half and
        // reaches the parser as two '/' characters.
        int splitSeparatorFound = castingCost.indexOf (SPLIT_SEPARATOR);
        if (splitSeparatorFound == -1) {
            sortableCastingCost = castingCostToSortableCastingCost (castingCost);
        } else {
            String leftCost = castingCost.substring (0, splitSeparatorFound);
            String rightCost = castingCost.substring (splitSeparatorFound + 2, castingCost.length ());
            String leftSortableCastingCost = castingCostToSortableCastingCost (leftCost);
            String rightSortableCastingCost = castingCostToSortableCastingCost (rightCost);
            // Keeps the larger key by string order, which in practice means the half with the
            // larger total cost; when both keys are equal the right half is used.
            if (leftSortableCastingCost.compareTo (rightSortableCastingCost) > 0) {
                sortableCastingCost = leftSortableCastingCost;
            } else {
                sortableCastingCost = rightSortableCastingCost;
            }
        }
        return sortableCastingCost;
    }
    
    
    /**
     * Adds coloured symbols, generic digits and one for each bracketed hybrid group, with X
     * counting zero. For example, "3(W/U)X" gives 3 + 1 + 0 = 4. A null cost gives zero.
     */
    public static BigDecimal calculateConvertedManaCost(String castingCost) {
        
        if (castingCost == null) {
            return BigDecimal.valueOf (0);
        }
        int manaCost = 0;
        
        // For a cost with two halves the larger of the two half totals is returned, not their sum;
        // "1W//3UU" gives 5.
        int splitSeparatorFound = castingCost.indexOf (SPLIT_SEPARATOR);
        if (splitSeparatorFound == -1) {
            manaCost = castingCostToConvertedManaCost (castingCost);
        } else {
            String leftCost = castingCost.substring (0, splitSeparatorFound);
            String rightCost = castingCost.substring (splitSeparatorFound + 2, castingCost.length ());
            int leftManaCost = castingCostToConvertedManaCost (leftCost);
            int rightManaCost = castingCostToConvertedManaCost (rightCost);
            if (leftManaCost > rightManaCost) {
                manaCost = leftManaCost;
            } else {
                manaCost = rightManaCost;
            }
        }
        
        return BigDecimal.valueOf (manaCost);
    }
    
    /**
     * Counts the distinct letters W, U, B, R and G found in plain or hybrid symbols, so "WW(W/U)"
     * gives 2. For a cost with two halves, the larger of the two half counts is returned, not the
     * union, so "W//U" gives 1.
     */
    public static BigDecimal countColoursInCastingCost(String castingCost) {
    
        if (castingCost == null) {
            return BigDecimal.valueOf (0);
        }
        int colourCount = 0;
        
        int splitSeparatorFound = castingCost.indexOf (SPLIT_SEPARATOR);  
        if (splitSeparatorFound == -1) {
            colourCount = castingCostToColourCount (castingCost);
        } else {
            String leftCost = castingCost.substring (0, splitSeparatorFound);
            String rightCost = castingCost.substring (splitSeparatorFound + 2, castingCost.length ());
            int leftColourCount = castingCostToColourCount (leftCost);
            int rightColoourCount = castingCostToColourCount (rightCost);
            if (leftColourCount > rightColoourCount) {
                colourCount = leftColourCount;
            } else {
                colourCount = rightColoourCount;
            }
        }
        
        return BigDecimal.valueOf (colourCount);
    }
    
    /**
     * Drops and then recreates the basic_type, sub_type and card_edition tables, filling them from
     * card, card_version and edition. The card and edition tables must already exist and be
     * loaded, because both the foreign keys and the insert queries read from them.
     */
    public static void createGeneratedTables() throws SQLException {
        
        // The default connection URL gives the connection of the database session that invoked
        // this routine, so the work runs in the caller's session.
        Connection connection = DriverManager.getConnection ("jdbc:default:connection");
                                
        // The drop order follows the foreign keys: sub_type references basic_type, so sub_type has
        // to go before basic_type, and card_edition only references card and edition.
        dropTableIfExists (connection, DROP_CARD_EDITION_TABLE_SQL);
        dropTableIfExists (connection, DROP_SUB_TYPE_TABLE_SQL);
        dropTableIfExists (connection, DROP_BASIC_TYPE_TABLE_SQL);
        
        Statement statement = null;
        try {
            statement = connection.createStatement ();
            
            // create the basic type table and load it
            statement.execute (CREATE_BASIC_TYPE_TABLE_SQL);
            // The basic_type rows must exist before sub_type is loaded, since the sub_type insert
            // joins on basic_type and its foreign key checks each name.
            statement.execute (LOAD_BASIC_TYPE_TABLE_SQL);
            
            // create the sub type table and load it.
            statement.execute (CREATE_SUB_TYPE_TABLE_SQL);
            statement.execute (LOAD_SUB_TYPE_TABLE_SQL);
            
            // create the edition to card join table and load it.
            statement.execute (CREATE_CARD_EDITION_TABLE_SQL);
            statement.execute (LOAD_CARD_EDITION_TABLE_SQL);
            
        } finally {
            if (statement != null) statement.close ();
        }
    }
    
    
    /**
     * Drops any of the nine indexes on edition, card and card_version that exist and creates all
     * of them again. The first create that fails throws and leaves the remaining indexes unbuilt.
     */
    public static void buildIndexes() throws SQLException {
        
        Connection connection = DriverManager.getConnection ("jdbc:default:connection");
                                
        // Each drop runs in its own call, so an index that is missing does not stop the drops that
        // follow it.
        dropIndexIfExists (connection, DROP_BASIC_TYPE_INDEX);
        dropIndexIfExists (connection, DROP_CARD_RARITY_INDEX);
        dropIndexIfExists (connection, DROP_IS_LEGEND_INDEX);
        dropIndexIfExists (connection, DROP_POWER_INDEX);
        dropIndexIfExists (connection, DROP_RELEASE_DATE_INDEX);
        dropIndexIfExists (connection, DROP_SORT_CASTING_INDEX);
        dropIndexIfExists (connection, DROP_SORT_COLOUR_INDEX);
        dropIndexIfExists (connection, DROP_SUB_TYPE_INDEX);
        dropIndexIfExists (connection, DROP_TOUGHNESS_INDEX);
        
        // One statement is reused for every create and is closed in the finally block, even when a
        // create throws.
        Statement statement = null;
        try {
            statement = connection.createStatement ();
            statement.execute (CREATE_BASIC_TYPE_INDEX);
            statement.execute (CREATE_CARD_RARITY_INDEX);
            statement.execute (CREATE_IS_LEGEND_INDEX);
            statement.execute (CREATE_POWER_INDEX);
            statement.execute (CREATE_RELEASE_DATE_INDEX);
            statement.execute (CREATE_SORT_CASTING_INDEX);
            statement.execute (CREATE_SORT_COLOUR_INDEX);
            statement.execute (CREATE_SUB_TYPE_INDEX);
            statement.execute (CREATE_TOUGHNESS_INDEX);
        } finally {
            if (statement != null) statement.close ();
        }
    }
    
    /**
     * Runs one drop statement and swallows the SQLException only when its state is
     * INDEX_DOES_NOT_EXIST_SQL_ERROR; any other failure is rethrown after the statement has been
     * closed.
     */
    private static void dropIndexIfExists(Connection connection, String dropSQL) throws SQLException {
        Statement statement = null;
        try {
            statement = connection.createStatement ();
            statement.execute (dropSQL);    
        } catch (SQLException exception) {
            // The comparison is an exact string match on the whole SQL state, so a different state
            // in the same class is still thrown.
            if (exception.getSQLState ().compareTo (INDEX_DOES_NOT_EXIST_SQL_ERROR) != 0) {
                throw exception;
            }
        } finally {
            if (statement != null) statement.close ();
        }
    }
    
    /**
     * Works the same way as dropIndexIfExists, but tolerates TABLE_DOES_NOT_EXIST_SQL_ERROR
     * instead, so that a table which was never created is not an error.
     */
    private static void dropTableIfExists(Connection connection, String dropSQL) throws SQLException {
        Statement statement = null;
        try {
            statement = connection.createStatement ();
            statement.execute (dropSQL);    
        } catch (SQLException exception) {
            if (exception.getSQLState ().compareTo (TABLE_DOES_NOT_EXIST_SQL_ERROR) != 0) {
                throw exception;
            }
        } finally {
            if (statement != null) statement.close ();
        }
    }
    
    
    /**
     * Sums the slots filled by analyseCastingCost except the colour count and the X count, so each
     * hybrid group adds one and its generic part adds the rest.
     */
    private static int castingCostToConvertedManaCost(String castingCost) {
        
        if (castingCost == null) {
            return 0;
        }
        
        // The array must have exactly eight slots, or analyseCastingCost throws
        // IllegalArgumentException.
        int[] values = new int[8];
        analyseCastingCost (castingCost, values);
        
        // extract the converted mana cost.
        int colouredManaCount = values[INDEX_COLOURED_MANA_CONT];
        int flexMonoManaCount = values[INDEX_MONOFLEXMANA_COUNT];
        int flexTwoManaCount = values[INDEX_TWOFLEXMANA_COUNT];
        int flexThreeManaCount = values[INDEX_THREEFLEXMANA_COUNT];
        int flexFourManaCount = values[INDEX_FOURFLEXMANA_COUNT];
        int colourlessManaCount = values[INDEX_COLOURLESSMANA_COUNT];
        
        // For "(2/W)" this sums one mono hybrid group and one extra colourless, which gives 2.
        return colouredManaCount + colourlessManaCount + flexMonoManaCount + flexFourManaCount + flexThreeManaCount + flexTwoManaCount;
    }
    
    /**
     * Returns only the count of distinct colours; the other seven slots are filled but not read.
     */
    private static int castingCostToColourCount(String castingCost) {
        
        if (castingCost == null) {
            return 0;
        }
        
        int[] values = new int[8];
        analyseCastingCost (castingCost, values);
        int colourCount = values[INDEX_COLOUR_COUNT];
        return colourCount;
    }
    
    /**
     * Has no null check, so castingCost must not be null; the public caller only passes a non-null
     * whole string or substrings of one.
     */
    private static String castingCostToSortableCastingCost(String castingCost) {
        
        int[] values = new int[8];
        analyseCastingCost (castingCost, values);
        
        // extract the colours and converted mana cost.
        int colourCount = values[INDEX_COLOUR_COUNT];
        int colouredManaCount = values[INDEX_COLOURED_MANA_CONT];
        int flexMonoManaCount = values[INDEX_MONOFLEXMANA_COUNT];
        int flexTwoManaCount = values[INDEX_TWOFLEXMANA_COUNT];
        int flexThreeManaCount = values[INDEX_THREEFLEXMANA_COUNT];
        int flexFourManaCount = values[INDEX_FOURFLEXMANA_COUNT];
        int colourlessManaCount = values[INDEX_COLOURLESSMANA_COUNT];
        int xManaCount = values[INDEX_XMANA_COUNT];
        // The same total as castingCostToConvertedManaCost, so X symbols never raise the first key
        // character.
        int totalCost = colouredManaCount + colourlessManaCount + flexFourManaCount + flexThreeManaCount + flexTwoManaCount + flexMonoManaCount;
            
        // createSortString places its arguments in its own order, so the position of each value
        // here does not match its position in the result.
        String sSortableCastingCost = createSortString (totalCost, flexFourManaCount, flexThreeManaCount, flexTwoManaCount, flexMonoManaCount, colouredManaCount, colourCount, colourlessManaCount, xManaCount);
        return sSortableCastingCost;
    }
    
    /**
     * Scans the cost one character at a time and writes eight counts into values at the INDEX_
     * positions. Plain letters add coloured mana, digit runs add generic mana, X adds to the X
     * count, and each bracketed group adds one hybrid group by how many colours it names. Colours
     * are counted once each across plain and hybrid symbols.
     */
    private static void analyseCastingCost(String castingCost, int[] values) {
        
        // Checks the array up front, so a wrong size fails before any slot is written.
        if ((values == null) || (values.length != 8)) {
            throw new IllegalArgumentException ("Invalid values array passed.");
        }
        
        // extract the colours and converted mana cost.
        int colourCount = 0;
        int colouredManaCount = 0;
        int fourColourFlexCount = 0;
        int threeColourFlexCount = 0;
        int twoColourFlexCount = 0;
        int monoColourFlexCount = 0;
        int colourlessManaCount = 0;
        int xManaCount = 0;
        
        // Records each colour letter the first time it appears, so a repeated colour does not
        // raise colourCount again.
        String foundColoursList = EMPTY_STR;
        
        // castingCost must not be null, because toCharArray would throw on a null reference.
        char[] castingCostChars = castingCost.toCharArray ();
        for (int index = 0; index < castingCostChars.length; index ++) {
            // Only uppercase colour letters are matched here; a lowercase colour letter reaches
            // the default case.
            switch (castingCostChars[index]) {
                case 'W':
                    colouredManaCount ++;
                    if (foundColoursList.indexOf ('W') == -1) {
                        foundColoursList += 'W';
                        colourCount ++;
                    }
                    break;
                case 'U':
                    colouredManaCount ++;
                    if (foundColoursList.indexOf ('U') == -1) {
                        foundColoursList += 'U'; 
                        colourCount ++;
                    }
                    break;
                case 'B':
                    colouredManaCount ++;
                    if (foundColoursList.indexOf ('B') == -1) {
                        foundColoursList += 'B'; 
                        colourCount ++;
                    }
                    break;
                case 'R':
                    colouredManaCount ++;
                    if (foundColoursList.indexOf ('R') == -1) {
                        foundColoursList += 'R'; 
                        colourCount ++;
                    }
                    break;
                case 'G':
                    colouredManaCount ++;
                    if (foundColoursList.indexOf ('G') == -1) {
                        foundColoursList += 'G'; 
                        colourCount ++;
                    }
                    break;
                case 'x':
                case 'X':
                    // X is counted separately and adds nothing to the converted cost.
                    xManaCount++;
                    break;
                // A run of digits starting with 1 to 9 is read whole, so "12G" adds 12 generic
                // mana and not 1 and 2 separately.
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // possibly multi-digit cost.
                    String sColourLessCost = EMPTY_STR;
                    boolean bFoundAlphaChar = false;
                    // Inside the run a '0' is taken as a digit, so "10" gives ten; a leading '0'
                    // never reaches this case.
                    while ((index < castingCostChars.length) &&
                           (bFoundAlphaChar != true)) {
                        switch (castingCostChars[index]) { 
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                sColourLessCost += castingCostChars[index];
                                index ++;
                                break;
                            default:     
                                bFoundAlphaChar = true;
                                // Steps back onto the first non-digit so that the for loop's
                                // increment lands on it and it gets its own switch. When the run
                                // ends the string, index ends one past the end and the for loop
                                // exits.
                                index--;
                                break;
                        }
                    }
                    // The run always holds at least one digit, because this case is only entered
                    // on one, so parseInt gets a number; a run too long for an int makes parseInt
                    // throw NumberFormatException.
                    colourlessManaCount += Integer.parseInt (sColourLessCost);
                    break;
                case '0':
                    // zero mana cost is ignored.
                    break;
                case '(':
                    // hybrid cost.
                    int flexColourCount = 0;
                    boolean bFoundEndParen = false;
                    // Moves past the '(' so that the inner loop starts on the group's first
                    // symbol.
                    index++;                    
                    while ((index < castingCostChars.length) &&
                           (bFoundEndParen != true)) {
                        switch (castingCostChars[index]) {
                            // Separators between hybrid options are skipped without counting
                            // anything.
                            case '/':
                                index ++;
                                break;
                            // index is left on the ')' and the outer for loop steps past it. If no
                            // ')' follows, the loop stops at the end of the string and the group
                            // is still counted.
                            case ')':
                                bFoundEndParen = true;
                                break;
                            case 'W':
                                flexColourCount ++;
                                if (foundColoursList.indexOf ('W') == -1) {
                                    foundColoursList += 'W';
                                    colourCount ++;
                                }
                                index ++;
                                break;
                            case 'U':
                                flexColourCount ++;
                                if (foundColoursList.indexOf ('U') == -1) {
                                    foundColoursList += 'U'; 
                                    colourCount ++;
                                }
                                index ++;
                                break;
                            case 'B':
                                flexColourCount ++;
                                if (foundColoursList.indexOf ('B') == -1) {
                                    foundColoursList += 'B'; 
                                    colourCount ++;
                                }
                                index ++;
                                break;
                            case 'R':
                                flexColourCount ++;
                                if (foundColoursList.indexOf ('R') == -1) {
                                    foundColoursList += 'R'; 
                                    colourCount ++;
                                }
                                index ++;
                                break;
                            case 'G':
                                flexColourCount ++;
                                if (foundColoursList.indexOf ('G') == -1) {
                                    foundColoursList += 'G'; 
                                    colourCount ++;
                                }
                                index ++;
                                break;
                            // A digit inside a group does not raise flexColourCount; "(2/W)" has
                            // one colour option and counts as a mono group.
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // possible colourless cost item between the brackets.
                                
                                // possibly multi-digit cost.
                                sColourLessCost = EMPTY_STR;
                                bFoundAlphaChar = false;
                                while ((index < castingCostChars.length) &&
                                       (bFoundAlphaChar != true)) {
                                    switch (castingCostChars[index]) { 
                                        case '0':
                                        case '1':
                                        case '2':
                                        case '3':
                                        case '4':
                                        case '5':
                                        case '6':
                                        case '7':
                                        case '8':
                                        case '9':
                                            sColourLessCost += castingCostChars[index];
                                            index ++;
                                            break;
                                        // index stays on the non-digit here, without stepping
                                        // back, because the surrounding group loop handles that
                                        // character itself.
                                        default:     
                                            bFoundAlphaChar = true;
                                            break;
                                    }
                                }
                                
                                int colourlessMixedCost = 0;
                                colourlessMixedCost = Integer.parseInt (sColourLessCost);
                                // The group already adds one through its hybrid count, so only the
                                // rest of the number goes to colourless. For "(2/W)", that is 2 -
                                // 1 = 1 extra, for a total of 2.
                                colourlessManaCount += (colourlessMixedCost - 1);                                                      
                                break;
                            // Any other character inside a group is skipped without being counted.
                            default:
                                index ++;
                                break;
                        }
                }
                // Two, three or four colour options give the matching hybrid count. Every other
                // count, which is zero, one or more than four, goes to the mono hybrid count.
                if (flexColourCount == 4) {
                    fourColourFlexCount ++;
                } else if (flexColourCount == 3) {
                    threeColourFlexCount ++;
                } else if (flexColourCount == 2) {
                    twoColourFlexCount ++;
                } else {
                    monoColourFlexCount ++;
                }
                break;
                // Any other character outside a group trips the assertion when assertions are
                // enabled, and is otherwise skipped.
                default:
                assert (false);
            };
        }
        
        // Every slot is written on each call, so a reused array carries no counts over from an
        // earlier cost.
        values[INDEX_COLOUR_COUNT] = colourCount;
        values[INDEX_COLOURED_MANA_CONT] = colouredManaCount;
        values[INDEX_COLOURLESSMANA_COUNT] = colourlessManaCount;
        values[INDEX_FOURFLEXMANA_COUNT] = fourColourFlexCount;
        values[INDEX_THREEFLEXMANA_COUNT] = threeColourFlexCount;
        values[INDEX_TWOFLEXMANA_COUNT] = twoColourFlexCount;
        values[INDEX_MONOFLEXMANA_COUNT] = monoColourFlexCount;
        values[INDEX_XMANA_COUNT] = xManaCount;
    }
    
    /**
     * Builds the nine character key in this order: total cost, coloured mana, two, three and four
     * colour hybrids, colourless mana, mono hybrids, X count and colour count. Because the first
     * character decides the order first, the total cost dominates the comparison.
     */
    private static String createSortString(int totalCost, int flexFourCost, int flexThreeCost, int flexTwoCost, int flexMonoCost, int colouredCost, int colours, int colourlessCost, int optionalCost) {
    
        String result = EMPTY_STR;
        
        result += integerToCharacter (totalCost);
        result += integerToCharacter (colouredCost);
        result += integerToCharacter (flexTwoCost);
        result += integerToCharacter (flexThreeCost);
        result += integerToCharacter (flexFourCost);
        result += integerToCharacter (colourlessCost);
        result += integerToCharacter (flexMonoCost);
        result += integerToCharacter (optionalCost);
        result += integerToCharacter (colours);
        
        return result;
    }
    
    /**
     * Maps a count to one letter, with 0 giving 'A'. Counts above 25 all give 'Z', so for example
     * costs with totals of 26 and 30 share the same first key character.
     */
    private static char integerToCharacter(int number){
        
        int normalizedNumber = (number < 0) ? 0 : number;
        normalizedNumber = (number > 25) ? 25 : number;
        
        // The result is 'A' plus normalizedNumber, so a count of 4 gives 'E'.
        return (char) (normalizedNumber + 'A');
    }
    
}
