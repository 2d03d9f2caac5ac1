/*
 * Integer literal node: interpret pushes val onto the shared stack, typeCheck returns the preset
 * type code, and getPrologQuery emits val as a node_s leaf.
 */
package dratanor.interpreter.javacc;

public class ASTIntConstNode extends SimpleNode {
	
	public ASTIntConstNode(int id) {
		super(id);
	}

	public ASTIntConstNode(DumontParser p, int id) {
		super(p, id);
	}

	int val;
	
	@Override
	public void interpret() {
		stack[++top] = new Integer(val);
	}
	
	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		return super.type;
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation{
		return "node_s("+Integer.toString(val)+",empty)";
	}
}
