/*
 * Holds the SQL used by RulingsProvider: one query for source IDs and names, and one that joins
 * the ruling, card and source tables to fetch a named card's rulings.
 */
package com.garvitor.dangelo.rulings.internal;

public class ReadSQL {
	public final static String retrieveRulingSources = "select source_id, name from source";
	public final static String retrieveCardRulings = "select s.name, r.ruling_date, r.rule_ref, r.ruling \n" +
												   "from ruling as r, card as c, source as s \n" +
											       "where r.card_id = c.card_id \n" +
												   "and r.source_id = s.source_id \n" +
											       "and c.name = ?";
}
