package dratanor.interpreter.javacc;

public class ASTLNotNode extends SimpleNode {

	public ASTLNotNode(int id) {
		super(id);
	}

	public ASTLNotNode(DumontParser p, int id) {
		super(p, id);
	}
	
	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		jjtGetChild(0).interpret();
		
		stack[top] = new Boolean(! ((Boolean)stack[top]).booleanValue() );
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		// Check the children.
		int childType = jjtGetChild(0).typeCheck();

		// Only true if the child is Boolean
		if (childType == 7) {
			super.type = 7;
			return 7;
		}
		// If all conditions were not satisfied, throw this exception:
		else throw new DumontParser.IllegalTypeException(
				"A logical \"!\" demands a Boolean.\n" +
				"Check Switch: " + getParser().getSwitch().toString());
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		return "node_s(op_not,"+
		jjtGetChild(0).getPrologQuery()
		+')';
	}

}
