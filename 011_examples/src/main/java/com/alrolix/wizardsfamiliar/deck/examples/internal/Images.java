/*
 * Pairs each icon with a string ID and the path of its PNG file under icons, both returned
 * unchanged by getID and getPath.
 */
package com.alrolix.wizardsfamiliar.deck.examples.internal;

public enum Images {

    DECK_FILE("deck.file.16", "icons/deck_file.png"),
    
    NEW_EXAMPLE_FILE("new.example.file.24", "icons/new_example_file.png"),
    
    OPEN_FOLDER("open.folder.16", "icons/open_folder.png");

    private String myID;

    private String myPath;

    private Images(String id, String path) {
        myID = id;
        myPath = path;
    }

    public String getID() {
        return myID;
    }

    public String getPath() {
        return myPath;
    }

}
