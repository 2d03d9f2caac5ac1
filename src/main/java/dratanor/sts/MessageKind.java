package dratanor.sts;

/**
 * Classifies a message as input, output or unobservable.
 */
public enum MessageKind {
    INPUT, OUTPUT, UNOBSERVABLE
}
