/*
 * Evaluates the remainder operator on a shared operand stack. interpret() runs the left child and
 * then the right child, each leaving a value on the stack, and replaces the two top entries with
 * left % right. typeCheck() derives a result code from the children's codes or rejects the pair.
 * getPrologQuery() emits an op_rem term from both child queries.
 */
package dratanor.interpreter.javacc;

public class ASTModNode extends SimpleNode {
  
  public ASTModNode(int id) {
    super(id);
  }
  
  public ASTModNode(DumontParser p, int id) {
    super(p, id);
  }

  public void interpret() throws DumontParser.RuntimeViolation {
    jjtGetChild(0).interpret();
    jjtGetChild(1).interpret();
    // At this point stack[top] holds the right operand and stack[top-1] the left. Because --top
    // runs before the right-hand side is evaluated, stack[top] then means the left operand and
    // stack[top+1] the right. An Integer remainder by zero throws ArithmeticException, while a
    // Double remainder by zero gives NaN.
    if(stack[top] instanceof Integer && stack[top-1] instanceof Integer) {
      stack[--top] = new Integer(((Integer)stack[top]).intValue() % ((Integer)stack[top+1]).intValue());	
    } else if(stack[top] instanceof Double && stack[top-1] instanceof Double) {
      stack[--top] = new Double(((Double)stack[top]).doubleValue() % ((Double)stack[top+1]).doubleValue());	
    } else if(stack[top] instanceof Double && stack[top-1] instanceof Integer) {
      stack[--top] = new Double(((Integer)stack[top]).intValue() % ((Double)stack[top+1]).doubleValue());	
    } else if(stack[top] instanceof Integer && stack[top-1] instanceof Double) {
      stack[--top] = new Double(((Double)stack[top]).doubleValue() % ((Integer)stack[top+1]).intValue());	  	
    } 	  
  }
  
  public int typeCheck() throws DumontParser.IllegalTypeException {
    int type0 = jjtGetChild(0).typeCheck();
    int type1 = jjtGetChild(1).typeCheck();
    // The result code is 6 only when both children are 6; any pairing that includes 8 yields 8.
    if (type0 == 6 && type1 == 6) {
      type = 6;
      return 6;
    } else if (type0 == 8 && type1 == 8){
      type = 8;
      return 8;
    } else if (type0 == 8 && type1 == 6){
      type = 8;
      return 8;
    } else if (type0 == 6 && type1 == 8){
      type = 8;
      return 8;
    } else {
      throw new DumontParser.IllegalTypeException("You can only mod (%) two Integers or two Doubles.\nCheck Switch: "+getParser().getSwitch().toString());
    }
  }

  public String getPrologQuery() throws DumontParser.RuntimeViolation {
    return "node_d(op_rem,"+jjtGetChild(0).getPrologQuery()+ ',' + jjtGetChild(1).getPrologQuery() +')';
  }
}
