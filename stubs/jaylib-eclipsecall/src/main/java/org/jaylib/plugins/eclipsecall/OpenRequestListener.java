// Stand-in (stubs/): for JayLib eclipsecall's service that receives open requests from outside the program.
package org.jaylib.plugins.eclipsecall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Listens on a loopback port for open requests and hands each to the registered handler. The plain
 * format: one file path per line, UTF-8; a connection may carry several lines.
 */
class OpenRequestListener extends Thread {

    private final ServerSocket mySocket;
    private final IHandleOpenRequest myHandler;
    private final IEclipseCallPreferences myPreferences;
    private int myRequestCount;

    OpenRequestListener(IHandleOpenRequest handler, IEclipseCallPreferences preferences) throws IOException {
        super("eclipsecall open requests"); //$NON-NLS-1$
        setDaemon(true);
        myHandler = handler;
        myPreferences = preferences;
        mySocket = new ServerSocket(preferences.getPortNumber(), 50, InetAddress.getLoopbackAddress());
    }

    int getLocalPort() {
        return mySocket.getLocalPort();
    }

    @Override
    public void run() {
        while (!mySocket.isClosed()) {
            try (Socket client = mySocket.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.isBlank()) {
                        request(line.strip());
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!mySocket.isClosed()) {
                    ILog.of(getClass()).warn("Open request failed", e); //$NON-NLS-1$
                }
            }
        }
    }

    private void request(String path) {
        if (myPreferences.isFocusRequested() && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                Shell shell = window == null ? null : window.getShell();
                if (shell != null) {
                    shell.forceActive();
                }
            });
        }
        myHandler.handleOpenRequest(Integer.toString(++myRequestCount), path, 0, new int[0], false);
    }

    void close() {
        try {
            mySocket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
