package org.brirovan.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * You can use @, ? or {n} to format your String
 */
public class StringFormater {
	private static final char AT_SIGN_CHAR = '@';
	private static final char OPEN_BRACKET = '{';
	private static final char CLOSING_BRACKET = '}';
	private static final char BACKSLASH_CHAR = '\\';
	private static final char QUESTION_MARK = '?';
	
	/**
	 * Replace each "@name" by the value mapped to name in mapParameters
	 */
	public static String formatAtSigned(String strToFormat, Map mapParameters) {
		if (!strToFormat.contains("@"))
			return strToFormat;

		StringBuffer strToReturn = new StringBuffer();
		boolean indexInParameter = false;
		char currentChar;
		
		char[] charactersToFormat = strToFormat.toCharArray();
		for (int i = 0;  i < charactersToFormat.length; i++) {
			// In "\@name" the backslash is copied as a plain character and the name stays literal.
			currentChar = charactersToFormat[i];
			
			/*
			 * Only replace the variable if his sign @ is the first character
			 * of the String to format or if its sign is not preceded by a \. For instance :
			 * this is a @variable
			 * this is a \@variable
			 */
			if ((currentChar == AT_SIGN_CHAR && i == 0) || (currentChar == AT_SIGN_CHAR && charactersToFormat[i - 1] != BACKSLASH_CHAR)) {
				indexInParameter = true;
				StringBuffer parameterName = new StringBuffer();
				// The name runs over letters, digits and '_'. The first other character ends it,
				// and i is left on that character.
				for (int j = i + 1; j < charactersToFormat.length; j++) {
					currentChar = charactersToFormat[j];

					if (indexInParameter && (Character.isLetterOrDigit(currentChar) || currentChar == '_')) {
						parameterName.append(currentChar);
						i = j;
					} else {
						indexInParameter = false;

						/*
						 * "i" now points at the first not-alphanumeric character,
						 * which is added to strToReturn below
						 */
						i = j;
						break;
					}
				}
				
				if (i == charactersToFormat.length)
					indexInParameter = true;

				Object parameterValue = mapParameters.get(parameterName.toString());
				// A missing key or a null value writes "@name" back unchanged. With table mapped
				// to personne_t, "@table(" becomes "personne_t(". The terminating character is
				// copied without being examined, so in "@a@b" only a is replaced.
				if (parameterValue != null) {
					strToReturn.append(parameterValue.toString());

					/*
					 * If we reached the end of the String, the character
					 * at i is rightly the end of the variable name
					 */
					if (!indexInParameter)
						strToReturn.append(currentChar);

				} else {
					strToReturn.append(AT_SIGN_CHAR);
					strToReturn.append(parameterName);
					if (!indexInParameter)
						strToReturn.append(currentChar);
				}					  
			} else {
				strToReturn.append(currentChar);
			}
		}

		return strToReturn.toString();
	}

	/**
	 * Replace the "{n}" by parameters[n]
	 * @param strToFormat
	 * @param parameters
	 * @return
	 */
	public static String formatIndexed(String strToFormat, Object[] parameters) {
		if (!strToFormat.contains("{"))
			return strToFormat;
		
		StringBuffer strToReturn = new StringBuffer();
		
		char currentChar;
		char[] charactersToFormat = strToFormat.toCharArray();
		for (int i = 0;  i < charactersToFormat.length && charactersToFormat.length > 2 ; i++) {
			currentChar = charactersToFormat[i];
			
			// Only a single digit fits, so indexes run from 0 to 9. "{10}" and "\{0}" are copied
			// literally, the latter with its backslash.
			if ((currentChar == OPEN_BRACKET && i == 0 || currentChar == OPEN_BRACKET && charactersToFormat[i - 1] != BACKSLASH_CHAR)
				&& i + 2 < charactersToFormat.length
				&& Character.isDigit(charactersToFormat[i + 1]) && charactersToFormat[i + 2] == CLOSING_BRACKET) {

				int paramIndex = Integer.parseInt( String.valueOf(charactersToFormat[i+1]) );
				
				try {
					// ArrayIndexOutOfBoundsException extends IndexOutOfBoundsException, so an
					// index past the array writes "{n}" back; e.g. "{7}" with six parameters stays
					// "{7}". The same index may appear several times.
					strToReturn.append( parameters[paramIndex] );
				} catch (IndexOutOfBoundsException ioobe) {
					strToReturn.append(OPEN_BRACKET);
					strToReturn.append(charactersToFormat[i+1]);
					strToReturn.append( CLOSING_BRACKET );
				}
				
				// Together with the loop's i++, this skips the digit and the '}'.
				i += 2;
			} else {
				strToReturn.append(currentChar);
			}
		}
		
		return strToReturn.toString();
	} 


	/**
	 * Replace each question mark by the correspondant value
	 */
	public static String formatSequenced( String strToFormat, Object[] parameters) {
		if ( !strToFormat.contains("?") )
			return strToFormat;
			
		StringBuffer toReturn = new StringBuffer();
		char[] charactersToFormat = strToFormat.toCharArray();
		int paramIndex=0;
		
		for (int i = 0; i < charactersToFormat.length; i++) {
			char currentChar = charactersToFormat[i];
			
			// '?' has no escape. Parameters are used in order; once they run out, remaining '?'
			// stay literal and extra parameters are ignored. E.g. "? ?" with {"a"} gives "a ?".
			if (currentChar == QUESTION_MARK && paramIndex < parameters.length) {
				toReturn.append(parameters[paramIndex] );
				paramIndex++;
			} else {
				toReturn.append(currentChar);
			}
		}

		return toReturn.toString();	
	} 


	private StringFormater() {
	}
	
	public static void main(String[] args) {
		// The first use of Debug runs its static block, which reads debug.config.
		Debug.log("coucou");
		Map parameters = new HashMap();
		parameters.put("table", "personne_t");
		parameters.put("columns", "nom, prenom, age");
		parameters.put("values", "'martin', 'claire', 25");
		
		String rawSql = "insert into table @table(@columns) values(@values)";
		String sql = formatAtSigned(rawSql, parameters);	
		System.out.println("sql 1 : " + sql);
	
	
		rawSql = "select ?,?,? from ? where ? = ?";
		String[] args1 = new String[] {"nom", "prenom", "age", "personne_t", "personne_id", "5"};
		sql = formatSequenced(rawSql, args1);	
		System.out.println("sql 2 : " + sql);
		
		rawSql = "select {0} from {1} a, {1} b where a.{2} <= b.{5}";
		String[] args2 = new String[] {"*", "personne_t", "age", "age2", "age3", "age4"};
		sql = formatIndexed(rawSql, args2);	
		System.out.println("sql 3 : " + sql);
		
	}
}
