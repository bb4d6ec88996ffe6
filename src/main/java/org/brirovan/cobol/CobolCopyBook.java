package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Represents a whole COBOL copy book. It is the root group of the element
 * tree, built by {@link CobolCopyBookParser}: every 01 record nests under it.
 */
public class CobolCopyBook
	extends CobolVariableGroup
{
	// ------------------------------------------------------------------------
	//
	// Attributes
	//
	// ------------------------------------------------------------------------

	/**
	 * Next number given to a FILLER by {@link CobolVariable#setName(String)}.
	 * Never reset, so numbering continues across copy books.
	 */
	static int intFillerCount;

	/**
	 * Every element of the tree, groups included, keyed by absolute name in
	 * tree order. Filled by {@link CobolVariableGroup#computePositions(int)}
	 */
	LinkedHashMap<String, CobolElement> finalChildrenAsMap = new LinkedHashMap<String, CobolElement>();

	/**
	 * Every element of the tree, groups included, in tree order. Filled by
	 * {@link CobolVariableGroup#computePositions(int)}
	 */
	List<CobolElement> finalChildrenAsList = new ArrayList<CobolElement>();

	// ------------------------------------------------------------------------
	//
	// Constructors
	//
	// ------------------------------------------------------------------------

	/**
	 * Builds an empty copy book: level "00", and its own copy book.
	 */
	public CobolCopyBook()
	{
		super();
		this.setLevel(0);
		this.setOurParentOfUsAll(this);
	}

	// ------------------------------------------------------------------------
	//
	// Methods
	//
	// ------------------------------------------------------------------------

	/**
	 * Builds the tree from the flat element list: groups first, then OCCURS
	 * clones, then the 1-based inclusive positions.
	 * @param lstElements the elements in file order
	 */
	public void buildCopyBookFromRawElements(List<CobolElement> lstElements)
	{
		this.buildGroups(this, lstElements.listIterator());
		this.buildOccurs();
		this.computePositions(1);
	}

	/**
	 * @return an iterator over the absolute names of every element, groups
	 *         included, in tree order
	 */
	public Iterator<String> keyIterator()
	{
		return finalChildrenAsMap.keySet().iterator();
	}

}
