package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a mapping of a Cobol Copy Book with a line. From a line position,
 * we can retrieve from a List of {@link CobolElementValueMapping} all theirs
 * {@link CobolElementValueMapping#getCobolElementName()} and
 * {@link CobolElementValueMapping#getElementValue()}
 */
public class CobolCopyBookLineMapping implements Iterable
{
	
	/**
	 * Used to store all the data
	 */
	protected List<CobolElementValueMapping> lstMappings;

	/**
	 * Default constructor of CobolCopyBookLineMapping
	 */
	public CobolCopyBookLineMapping()
	{
		// Mappings keep the order they were added in, so getMapping(i) returns the i-th added
		// mapping.
		lstMappings = new ArrayList<CobolElementValueMapping>();
	}
	
	/**
	 * Add an element - value mapping to this line mapping
	 * @param cevm
	 */
	public void addMapping(CobolElementValueMapping cevm)
	{
		lstMappings.add(cevm);
	}
	
	/**
	 * @see Iterable#iterator()
	 */
	public Iterator<CobolElementValueMapping> iterator()
	{
		// The iterator runs over the internal list itself, not a copy, so removing through it
		// removes the mapping.
		return lstMappings.iterator();
	}
	
	/**
	 * Find an element - value mapping from an index
	 * @param position requested position
	 * @return the requested {@link CobolElementValueMapping}
	 */
	public CobolElementValueMapping getMapping(int position)
	{
		// Positions are 0-based. A position outside 0..size-1 makes the list throw
		// IndexOutOfBoundsException.
		return lstMappings.get(position);
	}
	
	/**
	 * Gets the size of this mapping
	 * @return the size of the element - value mapping
	 */
	public int getMappingSize()
	{
		return lstMappings.size();
	}

}
