/*
 * Pushes a string literal's text with its first and last characters stripped, so a stored val of
 * "on" in quotes pushes on.
 */
package dratanor.interpreter.javacc;

import dratanor.types.ST_String;
import dratanor.types.ST_StringInstance;

public class ASTStringConstNode extends SimpleNode {
  String val;
  
  public ASTStringConstNode(int id) {
    super(id);
  }
  
  public ASTStringConstNode(DumontParser p, int id) {
    super(p, id);
  }
  
  public void interpret() {	
    stack[++top] = val.substring(1, val.length() - 1);
  }
  
  public int typeCheck() throws DumontParser.IllegalTypeException{
    // Returns the stored type field as is, without looking at val or any children.
    return type;
  }

  public String getPrologQuery() throws DumontParser.RuntimeViolation{

	final String s = val.substring(1, val.length() - 1);
	// Encodes the stripped text as a number through ST_String.instanceAsNumber, with empty as the
	// second argument of node_s.
	return "node_s("+ ST_String.instanceAsNumber(new ST_StringInstance(s))+",empty)";
  }

  


}
