/*
 * Fields shared by every platform answer: a version and, when a call fails, an error code, scope
 * and description, each with a getter and setter.
 */
package com.taltevo.rest;

/** The envelope every platform answer comes in; each *RestResponse adds its typed {@code response}. */
public class RestResponseBase {
    private String version;
    /**
     * Boxed Integer, so a missing value stays null rather than 0; unbox it only after a null
     * check.
     */
    private Integer errorCode;
    private String errorScope;
    private String errorDescription;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public Integer getErrorCode() { return errorCode; }
    public void setErrorCode(Integer errorCode) { this.errorCode = errorCode; }
    public String getErrorScope() { return errorScope; }
    public void setErrorScope(String errorScope) { this.errorScope = errorScope; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
}
