package com.alrolix.wizardsfamiliar.dataaccess.sql;

/**
 * Templates of the read sql queries used in the application.
 */
public class ReadSQL {
	
	/**
	 * The representation of true in the database.
	 */
	public static final String trueValue = "T";
	/**
	 * The representation of false in the database.
	 */
	public static final String falseValue = "F";
	/**
	 * The comma separator to use when building the string.
	 */
	public static final String CommaSeparator = ", ";
	/**
	 * The conditional for and clauses
	 */
	public static final String AndConditional = " and ";
	/**
	 * The conditional for or clauses
	 */
	public static final String OrConditional = " or ";
	
	/**
	 * Retrieve all of the versions of a card
	 * 
	 * Expects a card id (as an int)
	 */
	public static final String retrieveCardVersions = "select cv.id, cv.rarity, cv.edition_id, cv.ordinal, a.name as artist, cv.artist_id, cv.flavour_text from card_version as cv, artist as a where cv.artist_id = a.artist_id and cv.card_id = {0} order by  cv.edition_id, cv.id";
	/**
	 * Retrieve all of the rulings for a card
	 * 
	 * Expects a card id (as an int)
	 */
	public static String retrieveCardRulings = "select r.ruling_id, r.ruling_date, r.ruling from ruling as r where r.card_id = ?";
	
	/**
	 * sql statement to select information about editions
	 */
	public static final String editionInfoSelect =
		"select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\n";
	
	/**
	 * The from portion of the sql statement used to retrieve information about editions.
	 */
	public static final String editionInfoFrom =
		"from edition as e\n";

	/**
	 * The from portion of the sql statement used to retrieve information about editions, with special restriction
	 * of those editions qualified for a tournament type
	 */
	public static final String editionInfoTournamentTypeFrom =
		"from edition as e, tournament_edition as te\n";
	
	/**
	 * The sql statement to retrieve an edition by its name.
	 * Expects the name.
	 */
	public static final String retrieveEditionByName =
		"select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\n" +
		"from edition as e\n" +
		"where e.name = {0}";
	
	/**
	 * The sql statement to retrieve an edition by its ID.
	 * Expects the ID.
	 */
	public static final String retrieveEditionByID =
		"select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\n" +
		"from edition as e\n" +
		"where e.edition_id = {0}";
	
	/**
	 * The sql statement to retrieve all editions, newest first.
	 */
	public static final String retrieveAllEditions =
		"select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\n" +
		"from edition as e\n" +
		"order by e.release_date desc";
	
	/**
	 * The sql statement to retrieve the editions effected by a tournament type.
	 * Expects the tournament id.
	 */
	public static final String retrieveTournamentTypesEditions =
		"select e.edition_id, e.name, e.short_name, e.symbol_description, e.type, e.release_date\n" +
		"from edition as e, tournament_edition as te\n" +
		"where e.edition_id = te.edition_id and te.tournament_id = {0}";

	/**
	 * sql statement to select information about tournament types
	 */
	public static final String tournamentTypeInfoSelect =
		"select tournament_id, name, min_deck_size, sideboard_size, max_card_copies \n";

	/**
	 * Retrieve a single tournament type by name
	 * 
	 * Expects the tournament name
	 */
	public static final String retrieveTournamentTypeByName =
		tournamentTypeInfoSelect +
		"from tournament as t where t.name = {0}";
	
	/**
	 * Retrieve all of the tournament types.
	 */
	public static final String retrieveAllTournamentTypes =
		tournamentTypeInfoSelect +
		"from tournament";
	
	/**
	 * The initial select statement used to retrieve card information.
	 */
	public static final String cardInfoSelect = 
		"select c.card_id, c.name, c.colour, c.type, c.basic_type, c.sub_type, c.is_legend, c.casting_cost, c.converted_mana_cost, c.colours_in_casting_cost, c.power_toughness, c.power, c.toughness, c.rules_text\n";
	
	public static final String cardInfoFrom =
		"  from card as c\n";
	
	public static final String derivedEditionTableForSingleEdition =
		"  (select distinct card_edition.card_id from card_edition \n" +
		"   where card_edition.edition_id = {0}) as derived_edition\n";
	
	public static final String derivedEditionTableForMultiEditions =
		"  (select distinct card_edition.card_id from card_edition \n" +
		"   where card_edition.edition_id in ({0})) as derived_edition\n";
	
	public static final String leftJoinAbilityLookupTable =
		"left outer join ability_lookup as al\n" +
		"on c.card_id = al.card_id\n";
	
	public static final String cardInfoTournamentBannedRestrictedListsFrom = 
		"  from card as c, banned_restricted as br\n";
	
	public static final String where =
		"where \n";
	
	public static String cardInfoEditionWhere =
		"  c.card_id = derived_edition.card_id\n";
	
	public static final String cardInfoBannedRestrictedWhere =
		"  c.card_id = br.card_id and br.tournament_id = {0} and br.status = {1}\n";
	
	public static final String cardInfoMatchNameCondition =
		"where lower(c.name) like lower({0})";
	
	public static final String orderBy = 
		"order by {0}";
	
	public static final String desc = 
		" desc";
	
	public static final String defaultCardInfoSort = 
		"order by c.sort_colour, c.name";
	
	/**
	 * The select statement used to retrieve a card by name
	 */
	public static final String retrieveCardByName =
		cardInfoSelect +
		cardInfoFrom +
		"where name = {0}";
	
	/**
	 * The select statement used to retrieve a card by name (but without case sensitivity)
	 */
	public static final String retrieveCardByNameCaseInsensitive =
		cardInfoSelect +
		cardInfoFrom +
		"where lower(c.name) = lower({0})";
	
	public static final String MultiColourNameWhere = 
		"c.colour in ({0})";
	public static final String MultiColourCastingCostStart =
		" or (c.colour = 'Gold' and (";
	public static final String MultiColourCastingCostCondition =
		"c.casting_cost like ''%{0}%''";
	public static final String SingleColourNameWhere = 
		"c.colour = {0}";
	public static final String SingleColourCastingCostWhere =
		" or (c.colour = ''Gold'' and c.casting_cost like ''%{0}%'')";
	public static final String isLegendSearchCondition =
		"c.is_legend = 1";
	public static final String fullTextSearchName =
		"c.name";
	public static final String fullTextSearchRules =
		"c.rules_text";
	public static final String fullTextSearchType =
		"c.type";
	public static final String fullTextSearchLower =
		"lower({0})";
	public static final String fullTextSearchCondition =
		"{0} like ''%{1}%''";
	public static final String fullTextSearchConditionNeg =
		"{0} not like ''%{1}%''";
	public static final String mechanicLookupCondition =
		"al.{0} = ''T''";
	public static final String mechanicSearchCondition =
		"c.rules_text like ''%{0}%''";
	public static final String mechanicSearchConditionLower =
		"lower(c.rules_text) like ''%{0}%''";
	public static final String typeInCondition =
		"c.basic_type in ({0})";
	public static final String typeCondition =
		"c.basic_type = {0}";
	public static final String subtypeCondition =
		"c.sub_type like ''%{0}%''";
	public static final String nosubtypeCondition =
		"c.sub_type is null";
	public static final String powerToughnessRange =
		"power >= {0} and power <= {1} and toughness >= {2} and toughness <= {3}";
	public static final String ColourlessWhere =
		"c.colour is null";
	
	
	
	public static String retrieveAllBasicTypes =
		"select b.name\n" +
		"from basic_type as b\n" +
		"order by b.name";
	
	public static String retrieveAllSubTypesPattern =
		"select s.sub_type\n" +
		"from basic_type as b, sub_type as s\n" +
		"where\n" +
		"  b.name = s.basic_type_name\n" +
		"  and b.name = ''{0}''\n" +
		"order by s.sub_type";
	

	public static String retrieveAllMechanics =
		"select name, search_string, search_lowercase, lookup_column_name\n" +
		"from ability\n" +
		"where creature_only = 'F'";
	public static String retrieveAllCreatureAbilities = 
		"select name, search_string, search_lowercase, lookup_column_name\n" +
		"from ability\n" +
		"where creature_only = 'T'";
	
	
	/**
	 * The sql statement used to retrieve the total number of cards in the
	 * database.
	 */
	public static String cardCount = 
		"select count(*) from card";
	
	/**
	 * The sql statement used to retrieve the name of all cards
	 */
	public static String cardNameList =
		"select c.name from card as c";

	/**
	 * The pattern used to make a LIKE pattern starting characters on the left
	 * of the pattern.
	 */
	public static String likePatternStartsWith =
		"{0}%";
	
	/**
	 * The pattern used to make a LIKE pattern starting characters on the right
	 * of the pattern.
	 */
	public static String likePatternEndsWith =
		"%{0}";

	/**
	 * The pattern used to make a LIKE pattern containing a character set.
	 */
	public static final String likPatterContains =
		"%{0}%";
	
}
