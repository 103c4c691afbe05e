/*
 * Receives WebView console messages. Returning true from onConsoleMessage tells the WebView the
 * message was handled, so the WebView skips its own default console handling.
 */
package com.solsatra.android2d.popup;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleChromeClient extends WebChromeClient
{
    ConsoleChromeClient(PopUpsViewComponent instance) {}

    @Override
    public final boolean onConsoleMessage(ConsoleMessage message)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(message.message());
        builder.append(" -- From line ").append(message.lineNumber());

        return true;
    }
}
