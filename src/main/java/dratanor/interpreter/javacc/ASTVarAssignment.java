/*
 * Assigns the value of an expression to a variable, or to a field nested inside a complex-typed
 * variable. interpret() resolves the first name of the ASTId child through findVariable, then
 * walks any further names through complex-type fields. It runs the value child, pops its result,
 * checks simple-type restrictions and stores the value in the resolved instance. typeCheck()
 * compares the target and value codes, and getPrologQuery() always throws.
 */
package dratanor.interpreter.javacc;

import java.util.ArrayList;
import java.util.Iterator;

import dratanor.sts.InteractionVariable;
import dratanor.sts.LocationVariable;
import dratanor.sts.Variable;
import dratanor.types.ComplexType;
import dratanor.types.ComplexTypeInstance;
import dratanor.types.SimpleType;
import dratanor.types.Type;
import dratanor.types.TypeInstance;

/**
 * This class implemets the interpretation of variable assignments.
 * The first child is always an ASTId node.
 * The second child is the expression to be assigned to the
 * variable.
 */
public class ASTVarAssignment extends SimpleNode {
	
	 public ASTVarAssignment(int id) {
	    super(id);
	  }
	  
	  public ASTVarAssignment(DumontParser p, int id) {
	    super(p, id);
	  }
	
	  public void interpret() throws DumontParser.RuntimeViolation {
	    ArrayList<String> names = ((ASTId)jjtGetChild(0)).names;
	    int nameIndex = 0;
	    String varName = names.get(nameIndex++);
	    
	    //Assuming that we have a location / interaction var ...
		Variable var = findVariable(varName);
		
		// An unknown name prints to standard error and ends the whole process with exit status 1,
		// instead of throwing RuntimeViolation.
		if(var == null) {
		  System.err.println("Undefined variable found in ASTVarAssignment.java: "+names.get(0)+"\nCheck Switch: "+getParser().getSwitch().toString());
		  System.exit(1);
		}
	    Type type = var.getType();
	    TypeInstance instance = var.getInstance();
	    
	    int fieldIndex = -1;
	    //read fields referenced by "names" if necessary
	    while (type instanceof ComplexType && nameIndex < names.size()) {
	    	
	      // Each extra name selects a field. For pos.x, pos is resolved first, then the field row
	      // named x supplies the new type and the index into the instance's field value array. The
	      // loop stops when the names run out or the type is no longer complex.
	      Object[][] fields = ((ComplexType)type).getFields();
		  for (int i=0; i < fields.length; ++i) {
		    if (((String)fields[i][0]).equals(names.get(nameIndex))) {
		      fieldIndex = i;
		      type = (Type)fields[i][1];
		      break;
		    }
		  }
		  ++nameIndex;
		  Object fieldvalues[] = (Object[])((ComplexTypeInstance)instance).getValue();
		  instance = (TypeInstance)fieldvalues[fieldIndex];		  
		} 
		Object value;
		//interpret the child and take its value off the stack
		jjtGetChild(1).interpret();
	    // Pops the value child's result, which is the top stack entry after it runs.
	    value = stack[top--];
		
	    SimpleType stype = null;
				// A TypeInstance value has its inner value copied into the existing target
				// instance, so the target object itself stays in place.
				if (value instanceof TypeInstance) {
					instance.setValue(((TypeInstance)value).getValue());
				}
				else {
					stype = (SimpleType)type;
					String restriction = stype.getRestriction();
					if (restriction == "Boolean") {
						Boolean b = (Boolean)value;
						if (!stype.checkRestriction(b)) {
							throw new DumontParser.RuntimeViolation("Restriction violaton for Boolean, found: "+ b + "\n" +
							"Check Switch: "+getParser().getSwitch().toString());
						}
						instance.setValue(b);
					}
					if (restriction == "Integer") {
						Integer b = (Integer)value;
						if (!stype.checkRestriction(b)) {
							throw new DumontParser.RuntimeViolation("Restriction violaton for Integer, found: "+ b + "\n" +
							"Check Switch: "+getParser().getSwitch().toString());
						}
						instance.setValue(b);
					}
					if (restriction == "Double") {
						// Any Number is accepted here, so an Integer 3 is stored as 3.0 in a
						// Double target. This matches typeCheck letting code 6 into a code 8
						// target.
						Double b = ((Number)value).doubleValue();
						if (!stype.checkRestriction(b)) {
							throw new DumontParser.RuntimeViolation("Restriction violaton for Double, found: "+ b + "\n" +
							"Check Switch: "+getParser().getSwitch().toString());
						}
						instance.setValue(b);
					}
					if (restriction == "String") {
						String b = (String)value;
						if (!stype.checkRestriction(b)) {
							throw new DumontParser.RuntimeViolation("Restriction violaton for String, found: "+ b + "\n" +
							"Check Switch: "+getParser().getSwitch().toString());
						}
						instance.setValue(b);
					}
				}
	}
	
	public int typeCheck() throws DumontParser.IllegalTypeException{
	    int type0 = jjtGetChild(0).typeCheck();
	    int type1 = jjtGetChild(1).typeCheck();
	    if(type0 == type1) {
	      return type0;
	    }
	    // Widening works in one direction only: a code 6 value into a code 8 target passes, and a
	    // code 8 value into a code 6 target throws.
	    if(type0 == 8 && type1 == 6) {
	      return type0;
	    }

	    throw new DumontParser.IllegalTypeException("Types of variable and value do not match in assignment.\nCheck Switch: "+getParser().getSwitch().toString());
	  }

	public String getPrologQuery() throws DumontParser.RuntimeViolation{
		throw new DumontParser.RuntimeViolation("A prolog query was tried to be generated for a var assignment!");
  }

	
	private Variable findVariable(String varName) {
		// Scans a copy of the parser's variables and returns the first name match that qualifies.
		// A location variable qualifies by name alone; an interaction variable qualifies only if
		// the switch's message type contains it. Returns null when nothing qualifies.
		ArrayList<Variable> vars = new ArrayList<Variable>(getParser().getVariables());
		Iterator<Variable> it = vars.iterator();
		Variable v;
		while (it.hasNext()) {
			v = it.next();
			if (v.getName().equals(varName)) {
				if (v instanceof LocationVariable) {
					return v;
				}
				if (v instanceof InteractionVariable) {
					if (getParser().getSwitch().getMessage().getType().contains(v)) {
						return v;
					}
				}
			}
		}
		return null;
	}
  
}
