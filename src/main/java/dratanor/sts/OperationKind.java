package dratanor.sts;

/**
 * Derived from WSDL
 */
public enum OperationKind {
    ONEWAY, REQUESTRESPONSE, SOLICITRESPONSE, NOTIFICATION
}
