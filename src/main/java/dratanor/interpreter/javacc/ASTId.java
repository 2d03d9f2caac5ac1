package dratanor.interpreter.javacc;

import java.util.ArrayList;
import java.util.Iterator;

import dratanor.sts.InteractionVariable;
import dratanor.sts.LocationVariable;
import dratanor.sts.Variable;
import dratanor.types.ComplexType;
import dratanor.types.ComplexTypeInstance;
import dratanor.types.Enumeration;
import dratanor.types.EnumerationInstance;
import dratanor.types.ST_PosInt;
import dratanor.types.ST_PosIntInstance;
import dratanor.types.ST_PseudoPosDouble;
import dratanor.types.ST_PseudoPosDoubleInstance;
import dratanor.types.ST_String;
import dratanor.types.ST_StringInstance;
import dratanor.types.SimpleType;
import dratanor.types.Type;
import dratanor.types.TypeInstance;
import dratanor.types.TypedList;
import dratanor.types.TypedListInstance;

public class ASTId extends SimpleNode {

	public ASTId(int id) {
		super(id);
	}

	public ASTId(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		
		System.out.println("ASTId.java interpret(): "+names);
		// Check the variable
		int nameIndex = 0;
		String varName = names.get(nameIndex++);
		Variable variable = findVariable(varName);

		// Defaults
		Type type = variable.getType();
		TypeInstance instance = variable.getInstance();

		// Check if the variable has an instance
		if (instance == null) {
			throw new DumontParser.RuntimeViolation(
					"Found a null instance for type " + type.getName() +
					" here: " + this.flatten(names) + "\n" +
					"Check Switch: " + getParser().getSwitch().toString()
			);
		}

		// If it is a complex type, we may need to lookup a field
		int fieldIndex = -1;

		while ((type instanceof ComplexType || type instanceof TypedList) && nameIndex < names.size()) {
			// List operations are followed as in getPrologQuery
			if (type instanceof TypedList) {
				String listOperation = names.get(nameIndex++);
				if (listOperation.equals("head()")) {
					type = ((TypedList) type).getType();
					instance = ((TypedListInstance) instance).getHead();
				}
				else if (listOperation.equals("tail()"))
					instance = ((TypedListInstance) instance).getTail();
				else if (listOperation.equals("size()")) {
					type = new ST_PosInt();
					instance = new ST_PosIntInstance(((TypedListInstance) instance).getSize());
				}
				continue;
			}
			// type should be ComplexType
			Object[][] fields = ((ComplexType) type).getFields();
			// Find the next (sub)field, set "type" to this field's type
			// Will fail if there is a (sub)field-name that is not present
			
			for (int i = 0; i < fields.length; i++) {
				if (((String) fields[i][0]).equals(names.get(nameIndex))) {
					fieldIndex = i;
					type = (Type) fields[i][1];
					break;
				}
			}
			
			// Increment names-indicator
			nameIndex++;
			
			// Obtain the instance values
			Object[] fieldvalues = (Object[]) ((ComplexTypeInstance) instance).getValue();
			
			// Set the new instance
			if (fieldvalues[fieldIndex] == null) {
				throw new DumontParser.RuntimeViolation(
						"Found a null instance for type " + type.getName() +
						" here: " + this.flatten(names) + "\n" +
						"Check Switch: " + getParser().getSwitch().toString()
				);
			}
			instance = (TypeInstance) fieldvalues[fieldIndex];
		}
		
		// Push the resolved value onto the stack
		if (type instanceof ComplexType || type instanceof TypedList){
			stack[++top] = instance;
		}
		if (type instanceof Enumeration){
			stack[++top] = instance;
		}
		if (type instanceof SimpleType) {
			String restriction = ((SimpleType) type).getRestriction();
						
			// Put the right data on the stack
			if (restriction == "Boolean") {
				stack[++top] = new Boolean(((Boolean) instance.getValue()).booleanValue());
			}
			else if (restriction == "Integer") {
				stack[++top] = new Integer(((Integer) instance.getValue()).intValue());
				}
			else if (restriction == "Double") {
				stack[++top] = new Double(((Double) instance.getValue()).doubleValue());
				}
			else if (restriction == "String") {
				stack[++top] = new String(((String) instance.getValue()));
				}
		}
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {	
		System.out.println("ASTId.java typeCheck(): "+names);
		// Check the variable
		int nameIndex = 0;
		String varName = names.get(nameIndex++);
		Variable variable = findVariable(varName);

		// Check if the variable is found
		if (variable == null) {
			throw new DumontParser.IllegalTypeException(
					"Undefined variable found: " + names.get(0) +
					" here: " + this.flatten(names) + "\n" +
					"Check Switch: " + getParser().getSwitch().toString()
			);
		}
		
		// Defaults
		Type type = variable.getType();
		boolean foundField = false;

		// If it is a complex type, we may need to lookup a field
		int fieldIndex = -1;

		while ((type instanceof ComplexType || type instanceof TypedList) && nameIndex < names.size()) {
			// type should be ComplexType
			if (type instanceof ComplexType) {
				Object[][] fields = ((ComplexType) type).getFields();
				// Find the next (sub)field, set "type" to this field's type
				// Will fail if there is a (sub)field-name that is not present
				foundField = false;
				for (int i = 0; i < fields.length; i++) {
					if (((String) fields[i][0]).equals(names.get(nameIndex))) {
						foundField = true;
						fieldIndex = i;
						type = (Type) fields[i][1];
						break;
					}
				}
				
				if (!foundField) {
					throw new DumontParser.IllegalTypeException(
							"The complex type variable " + names.get(nameIndex - 1) + " has no" +
							" field " + names.get(nameIndex) + ".\n" +
							"Check Switch: " + getParser().getSwitch().toString()
					);	
				}
			}
			// Support for operations on lists
			else if (type instanceof TypedList){
				
				String listOperation = names.get(nameIndex);
				if (listOperation.equals("head()"))
				type = ((TypedList) type).getType();
				else if (listOperation.equals("tail()"))
					{			
					// No change in type
				}
				else if (listOperation.equals("size()")) type = new ST_PosInt();
				else {
					// illegal operation
					throw new DumontParser.IllegalTypeException(
							"Illegal operation for list " + names.get(nameIndex - 1) + ": " + names.get(nameIndex) + ".\n" +
							"Check Switch: " + getParser().getSwitch().toString()
					);
				}
			}
			nameIndex++;
		}
		
		// Map the resolved type to its type code
		if (type instanceof ComplexType){
			this.type = 11;
		}
		else if (type instanceof TypedList){
			this.type = 12;
			}
		else if (type instanceof Enumeration){
			this.type =  10;
			}
		else {
			SimpleType simpleType = (SimpleType) type;
			String restriction = simpleType.getRestriction();
						
			if (restriction == "Boolean") {
				this.type = 7;
			}
			else if (restriction == "Integer") {
				this.type = 6;
				}
			else if (restriction == "Double") {
				this.type =  8;
				}
			else if (restriction == "String") {
				this.type = 9;
				}
			else throw new DumontParser.IllegalTypeException(
					"Found unknown restriction " + restriction + 
					" here: " + this.flatten(names) + "\n" +
					"Check Switch: " + getParser().getSwitch().toString()
				);
		}
			return this.type;
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		System.out.println("ASTId.java getPrologQuery(): "+names);
		// Check the variable
		int nameIndex = 0;
		String varName = names.get(nameIndex++);
		Variable variable = findVariable(varName);

		// Defaults
		Type type = variable.getType();
		TypeInstance instance = variable.getInstance();
		
		// Check if the variable has an instance
		// !!! Only for location variable --- prolog variable is expected otherwise
		if (variable instanceof LocationVariable && instance == null) {
			throw new DumontParser.RuntimeViolation(
					"Found a null instance for type " + type.getName() +
					" here: " + this.flatten(names) + "\n" +
					"Check Switch: " + getParser().getSwitch().toString()
			);
		}

		// If it is a complex type, we may need to lookup a field
		int fieldIndex = -1;

		while ((type instanceof ComplexType || type instanceof TypedList) && nameIndex < names.size()) {
			// type should be ComplexType
			if (type instanceof ComplexType) {
				Object[][] fields = ((ComplexType) type).getFields();
				// Find the next (sub)field, set "type" to this field's type
				// Will fail if there is a (sub)field-name that is not present
				for (int i = 0; i < fields.length; i++) {
					if (((String) fields[i][0]).equals(names.get(nameIndex))) {
						fieldIndex = i;
						type = (Type) fields[i][1];
						break;
					}
				}
					// Set the new instance if location variable!
					if (variable instanceof LocationVariable) {
						Object[] fieldvalues = (Object[]) ((ComplexTypeInstance) instance).getValue();
			
						if (fieldvalues[fieldIndex] == null) {
							throw new DumontParser.RuntimeViolation(
									"Found a null instance for type " + type.getName() +
									" here: " + this.flatten(names) + "\n" +
									"Check Switch: " + getParser().getSwitch().toString()
							);
						}
					
						instance = (TypeInstance) fieldvalues[fieldIndex];
					}
			}
			// List support -- instances are only followed for location variables
			else if (type instanceof TypedList){
				
				String listOperation = names.get(nameIndex);
				if (listOperation.equals("head()")){
					type = ((TypedList) type).getType();
					if (variable instanceof LocationVariable)
						instance = ((TypedListInstance)instance).getHead();
					}
				else if (listOperation.equals("tail()"))
					{	
					if (variable instanceof LocationVariable)
						instance = ((TypedListInstance)instance).getTail();
					}
				else if (listOperation.equals("size()")) {
					type = new ST_PosInt();
					if (variable instanceof LocationVariable) 
						instance = new ST_PosIntInstance(((TypedListInstance)instance).getSize());
				}
				else {
					// illegal operation
					throw new DumontParser.RuntimeViolation(
							"Illegal operation for list " + names.get(nameIndex - 1) + ": " + names.get(nameIndex) + ".\n" +
							"Check Switch: " + getParser().getSwitch().toString()
					);
				}
			}
			nameIndex++;
		}
		
		// Complex types are not supported (only values may be passed)
		if (type instanceof ComplexType){
			throw new DumontParser.RuntimeViolation( 
					"Complex types not supported by the solver: " + 
					type.getName() + " here: " + this.flatten(names)
				);
		}
		// The same for list types
		if (type instanceof TypedList){
			throw new DumontParser.RuntimeViolation( 
					"Typed lists are not supported by the solver: " + 
					type.getName() + " here: " + this.flatten(names)
			);
		}
		
		// Enumeration type support
		if (type instanceof Enumeration){
			if (variable instanceof LocationVariable){
				return "node_s("+
						Integer.toString(((Enumeration)type).instanceAsNumber(
							(EnumerationInstance) instance
							))+",empty)";
			}
			else if (variable instanceof InteractionVariable){
				// Constrain the value with the lower- and upper bounds
				return makeConstrainedPrologVariableLeaf(flatten(names), 0, 
					((Enumeration)type).getNames().length - 1
				);
			}
		}
		
		// Basic types support
		if (type instanceof SimpleType) {
			String restriction = ((SimpleType) type).getRestriction();
						
			// Convert the value into a prolog leaf
			if (restriction == "Boolean") {
				if (variable instanceof LocationVariable){
					Boolean b = new Boolean(((Boolean) instance.getValue()).booleanValue());
					if (b) return "node_s(1,empty)";
					else return "node_s(0,empty)";
				}
				else if (variable instanceof InteractionVariable){
					// Constrain the value with the lower- and upper bounds
					return makeConstrainedPrologVariableLeaf(flatten(names), 0, 
						1
					);
				}
			}
			else if (restriction == "Integer") {
				if (variable instanceof LocationVariable){
					Integer i = new Integer(((Integer) instance.getValue()).intValue());
					if (i>=0) return "node_s("+i.toString()+",empty)";
					else throw new DumontParser.RuntimeViolation( 
						"Negative Integers are not supported by the solver: " + 
						type.getName() + " here: " + this.flatten(names)
					);
				}
				else if (variable instanceof InteractionVariable){
					// Left unconstrained
					return makePrologVariableLeaf(flatten(names));
				}
				
			}
			else if (restriction == "Double") {
				// Only pseudo doubles are supported by the solver
				if ( !(type instanceof ST_PseudoPosDouble))
					throw new DumontParser.RuntimeViolation( 
						"Double type not supported by the solver: " + 
						type.getName() + " here: " + this.flatten(names) + " , use pseudo doubles."
					);
				
				if (variable instanceof LocationVariable){
					return "node_s("+
						Integer.toString(
								((ST_PseudoPosDoubleInstance) instance)
								.asFlatInteger()
							)
						+",empty)";
				}
				else if (variable instanceof InteractionVariable){
					// Left unconstrained
					return makePrologVariableLeaf(flatten(names));
				}
				
			}
			else if (restriction == "String") {
				if (variable instanceof LocationVariable){
					return "node_s("+
						Integer.toString(
								ST_String.instanceAsNumber((ST_StringInstance) instance)
						) + ",empty)";
					}
				else if (variable instanceof InteractionVariable){
					return makePrologVariableLeaf(flatten(names));
				}
			}
		}
		// No leaf could be built for this variable
		return null;
		}
	
	private String flatten(ArrayList<String> names){
		StringBuffer sb = new StringBuffer();
		Iterator<String> it = names.iterator();
		while(it.hasNext()) sb.append(it.next()+'.');
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
	ArrayList<String> names = new ArrayList<String>();
	/** Returns the prolog leaf for the given name. Creates a new prolog variable for the given Id
	 * if none is found.
	 * @param varname The variable's name.
	 */
	private String makePrologVariableLeaf(String varname){
		if ( !prologVartab.containsKey(varname)) {
			String pName = getNextPrologVarName();
			prologVartab.put(varname, pName);
			return "node_s("+pName+",empty)";
			}
		else return "node_s("+ prologVartab.get(varname)+",empty)";
	}
	
	/** Returns the constrained prolog leaf for the given name. Creates a new prolog variable for the given Id
	 * if none is found.
	 * Constrains the variable's value with lower bound and upper bound.
	 * @param varname The variable's name.
	 * @param lowerBound The smallest allowed value.
	 * @param upperBound The largest allowed value.
	 */
	private String makeConstrainedPrologVariableLeaf(String varname, int lowerBound, int upperBound){
		if ( !prologVartab.containsKey(varname)) {
			String pName = getNextPrologVarName();
			prologVartab.put(varname, pName);
			return "node_c("+pName+','+Integer.toString(lowerBound)+','+Integer.toString(upperBound)+",empty)";
			}
		else return "node_s("+ prologVartab.get(varname)+",empty)";
	}
	
	/** Finds the given variable in the parser's variable storage. 
	 * Returns the first one found.
	 */
	private Variable findVariable(String varName){
		ArrayList<Variable> vars = new ArrayList<Variable>(getParser().getVariables());
		Iterator<Variable> it = vars.iterator();
		while (it.hasNext()){
			Variable candidate = it.next();
			if (candidate.getName().equals(varName)) {
				
				if (candidate instanceof LocationVariable) return candidate;
				else if (candidate instanceof InteractionVariable && 
						getParser().getSwitch().getMessage()
						.getType()
						.contains(candidate)
						){
					return candidate;
				}
			}
		}
		return null;  // not found
	}
}
