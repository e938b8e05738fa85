/*
 * Holds one upload's data and metadata. Only fileData has a public setter. Because the other
 * setters are private, subject, fileName, fileDescription and contentType keep their initial
 * values for outside callers.
 */
package com.my.ded.models;

public class UploadObject {

    private String subject  = "subject";
    private String fileName = "fileName";
    private String fileData ;
    private String fileDescription = "fileDescription";
    private String contentType = "imagepng";

    private void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns "imagepng" unless changed inside this class.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Null until setFileData is called, since the field has no initial value.
     */
    public String getFileData() {
        return fileData;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubject() {
        return subject;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }
}
