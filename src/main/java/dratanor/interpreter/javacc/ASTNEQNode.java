/*
 * Evaluates inequality between two operands on the shared stack and leaves a single Boolean in
 * their place. interpret() supports Boolean, numeric, String and enumeration-instance pairs.
 * typeCheck() accepts matching or numerically mixed codes and always gives code 7.
 * getPrologQuery() emits an op_neq term.
 */
package dratanor.interpreter.javacc;

import dratanor.types.EnumerationInstance;

public class ASTNEQNode extends SimpleNode {
  
  public ASTNEQNode(int id) {
    super(id);
  }
  
  public ASTNEQNode(DumontParser p, int id) {
    super(p, id);
  }
  
  public void interpret() throws DumontParser.RuntimeViolation {
    jjtGetChild(0).interpret();
    jjtGetChild(1).interpret();
    
	//Boolean
	if (stack[top] instanceof Boolean && stack[top-1] instanceof Boolean) {
		stack[--top] = new Boolean(((Boolean)stack[top]).booleanValue() != ((Boolean)stack[top+1]).booleanValue());		
	//Integer 		
	} else if (stack[top] instanceof Integer && stack[top-1] instanceof Integer) {
		stack[--top] = new Boolean(((Integer)stack[top]).intValue() != ((Integer)stack[top+1]).intValue());		
	} else if(stack[top] instanceof Double && stack[top-1] instanceof Integer) {
		// The int is promoted to double for the comparison, so 2 != 2.0 evaluates to false.
		stack[--top] = new Boolean(((Integer)stack[top]).intValue() != ((Double)stack[top+1]).doubleValue());	
	} else if(stack[top] instanceof Integer && stack[top-1] instanceof Double) {
		stack[--top] = new Boolean(((Double)stack[top]).doubleValue() != ((Integer)stack[top+1]).intValue());	  		
	//Double
	} else if(stack[top] instanceof Double && stack[top-1] instanceof Double) {
		stack[--top] = new Boolean(((Double)stack[top]).doubleValue() != ((Double)stack[top+1]).doubleValue());	
	//String
    } else if (stack[top] instanceof String && stack[top-1] instanceof String) {
      // Strings are compared by content through equals, not by reference.
      stack[--top] = new Boolean(!((String)stack[top]).equals(stack[top+1]));

    //enumeration
    } else if (stack[top] instanceof EnumerationInstance && stack[top-1] instanceof EnumerationInstance) {
      // ei1 is the left operand and ei2 the right. They count as different if their enumerations
      // are not the same object or their textual forms differ.
      EnumerationInstance ei1 = (EnumerationInstance)stack[top-1];
      EnumerationInstance ei2 = (EnumerationInstance)stack[top];
      stack[--top] = new Boolean(ei1.getEnumeration() != ei2.getEnumeration() || !ei1.toString().equals(ei2.toString()));
    }
  }
  
  public int typeCheck() throws DumontParser.IllegalTypeException {
    int type0 = jjtGetChild(0).typeCheck();
    int type1 = jjtGetChild(1).typeCheck();
    // Every accepted pair yields code 7. Codes 6 and 8 may be mixed in either order, while 7, 9
    // and 10 are accepted only when paired with themselves.
    if (type0 == 7 && type1 == 7) {
      type = 7;
      return 7;
    }  else if (type0 == 6 && type1 == 6) {
      type = 7;
      return 7;
    } else if (type0 == 8 && type1 == 8){
      type = 7;
      return 7;
    } else if (type0 == 8 && type1 == 6){
      type = 7;
      return 7;
    } else if (type0 == 6 && type1 == 8){
      type = 7;
      return 7;
    } else if (type0 == 9 && type1 == 9) {
      type = 7;
      return 7;
    } else if (type0 == 10 && type1 == 10){
      type = 7;
      return 7;
    } else {
      throw new DumontParser.IllegalTypeException("You can only compare (!=) two Integers / Doubles, two Strings, two Booleans or two Enumeration instances.\nCheck Switch: "+getParser().getSwitch().toString());
    }
  }

  public String getPrologQuery() throws DumontParser.RuntimeViolation{
    return "node_d(op_neq,"+jjtGetChild(0).getPrologQuery()+ ',' + jjtGetChild(1).getPrologQuery() +')';
  }

}
