/*
 * Groups child nodes that are interpreted or type-checked in index order from 0 upward. The node
 * yields no value of its own and refuses to produce a Prolog query.
 */
package dratanor.interpreter.javacc;

public class ASTUpdateMapping extends SimpleNode {
  
  public ASTUpdateMapping(int id) {
    super(id);
  }
  
  public ASTUpdateMapping(DumontParser p, int id) {
    super(p, id);
  }
  
  public void interpret() throws DumontParser.RuntimeViolation {
    int k = jjtGetNumChildren();
    for (int i=0; i < k; ++i) {
      jjtGetChild(i).interpret();
    }
  }
  
  public int typeCheck() throws DumontParser.IllegalTypeException{
    //this is a void node, parent must return what is appropriate
    int k = jjtGetNumChildren();
    for (int i=0; i < k; ++i) {
      jjtGetChild(i).typeCheck();
    }
    // Returns -1 because the node has no type. Child codes are discarded, but any
    // IllegalTypeException a child throws still propagates.
    return -1;
  }

  public String getPrologQuery() throws DumontParser.RuntimeViolation{
	throw new DumontParser.RuntimeViolation("A prolog query was tried to be generated for an update mapping!");
  }

  
}
