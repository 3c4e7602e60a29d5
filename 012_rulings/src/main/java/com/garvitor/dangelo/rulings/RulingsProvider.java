/*
 * Supplies card rulings from the database connection held by DangeloRulingsPlugin. getRulingsFor
 * runs a parameterized query by card name and turns each row into a DACardRuling. getCategories
 * loads once and caches a map from display category to the source IDs read from the source table.
 * Both paths pass raw source names through mapCategoryName, so a ruling's category equals the map
 * key for its source. Statements are closed through closeStatement, which either logs or rethrows
 * a close failure, and every execution goes through performExecute, which is synchronized on the
 * provider instance.
 */
package com.garvitor.dangelo.rulings;

import com.garvitor.dangelo.rulings.internal.DACardRuling;
import com.garvitor.dangelo.rulings.internal.ErrorFactory;
import com.garvitor.dangelo.rulings.internal.ReadSQL;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.CardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRuling;
import com.alrolix.wizardsfamiliar.dataaccess.rulings.ICardRulingsProvider;
import com.alrolix.wizardsfamiliar.dataaccess.setspecification.ICard;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class RulingsProvider extends CardRulingsProvider
		implements ICardRulingsProvider {
	public static final String theID = "com.garvitor.dangelo.rulings.rulingsProvider";
	/**
	 * Null until the first getCategories call, and set only by loadCategoryMap. As a TreeMap, its
	 * keys come back from getCategories in natural string order.
	 */
	private TreeMap<String, Vector<Integer>> myCategoryMap;
	
	@Override
	public String getName() {
		return Messages.getString("RulingsProvider.Name.Provider"); //$NON-NLS-1$
	}
	
	@Override
	public String getID() {
		return theID;
	}

	@Override
	public String[] getCategories() throws CoreException {
		Set<String> categories = getCategoryMap().keySet();
		return categories.toArray(new String[categories.size()]);
	}

	@Override
	public ICardRuling[] getRulingsFor(ICard card)
			throws CoreException {
		// Stays null for a null card or a card whose name is null or empty, so callers get null
		// rather than an empty array in that case.
		ICardRuling[] rulings = null;
		
		if ((card != null) && (card.getName() != null) && (card.getName().length() != 0)) {
			Vector<ICardRuling> foundRulings = new Vector<>();
			// The connection is shared through the plugin and is not closed here; only the
			// statement is closed.
			Connection connection = DangeloRulingsPlugin.getInstance().getConnection();
			PreparedStatement statement = null;
			ResultSet results = null;
			try {
				statement = connection.prepareStatement(ReadSQL.retrieveCardRulings);
				statement.setString(1, card.getName());
				performExecute(statement, ReadSQL.retrieveCardRulings);
				results = statement.getResultSet();
				while ((results != null) && (results.next())) {
					ICardRuling ruling = createRulingFromRow(card, results);
					if (ruling != null) {
						foundRulings.add(ruling);
					}
				}
			} catch (SQLException e) {
				IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(),
																 e, 
																 DangeloRulingsErrorCodes.ERROR_UNABLE_TO_FIND_RULINGS,
																 card.getName());
				throw new CoreException(status);
			} finally {
				// If rulings were already found, a close failure is only logged as a warning and
				// they are still returned. With nothing found, the close failure becomes
				// ERROR_UNABLE_TO_FIND_RULINGS.
				closeStatement(statement,
							   !foundRulings.isEmpty(),
							   DangeloRulingsErrorCodes.ERROR_UNABLE_TO_FIND_RULINGS,
							   card.getName());
			}
			// Zero matching rows give an empty array, not null.
			rulings = foundRulings.toArray(new ICardRuling[foundRulings.size()]);
		}
		return rulings;
	}

	/**
	 * Column order follows ReadSQL.retrieveCardRulings: source name, ruling date, rule reference,
	 * ruling text. The raw source name is kept as the source, and its mapped form becomes the
	 * category.
	 */
	private ICardRuling createRulingFromRow(ICard card, ResultSet results) throws SQLException {
		String sourceName = results.getString(1);
		Date date = results.getDate(2);
		String rulingReference = results.getString(3);
		String rulingText = results.getString(4);
		return new DACardRuling(card, mapCategoryName(sourceName), sourceName, rulingReference, date, rulingText);
	}

	private TreeMap<String, Vector<Integer>> getCategoryMap() throws CoreException {
		if (myCategoryMap == null) {
			loadCategoryMap();
		}
		return myCategoryMap;
	}

	/**
	 * Builds the map in a local variable and assigns the field only at the end. A failed load
	 * therefore leaves myCategoryMap null, and the next call tries again.
	 */
	private void loadCategoryMap() throws CoreException {
		TreeMap<String, Vector<Integer>> categoryMap = new TreeMap<>();
		Connection connection = DangeloRulingsPlugin.getInstance().getConnection();
		Statement statement = null;
		ResultSet results = null;
		try {
			statement = connection.createStatement();
			performExecute(statement, ReadSQL.retrieveRulingSources);
			results = statement.getResultSet();
			while ((results != null) && (results.next())) {
				Integer sourceID = results.getInt(1);
				String category = results.getString(2);
				category = mapCategoryName(category);
				// Several sources can map to one category. For example, two source names that
				// match none of the match strings both become the Judge category, so their IDs
				// collect in one vector.
				if (categoryMap.containsKey(category)) {
					Vector<Integer> categoryIDs = categoryMap.get(category);
					categoryIDs.add(sourceID);
				} else {
					Vector<Integer> sourceIDs = new Vector<>();
					sourceIDs.add(sourceID);
					categoryMap.put(category, sourceIDs);
				}
			}
		} catch (SQLException e) {
			IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(), 
					e, 
					DangeloRulingsErrorCodes.ERROR_UNABLE_TO_ACCESS_CATEGORY_INFO);
			throw new CoreException(status);
		} finally {
			// suppressIfError is false here, so a close failure always throws
			// ERROR_UNABLE_TO_ACCESS_CATEGORY_INFO.
			closeStatement(statement, false, DangeloRulingsErrorCodes.ERROR_UNABLE_TO_ACCESS_CATEGORY_INFO);
		}
		// An empty source table still yields one category: the RulingsProvider.Category.DAngelo
		// string, with no source IDs.
		if (categoryMap.isEmpty()) {
			categoryMap.put(Messages.getString("RulingsProvider.Category.DAngelo"), new Vector<Integer>()); //$NON-NLS-1$
		}
		myCategoryMap = categoryMap;
	}

	/**
	 * A null or empty name maps to the RulingsProvider.Category.DAngelo string. Otherwise, a name
	 * containing the FAQ match string becomes the FAQ category. A name equal, ignoring case, to
	 * the DAngelo, WotCRules or Duelist match string passes through unchanged. Any other name
	 * becomes the Judge category. The FAQ test is a case-sensitive substring check; the others
	 * compare whole strings.
	 */
	private String mapCategoryName(String category) {
		if ((category == null) || (category.length() == 0)) {
			return Messages.getString("RulingsProvider.Category.DAngelo"); //$NON-NLS-1$
		} else {
			String faqMatchString = Messages.getString("RulingsProvider.Match.FAQ"); //$NON-NLS-1$
			String dAngeloMatchString = Messages.getString("RulingsProvider.Match.DAngelo"); //$NON-NLS-1$
			String wotcMatchString = Messages.getString("RulingsProvider.Match.WotCRules"); //$NON-NLS-1$
			String duelistMatchString = Messages.getString("RulingsProvider.Match.Duelist"); //$NON-NLS-1$
			String judgeCategoryString = Messages.getString("RulingsProvider.Category.Judge"); //$NON-NLS-1$
			String faqCategoryString = Messages.getString("RulingsProvider.Category.FAQ"); //$NON-NLS-1$
			String categoryString = category;
			if (category.contains(faqMatchString)) {
				categoryString = faqCategoryString;
			} else if (!(category.equalsIgnoreCase(dAngeloMatchString) ||
					     category.equalsIgnoreCase(wotcMatchString) ||
					     category.equalsIgnoreCase(duelistMatchString))) {
				categoryString = judgeCategoryString;
			}
			return categoryString;
		}
	}

	/**
	 * A null statement does nothing, which covers a failure before prepareStatement or
	 * createStatement returned. When suppressIfError is true, a close failure is logged as
	 * WARNING_UNABLE_TO_CLOSE_STATEMENT and code and args are ignored. Otherwise it becomes a
	 * CoreException built from code and args.
	 */
	private void closeStatement(Statement statement, 
			                    boolean suppressIfError, 
			                    DangeloRulingsErrorCodes code, 
			                    Object ... args) throws CoreException {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				if (suppressIfError) {
					DangeloRulingsPlugin plugin = DangeloRulingsPlugin.getInstance();
					plugin.getLog().log(ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(),
																		e,
																		DangeloRulingsErrorCodes.WARNING_UNABLE_TO_CLOSE_STATEMENT));
				} else {
					IStatus status = ErrorFactory.createStatusObject(DangeloRulingsPlugin.getID(), 
																	 e, 
																	 code,
																	 args);
					throw new CoreException(status);
				}
			}
		}
	}

	/**
	 * Executes the given SQL on the statement; access is serialized.
	 * 
	 * @param statement
	 * @param sql
	 * @throws SQLException
	 */
	private synchronized void performExecute(Statement statement, String sql) throws SQLException {
		statement.execute(sql);
	}
	
	/**
	 * Executes the prepared statement; the SQL is already bound to it and is not used here.
	 * 
	 * @param statement
	 * @param sql
	 * @throws SQLException
	 */
	private synchronized void performExecute(PreparedStatement statement, String sql) throws SQLException {
		statement.execute();
	}
}
