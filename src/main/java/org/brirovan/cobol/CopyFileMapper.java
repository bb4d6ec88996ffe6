/*
 * Slices one line of a data file into a value for each copybook element. The element's inclusive
 * 1-based start and end positions give the slice.
 */
package org.brirovan.cobol;

import java.util.Iterator;

public class CopyFileMapper {
	
	private CobolFile cobolFile;
	private CobolCopyBook cobolCopyBook;
	
	public CopyFileMapper(CobolFile cobolFile, CobolCopyBook cobolCopyBook){
		this.cobolFile = cobolFile;
		this.cobolCopyBook = cobolCopyBook;
	}
	
	/**
	 * The value is cut to fit a short line. For a line of length 8, an element at 7..10 yields the
	 * 2 characters at positions 7 and 8, and an element at 9..12 yields "".
	 */
	public CobolCopyBookLineMapping mapFileLineToCopyBook(int lineNumber){
		CobolCopyBookLineMapping toReturn = new CobolCopyBookLineMapping();
		// Moves the file's cursor, so getCurrentLine then returns the requested line.
		cobolFile.setCurrentPosition(lineNumber);
		String cobolFileLine = cobolFile.getCurrentLine();
		Iterator<String> keyIterator = cobolCopyBook.keyIterator();
		while(keyIterator.hasNext()){
			String elementName = keyIterator.next();
			CobolElementValueMapping elementValueMapping = new CobolElementValueMapping();
			CobolElement element = cobolCopyBook.getCobolElement(elementName);
			String elementValue = null;
			if(element.getEndPosition()>cobolFileLine.length()){
				if(element.getStartPosition()>cobolFileLine.length()){
					elementValue = "";
				}else{
					// Start minus one converts the 1-based position to a substring index; the end
					// is capped at the line length.
					elementValue = cobolFileLine.substring(element.getStartPosition()-1, cobolFileLine.length());
				}
				
			}else{
				elementValue = cobolFileLine.substring(element.getStartPosition()-1, element.getEndPosition());
			}
			elementValueMapping.setCobolElementName(elementName);
			elementValueMapping.setElement(element);
			elementValueMapping.setElementValue(elementValue);
			toReturn.addMapping(elementValueMapping);
		}
		return toReturn;
	}
	
	public static void main(String[] args){
		try {
			CobolFile file = new CobolFile("extract.txt", true);
			CobolCopyBook copy = CobolCopyBookParser.buildCopyBook("copy.txt");
			CopyFileMapper mapper = new CopyFileMapper(file, copy);
			CobolCopyBookLineMapping ccblm = mapper.mapFileLineToCopyBook(1);
			System.out.println(ccblm.getMappingSize());
			for(int i=0; i<ccblm.getMappingSize(); i++){
				CobolElementValueMapping cevm = ccblm.getMapping(i);
				System.out.println(cevm.getCobolElementName()+" :'"+cevm.getElementValue()+"'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
