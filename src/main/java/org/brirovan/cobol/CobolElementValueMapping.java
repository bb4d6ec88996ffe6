package org.brirovan.cobol;

/**
 * Represents a mapping between a value and an existing cobol element {@link CobolElement}
 */
public class CobolElementValueMapping
{
	/**
	 * Name of a Cobol element.
	 */
	protected String cobolElementName;
	
	/**
	 * The corresponding {@link CobolElement} Object
	 */
	protected CobolElement element;
	
	/**
	 * String representation of the element value
	 */
	protected String elementValue;

	/**
	 * Default constructor of a {@link CobolElementValueMapping}
	 */
	public CobolElementValueMapping()
	{
	}

	/**
	 * Constructor of a {@link CobolElementValueMapping} using all properties
	 */
	public CobolElementValueMapping(String cobolElementName,
			CobolElement element, String elementValue)
	{
		// Any argument may be null. The no-argument constructor leaves all three fields null.
		this.cobolElementName = cobolElementName;
		this.element = element;
		this.elementValue = elementValue;
	}

	/**
	 * @return the cobolElementName
	 */
	public String getCobolElementName()
	{
		return cobolElementName;
	}

	/**
	 * @param cobolElementName the cobolElementName to set
	 */
	void setCobolElementName(String cobolElementName)
	{
		// The setters are package-private, so only classes in org.brirovan.cobol can change a mapping
		// after it is built.
		this.cobolElementName = cobolElementName;
	}

	/**
	 * @return the element
	 */
	public CobolElement getElement()
	{
		return element;
	}

	/**
	 * @param element the element to set
	 */
	void setElement(CobolElement element)
	{
		// The element is held by reference, so changes to it show through this mapping.
		this.element = element;
	}

	/**
	 * @return the elementValue
	 */
	public String getElementValue()
	{
		return elementValue;
	}

	/**
	 * @param elementValue the elementValue to set
	 */
	void setElementValue(String elementValue)
	{
		this.elementValue = elementValue;
	}

}
