/*
 * Builds CobolVariable and CobolVariableGroup objects straight through setters, without the
 * parser. The tests check name rendering, packed size with OCCURS, printing an unnamed variable,
 * and the size and level rules of a group.
 */
package org.brirovan.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CobolElementTest
{
	private static CobolVariable variable(String strLevel, String strName, int intSize, CobolType cblType)
	{
		CobolVariable cv = new CobolVariable();
		cv.setLevelAsString(strLevel);
		cv.setName(strName);
		cv.setIntSize(intSize);
		cv.setCobolType(cblType);
		return cv;
	}

	@Test
	void namesShowOccursReferencesAndIndices()
	{
		CobolElement ce = new CobolVariable();
		ce.setName("test");
		// An OCCURS depth of 3 gives one ? per level in the referenced name; the indices fill
		// those slots in the absolute name.
		ce.setOccursDepth(3);
		ce.setIndices(List.of(1, 3, 2));

		assertEquals("test", ce.getName());
		assertEquals("test[?,?,?]", ce.getReferencedName());
		assertEquals("test[1,3,2]", ce.getAbsoluteName());
	}

	@Test
	void variableGivesPackedTypeAndSizeWithOccurs()
	{
		CobolVariable cv = variable("05", "AMT", 5, CobolType.NUM);
		cv.setDecSize(2);
		cv.setDecimal(true);
		cv.setSigned(true);
		cv.setComp3(true);
		cv.setOccursed(true);
		cv.setOccursCount(3);

		assertEquals("S9(5)V(2)BINARY", cv.getFinalType());
		// (5 + 2 + 1) / 2 rounded up is 4, three times
		assertEquals(12, cv.getSize());
	}

	@Test
	void unnamedVariablePrints()
	{
		// An element whose name was never set can still be printed, and the text shows null.
		assertTrue(new CobolVariable().toString().contains("null"));
	}

	@Test
	void groupSumsChildrenTimesOccursAndRejectsLowerLevels()
	{
		CobolVariableGroup cvg = new CobolVariableGroup();
		cvg.setLevelAsString("05");
		cvg.setName("LETSASRP-INDICE");
		cvg.addCobolElement(variable("10", "LETSASRP-INDBAS", 5, CobolType.NUM));
		cvg.addCobolElement(variable("10", "LETSASRP-LETIND", 1, CobolType.CHAR));
		cvg.setOccursed(true);
		cvg.setOccursCount(3);

		// The two children add up to 5 + 1 = 6 bytes, repeated 3 times, giving 18.
		assertEquals(18, cvg.getSize());
		// A child at the group's own level 05 is refused.
		assertThrows(RuntimeException.class,
				() -> cvg.addCobolElement(variable("05", "LETSASRP-DTEFF", 10, CobolType.CHAR)));
	}
}
