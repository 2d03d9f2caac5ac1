/*
 * Boolean literal: interpret pushes its value on the shared stack, and getPrologQuery encodes it
 * for the solver as the integer 1 for true and 0 for false.
 */
package dratanor.interpreter.javacc;

public class ASTBooleanConstNode extends SimpleNode {
	Boolean val;

	public ASTBooleanConstNode(int id) {
		super(id);
	}

	public ASTBooleanConstNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() {
		stack[++top] = new Boolean(val.booleanValue());
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		return type;
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		if(val){
			return "node_s(1,empty)";
		}
		else{
			return "node_s(0,empty)";
		}
	}
}
