/*
 * Plain holder for one request row: number, GUID, type, title, owner, logical name, creation date,
 * two status fields and an error list, each a String. Getters return fields as stored, so unset
 * fields come back null, unlike UserObject, which maps null to an empty string.
 */
package com.my.ded.models;

public class MyRequestObject {

private String creationDate;
private String logicalName;
private String owner;
private String requestGuid;
private String requestNumber;
/**
 * status and requestStatus are separate fields with separate accessors; setting one leaves the
 * other unchanged.
 */
private String requestStatus;
private String requestType;
private String status;
private String title;
/**
 * ErrorList is a single String, not a collection, so any list structure stays inside the text.
 */
private String ErrorList;

    public String getCreationDate() {
        return creationDate;
    }

    public String getErrorList() {
        return ErrorList;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getOwner() {
        return owner;
    }

    public String getRequestGuid() {
        return requestGuid;
    }

    public String getRequestNumber() {
        return requestNumber;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * creationDate is kept as given text; no parsing or format check happens here.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setErrorList(String errorList) {
        ErrorList = errorList;
    }

    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRequestGuid(String requestGuid) {
        this.requestGuid = requestGuid;
    }

    public void setRequestNumber(String requestNumber) {
        this.requestNumber = requestNumber;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
