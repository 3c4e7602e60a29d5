// Stand-in (stubs/): for JayLib eclipsecall's IHandleOpenRequest, the handler of open requests from outside the program.
package org.jaylib.plugins.eclipsecall;

/**
 * Handles a request, sent from outside the program, to open a file.
 */
public interface IHandleOpenRequest {

    /**
     * @param requestId the request's ID.
     * @param caption the path of the file to open.
     * @param cmdLine the command line's number.
     * @param handles the handles passed with the request.
     * @param abort whether the request is to be given up.
     */
    void handleOpenRequest(String requestId, String caption, int cmdLine, int[] handles, boolean abort);
}
