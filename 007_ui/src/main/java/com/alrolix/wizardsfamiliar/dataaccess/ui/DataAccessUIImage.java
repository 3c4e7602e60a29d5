/*
 * Lists the plugin's images, each pairing a registry key with a bundle-relative icon path that
 * DataAccessUIPlugin loads into its image registry.
 */
package com.alrolix.wizardsfamiliar.dataaccess.ui;

public enum DataAccessUIImage {

    COMMAND_BTN_SEARCH_GO("card.search.go", "icons/search_go.png");

    private String myID;

    private String myPath;

    private DataAccessUIImage(String theID, String thePath) {
        myID = theID;
        myPath = thePath;
    }

    public String getID() {
        return myID;
    }

    public String getPath() {
        return myPath;
    }

}
