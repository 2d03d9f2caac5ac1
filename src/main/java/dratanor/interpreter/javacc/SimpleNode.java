package dratanor.interpreter.javacc;

import dratanor.interpreter.MyNode;

/**
 * Base of the AST nodes that JJTree builds from the grammar. Written by hand, so that every node
 * shares MyNode's value stack and its children can be interpreted without casts.
 */
public class SimpleNode extends MyNode implements Node {

  protected Node parent;
  protected Node[] children;
  protected int id;
  protected DumontParser parser;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(DumontParser p, int i) {
    this(i);
    parser = p;
  }

  public DumontParser getParser() {
    return parser;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public SimpleNode jjtGetChild(int i) {
    return (SimpleNode) children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }
}
