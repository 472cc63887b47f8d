package com.torberel.portal.transport;

/**
 * Object descriptor whose values are set one by one.
 */
public class BasicObjectDescriptor implements IObjectDescriptor {

    private String objectURL;
    private String objectType;
    private String importHandler;

    public String getObjectURL() {
        return objectURL;
    }

    public void setObjectURL(String aObjectURL) {
        objectURL = aObjectURL;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String aObjectType) {
        objectType = aObjectType;
    }

    public String getImportHandler() {
        return importHandler;
    }

    public void setImportHandler(String aImportHandler) {
        importHandler = aImportHandler;
    }
}
