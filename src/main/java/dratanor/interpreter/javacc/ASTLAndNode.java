package dratanor.interpreter.javacc;

public class ASTLAndNode extends SimpleNode {

	public ASTLAndNode(int id) {
		super(id);
	}

	public ASTLAndNode(DumontParser p, int id) {
		super(p, id);
	}
	
	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		jjtGetChild(0).interpret();
		
		// If left is false, we can just also put a false on the stack
		if ( ! ((Boolean)stack[top]).booleanValue() ) {
			stack[top] = new Boolean(false);
			return;
			}
		
		// Left is true, so the right operand decides; it is pushed on top
		jjtGetChild(1).interpret();
		// Combine both operands into a single stack entry
		stack[--top] = new Boolean( ((Boolean)stack[top]).booleanValue() && ((Boolean)stack[top+1]).booleanValue() );
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		// Check the children.
		int leftType = jjtGetChild(0).typeCheck();
		int rightType = jjtGetChild(1).typeCheck();

		// Only true if both are Booleans
		if (leftType == 7 && rightType == 7) {
			super.type = 7;
			return 7;
		}
		// If all conditions were not satisfied, throw this exception:
		else throw new DumontParser.IllegalTypeException(
				"A logical \"&&\" demands two Booleans.\n" +
				"Check Switch: " + getParser().getSwitch().toString());
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		return "node_d(op_and,"+
		jjtGetChild(0).getPrologQuery() + ',' + jjtGetChild(1).getPrologQuery()
		+")";
	}
}
