/*
 * Models a COBOL group item as an ordered map of child elements keyed by absolute name, and works
 * out its layout from that tree. buildGroups nests a flat, level-ordered element list into groups.
 * buildOccurs then replaces each occurs-ed child with its clones. computePositions finally assigns
 * inclusive start and end positions and registers every element on the shared ourParentOfUsAll
 * object, so it relies on buildOccurs having run first. Size, count and lookups all recurse
 * through nested groups.
 */
package org.brirovan.cobol;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CobolVariableGroup extends CobolElement implements Iterable<String>{

	public Map<String,CobolElement> getCobolElements(){
		return this._mapElements;
	}
	/**
	 * Insertion-ordered (LinkedHashMap), so iteration follows the order children were added, which
	 * is the order computePositions lays them out in.
	 */
	protected Map<String,CobolElement> _mapElements;

	public int getChildCount(){
		return _mapElements.size();
	}

	public String getFinalType(){
		return STR_GROUP;
	}

	/**
	 * Sums the child sizes recursively, then multiplies by the occurs count; with an occurs count
	 * of 1, the demo's LETSASRP-INDICE gives 5 + 1 = 6.
	 */
	public int getSize(){
		int intSize = 0;
		for(CobolElement element : _mapElements.values()){
			intSize += element.getSize();
		}
		return intSize * _intOccursCount;//We multiply by the number of occurs
	}

	public int getCount(){
		int intCount = 0;
		for(CobolElement element : _mapElements.values()){
			intCount += element.getCount();
		}
		return intCount * _intOccursCount;//We multiply by the number of occurs
	}
	
	/**
	 * Checks direct children first, then searches group children depth-first in insertion order
	 * and returns the first match, or null when nothing matches.
	 */
	public CobolElement findCobolElement(String elementName, boolean lookInAllChildren){
		//First we try to check the direct children
		if(_mapElements.keySet().contains(elementName)){
			return _mapElements.get(elementName);
		}else{
			if(lookInAllChildren){
				//We need to look into all children
				for(CobolElement element : _mapElements.values()){
					if(element instanceof CobolVariableGroup){
						CobolVariableGroup cvg = (CobolVariableGroup)element;
						CobolElement foundElement = cvg.findCobolElement(elementName, lookInAllChildren);
						if(foundElement!=null){
							return foundElement;//We stop the search
						}
					}	
				}
				return null;
			}else{
				return null;//The search ends there
			}
		}
	}
	
	public CobolElement getCobolElement(String elementName){
		return findCobolElement(elementName,true);
	}
	
	public CobolElement findCobolElementInDirectChildren(String elementName){
		return findCobolElement(elementName,false);
	}

	public CobolVariableGroup(){
		super();
		_mapElements = new LinkedHashMap<String, CobolElement>();
	}

	/**
	 * Children are keyed by absolute name, so adding a second element with the same absolute name
	 * replaces the first while keeping the original map position.
	 */
	public void addCobolElement(CobolElement cce){
		if(cce.getLevel()<=this._intLevel){
			throw new RuntimeException("CobolVariableGroup::addCobolElement(CopyCobolElement) level of sub-element "+cce.getName()+"("+cce.getLevelAsString()+") must be higher than element "+this._strName+"("+this._strLevel+")");
		}else{
			_mapElements.put(cce.getAbsoluteName(), cce);
		}
	}

	public void addCobolElements(List<CobolElement> lstElements){
		for(CobolElement element : lstElements){
			addCobolElement(element);
		}
	}

	@Override
	public Iterator<String> iterator() {
		return _mapElements.keySet().iterator();
	}

	

	/**
	 * Consumes itElements into rootElement until an entry at or above the root's level appears. A
	 * level 88 entry is consumed and dropped, and the group stays open.
	 */
	protected void buildGroups(CobolVariableGroup rootElement, ListIterator<CobolElement> itElements){

		while(itElements.hasNext()){
			CobolElement element = itElements.next();

			// Level 88 entries are skipped and never become children.
			if(element.getLevel()==88){
				continue;
			}else if(element.getLevel()<=rootElement.getLevel()){
				itElements.previous();
				return;
			}else{
				// An occurs-ed child sits one occurs level deeper than its parent; any other child
				// inherits the parent's depth.
				if(element.isOccursed()){
					element.setOccursDepth(rootElement.getOccursDepth()+1);
				}else{
					element.setOccursDepth(rootElement.getOccursDepth());
				}

				// A nested group consumes its own children from the shared iterator before it is
				// added here, so the whole subtree is complete at insertion time.
				if(element instanceof CobolVariableGroup){
					buildGroups((CobolVariableGroup)element, itElements);
				}
				rootElement.addCobolElement(element);
			}
		}
	}
	
	
	
	/**
	 * Rebuilds the child map so that each occurs-ed child is followed by the clones returned from
	 * cloneItself(count, 1, indices), recursing into each group kept.
	 */
	protected void buildOccurs(){
		
		Map<String,CobolElement> mapFinalGroups = new LinkedHashMap<String, CobolElement>();
		for(CobolElement element : _mapElements.values()){
			
			mapFinalGroups.put(element.getAbsoluteName(), element);
			if(element.isOccursed()){
				// The occurs-ed element itself stays in the map under its own name and is dropped
				// only if that name contains "?".
				List<CobolElement> clonedElements = element.cloneItself(element.getOccursCount(), 1, _lstIndices);
				
				for(CobolElement tmpElement : clonedElements){
					mapFinalGroups.put(tmpElement.getAbsoluteName(), tmpElement);
					
					if(tmpElement instanceof CobolVariableGroup){
						CobolVariableGroup cvg = (CobolVariableGroup)tmpElement;
						cvg.buildOccurs();
					}
				}
			}else{
				// Non-repeated children take this group's indices, so names below a repeated group
				// carry the same indices.
				element.setIndices(this._lstIndices);
				mapFinalGroups.put(element.getAbsoluteName(), element);
				
				if(element instanceof CobolVariableGroup){
					CobolVariableGroup cvg = (CobolVariableGroup)element;
					cvg.buildOccurs();
				}
			}
		}

		//Remove the names still containing the ? placeholder
		Iterator<String> itElementNames = mapFinalGroups.keySet().iterator();
		while(itElementNames.hasNext()){
			String strElementName = itElementNames.next();
			if(strElementName.contains("?")){
				itElementNames.remove();
			}
		}
		
		//We do not have elements anymore with occurs clause because we have clone the one which have it
		for(CobolElement element : mapFinalGroups.values()){
			element.setOccursed(false);
		}
				
		this._mapElements = mapFinalGroups;
	}
	
	/**
	 * Positions are 1-based and inclusive: starting at 1, a child of size 6 gets 1..6 and the next
	 * child starts at 7. Children of a group start at the group's own start position.
	 */
	protected void computePositions(int startIndex){
		
		for(String strAbsoluteName : _mapElements.keySet()){
			
			CobolElement element = _mapElements.get(strAbsoluteName);
			int intLastIndex = startIndex + element.getSize() - 1;
			element.setStartPosition(startIndex);
			element.setEndPosition(intLastIndex);
			
			// Registers each element in pre-order on the shared parent, so its list holds every
			// group before its contents.
			ourParentOfUsAll.finalChildrenAsMap.put(strAbsoluteName, element);
			ourParentOfUsAll.finalChildrenAsList.add(element);
			
			if(element instanceof CobolVariableGroup){
				CobolVariableGroup cvg = (CobolVariableGroup)element;
				cvg.computePositions(startIndex);
			}
			startIndex = intLastIndex + 1;
		}

	}
	
	/**
	 * Copies level, name, occurs settings and parent, and deep-copies children through their own
	 * cloneItself; positions and indices are not copied.
	 */
	@Override
	public CobolElement cloneItself() {
		
		CobolVariableGroup cvg = new CobolVariableGroup();
		cvg.setOurParentOfUsAll(ourParentOfUsAll);

		cvg.setLevel(this._intLevel);
		cvg.setName(this._strName);
		cvg.setOccursed(this._blnOccurs);
		cvg.setOccursCount(_intOccursCount);
		cvg.setOccursDepth(_intOccursDepth);
		cvg.setOurParentOfUsAll(ourParentOfUsAll);

		for(CobolElement element : this._mapElements.values()){
			cvg.addCobolElement(element.cloneItself());
		}
		
		return cvg;
	}

	public String toString(){
		StringBuilder toReturn = new StringBuilder();
		// One line per group, indented with buildLevels, with the position range in parentheses,
		// followed by each child's own text.
		toReturn.append(buildLevels(this._intLevel) +this._strLevel+" "+this.getAbsoluteName()+" "+((_blnOccurs) ? "OCCURS x " +_intOccursCount : "")+"("+this._intStartPosition+","+this._intEndPosition+")"+"\n");
		toReturn.append(buildLevels(this._intLevel) +"=>"+getChildCount()+" children\n");
		for(CobolElement element : _mapElements.values()){
			toReturn.append(element);
		}
		return toReturn.toString();
	}

	public String toStringDirectChildren(){
		StringBuilder toReturn = new StringBuilder();
		toReturn.append("VARGROUP="+"["+this._strLevel+"|"+this.getAbsoluteName()+((_blnOccurs) ? "|OCCURS x " +_intOccursCount : ""));
		for(CobolElement element : _mapElements.values()){
			toReturn.append("|"+element.getName());
		}
		toReturn.append("]");
		return toReturn.toString();
	}

	private final static String STR_GROUP = "GROUP";
	
	/**
	 * Builds LETSASRP (level 01), which holds the group LETSASRP-INDICE (two level 10 fields of
	 * sizes 5 and 1) and a size 10 field, then prints the sizes and the tree.
	 */
	public static void main(String[] args){

		CobolVariable v1 = new CobolVariable();
		v1.setLevelAsString("10");
		v1.setName("LETSASRP-INDBAS");
		v1.setIntSize(5);
		v1.setCobolType(CobolType.NUM);

		CobolVariable v2 = new CobolVariable();
		v2.setLevelAsString("10");
		v2.setName("LETSASRP-LETIND");
		v2.setIntSize(1);
		v2.setCobolType(CobolType.CHAR);

		CobolVariable v3 = new CobolVariable();
		v3.setLevelAsString("05");
		v3.setName("LETSASRP-DTEFF");
		v3.setIntSize(10);
		v3.setCobolType(CobolType.CHAR);

		CobolVariableGroup cvgIndice = new CobolVariableGroup();
		cvgIndice.setLevelAsString("05");
		cvgIndice.setName("LETSASRP-INDICE");
		cvgIndice.addCobolElement(v1);
		cvgIndice.addCobolElement(v2);

		CobolVariableGroup cvg01 = new CobolVariableGroup();
		cvg01.setLevelAsString("01");
		cvg01.setName("LETSASRP");
		cvg01.addCobolElement(cvgIndice);
		cvg01.addCobolElement(v3);

		System.out.println(v1);
		System.out.println(v2);
		System.out.println(v3);
		System.out.println("cvgIndice.getSize(): "+cvgIndice.getSize());
		System.out.println("cvgIndice: "+cvgIndice);
		System.out.println("cvg01.getSize(): "+cvg01.getSize());
		System.out.println("cvg01: "+cvg01);

	}

}
