package org.brirovan.cobol;

/**
 * Represents a variable of a Cobol copy book.
 */
public class CobolVariable
	extends CobolElement
{

	// ----------------------------------------------------------------------------
	//
	// Constants / Final attributes
	//
	// ----------------------------------------------------------------------------
	private static final String STR_FILLER = "FILLER";
	private static final String STR_US = "_";
	private static final String STR_SIGNED = "S";
	private static final String STR_LBRACKET = "(";
	private static final String STR_RBRACKET = ")";
	private static final String STR_VIRGULE = "V";
	/**
	 * This suffix is appended in getFinalType for any variable flagged comp-3, computational-3,
	 * packed-decimal or binary.
	 */
	private static final String STR_BINARY = "BINARY";

	// ----------------------------------------------------------------------------
	//
	// ATTRIBUTES
	//
	// ----------------------------------------------------------------------------

	/**
	 * CobolType - 9 or X ?
	 */
	private CobolType _cblType;

	/**
	 * Integer part size
	 */
	private int _intIntSize;

	/**
	 * Decimal size
	 */
	private int _intDecSize;

	/**
	 * Is it a decimal
	 */
	private boolean _blnDecimal;

	/**
	 * Is it a number with sign ?
	 */
	private boolean _blnSigned;

	/**
	 * Is it a COMPUTATIONAL-3 (packed) Variable ?
	 */
	private boolean _blnComp3 = false;

	/**
	 * Is it a BINARY Variable ?
	 */
	private boolean _blnBinary = false;

	// ----------------------------------------------------------------------------
	//
	// GETTERS
	//
	// ----------------------------------------------------------------------------

	public CobolType getCobolType()
	{
		return _cblType;
	}

	public int getIntSize()
	{
		return _intIntSize;
	}

	public int getDecSize()
	{
		// A non-NUM or unset type gives 0, whatever value is stored.
		return _cblType == CobolType.NUM ? _intDecSize : 0;
	}

	public boolean isDecimal()
	{
		// CHAR variables are never reported as decimal.
		return _cblType == CobolType.NUM ? _blnDecimal : false;
	}

	public boolean isSigned()
	{
		// CHAR variables are never reported as signed, even if the flag was set.
		return _cblType == CobolType.NUM ? _blnSigned : false;
	}

	public boolean isComp3()
	{
		return _blnComp3;
	}

	// ----------------------------------------------------------------------------
	//
	// SETTERS
	//
	// ----------------------------------------------------------------------------

	/**
	 * Very dumb set... does nothing special
	 * @param cblType Whatevr the value, it will be accepted. No logic check.
	 */
	public void setCobolType(CobolType cblType)
	{
		_cblType = cblType;
	}

	/**
	 * Very dumb set... does nothing special
	 * @param intSize Whatevr the value, it will be accepted. No logic check.
	 */
	public void setIntSize(int intSize)
	{
		_intIntSize = intSize;
	}

	/**
	 * Very dumb set... does nothing special
	 * @param decSize Wharever the value, it will be accepted. No logic check.
	 */
	public void setDecSize(int decSize)
	{
		_intDecSize = decSize;
	}

	/**
	 * Very dumb set... does nothing special
	 * @param isDecimal Whatever the value, it will be accepted. No logic check.
	 */
	public void setDecimal(boolean isDecimal)
	{
		_blnDecimal = isDecimal;
	}

	/**
	 * A signed number has a "S" at the beginning at it's name
	 * @param isSigned, a signed or no ...
	 */
	public void setSigned(boolean isSigned)
	{
		_blnSigned = isSigned;
	}

	/**
	 * Is COMPUTATIONAL-3 (packed storage)
	 * @param isComp3 true if the variable is packed
	 */
	public void setComp3(boolean isComp3)
	{
		_blnComp3 = isComp3;
	}

	/**
	 * Is BINARY (binary storage)
	 * @param isBinary true if the variable is binary
	 */
	public void setBinary(boolean isBinary)
	{
		_blnBinary = isBinary;
	}

	// ----------------------------------------------------------------------------
	//
	// CONSTRUCTOR
	//
	// ----------------------------------------------------------------------------

	/**
	 * Default constructor, set all internal values to defaults values (for the
	 * only booleans actually)
	 */
	public CobolVariable()
	{
		this._blnSigned = false;
	}

	// ----------------------------------------------------------------------------
	//
	// DO METHODS
	//
	// ----------------------------------------------------------------------------

	/**
	 * When variable is named "FILLER", it takes a static self-incremented ID
	 */
	public void setName(String strName)
	{
		// The match ignores case, and the counter is static on CobolCopyBook, so numbering
		// continues across copy books. "filler" becomes "filler_" plus the current count.
		if (strName.equalsIgnoreCase(STR_FILLER))
		{
			_strName = new StringBuilder(strName).append(STR_US).append(
					CobolCopyBook.intFillerCount).toString();
			CobolCopyBook.intFillerCount++;
		}
		else
			_strName = strName;
	}

	/**
	 * @return X(5) for example for String Values, S9(5)V(2)BINARY for
	 *         examples for another kind of values
	 * 
	 */
	public String getFinalType()
	{
		StringBuilder type = new StringBuilder();

		if (_blnSigned)
			type.append(STR_SIGNED);

		// A type must be set before this call, otherwise getInnerType throws NullPointerException.
		type.append(_cblType.getInnerType());

		type.append(STR_LBRACKET);
		type.append(_intIntSize);
		type.append(STR_RBRACKET);

		if (_blnDecimal)
		{
			type.append(STR_VIRGULE);
			type.append(STR_LBRACKET);
			type.append(_intDecSize);
			type.append(STR_RBRACKET);
		}

		// Add: "BINARY"
		if (_blnComp3 || _blnBinary)
			type.append(STR_BINARY);

		return type.toString();
	}

	/**
	 * @return Base size of the Cobol Variable : int size + decimal size + 1 if
	 *         number is signed
	 */
	private int getBaseSize()
	{
		// Example: S9(5)V9(2) gives 5 + 2 + 1 = 8.
		return _intIntSize + _intDecSize + (_blnSigned ? 1 : 0);
	}

	/**
	 * @see CobolElement#getSize()
	 */
	public int getSize()
	{
		int intBaseSize = this.getBaseSize();

		if (_blnComp3)
		{
			// Packed size : (digits + 1 sign half-byte) / 2, rounded up
			intBaseSize = (int) Math.ceil((_intIntSize + _intDecSize + 1.0) / 2.0);
		}
		else if (_blnBinary)
		{
			// Binary size : 2, 4 or 8 bytes for up to 4, 9 or 18 digits
			int intDigits = _intIntSize + _intDecSize;
			intBaseSize = intDigits <= 4 ? 2 : (intDigits <= 9 ? 4 : 8);
		}

		// With OCCURS 3, a packed size of 4 gives 12.
		return intBaseSize * _intOccursCount;
	}

	/**
	 * @return the occurs count of this variable
	 * @see CobolElement#getCount()
	 */
	public int getCount()
	{
		return getOccursCount();
	}

	/**
	 * @see CobolElement#cloneItself()
	 */
	public CobolElement cloneItself()
	{
		CobolVariable cv = new CobolVariable();

		// Assign parent CopyBook
		cv.setOurParentOfUsAll(ourParentOfUsAll);

		// Assign attributes
		cv.setLevel(_intLevel);
		// The name already has its suffix, so it no longer equals "FILLER" and the clone keeps the
		// same name without a new counter value.
		cv.setName(_strName);
		cv.setCobolType(_cblType);
		cv.setDecimal(_blnDecimal);
		cv.setDecSize(_intDecSize);
		cv.setIntSize(_intIntSize);
		cv.setSigned(_blnSigned);
		cv.setComp3(_blnComp3);
		cv.setBinary(_blnBinary);
		// setOccursed comes before setOccursCount, so turning occurs off does not overwrite the
		// copied count.
		cv.setOccursed(_blnOccurs);
		cv.setOccursCount(_intOccursCount);
		cv.setOccursDepth(_intOccursDepth);
		// Indices are not copied. The clone starts with an empty list until
		// CobolElement.cloneItself sets one.
		cv.setOurParentOfUsAll(ourParentOfUsAll);

		return cv;
	}

	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		// Indentation follows the level number, and the packed or binary size is shown in B(...)
		// after the base size.
		return new StringBuilder(buildLevels(_intLevel)).append(
				_strLevel).append(" ").append(this.getAbsoluteName()).append(
				" ").append(_cblType).append(" ").append(this.getBaseSize())
				.append(_blnComp3 || _blnBinary ? "B(" + this.getSize() + ")" : "").append(
						" ").append(
						_blnOccurs ? "OCCURS x " + _intOccursCount : "").append(
						"(").append(_intStartPosition).append(",").append(
						_intEndPosition).append(")").append("\n").toString();
	}

	/**
	 * Simple equality implem.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof CobolVariable)
		{
			// Equality compares names only, so two variables with the same name but different
			// pictures are equal.
			CobolElement param = (CobolElement) o;
			if (param.getName().equals(_strName))
				return true;
		}

		return false;
	}

	public static void main(String[] args)
	{
		CobolVariable v = new CobolVariable();

		System.out.println(v);
		v.setLevelAsString("05");
		v.setName("LETSASRP-INDBAS");
		v.setIntSize(5);
		v.setCobolType(CobolType.NUM);
		System.out.println(v);
	}
}
