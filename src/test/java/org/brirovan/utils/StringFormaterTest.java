/*
 * Covers the three placeholder styles of StringFormater: @name looked up in a map, ? filled in
 * order from an array, and {n} filled by index. It also covers backslash escapes and indices with
 * no argument.
 */
package org.brirovan.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StringFormaterTest
{
	private static final String[] ARGS = { "*", "personne_t", "age", "age2", "age3", "age4" };

	@Test
	void atSignedReplacesNamesUnlessEscaped()
	{
		Map<String, String> map = Map.of("table", "personne_t", "columns", "nom, prenom, age",
				"values", "'martin', 'claire', 25");

		assertEquals("insert into table personne_t(nom, prenom, age) values('martin', 'claire', 25)",
				StringFormater.formatAtSigned("insert into table @table(@columns) values(@values)", map));
		// An escaped @table is left untouched, and the backslash stays in the result.
		assertEquals("from \\@table", StringFormater.formatAtSigned("from \\@table", map));
	}

	@Test
	void sequencedReplacesQuestionMarksInOrder()
	{
		assertEquals("select nom,prenom,age from personne_t where personne_id = 5",
				StringFormater.formatSequenced("select ?,?,? from ? where ? = ?",
						new Object[] { "nom", "prenom", "age", "personne_t", "personne_id", "5" }));
	}

	@Test
	void indexedReplacesIndicesUnlessEscapedOrMissing()
	{
		assertEquals("select * from personne_t a, personne_t b where a.age <= b.age4",
				StringFormater.formatIndexed("select {0} from {1} a, {1} b where a.{2} <= b.{5}", ARGS));
		// Both the escaped {0} and {7}, which has no argument among the six, pass through
		// unchanged.
		assertEquals("a \\{0} {7}", StringFormater.formatIndexed("a \\{0} {7}", ARGS));
		// With one argument, {0} is replaced and nothing else remains.
		assertEquals("x", StringFormater.formatIndexed("{0}", new Object[] { "x" }));
	}
}
